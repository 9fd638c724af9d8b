/*
 * Shows a web page in a pull-to-refresh WebView, with a loading dialog and a ten-second load
 * timeout. On each page start, the WebViewClient shows the dialog and arms a fresh Timer; a page
 * finish, a page error or the timer expiring hides the dialog again. The Timer thread only posts
 * work to mHandler, so WebView calls stay on the main thread. Pulling to refresh waits one second
 * in an AsyncTask before reloading, and the back key walks the WebView history before closing the
 * activity.
 */
package net.quamebex.teenagers.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvishew.xlog.XLog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 博客圈界面.
 *
 */
public class BlogCircleDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BlogCircleDetailsActivity";
    PullToRefreshWebView pullToRefreshWebView;
    /**
     * Taken from pullToRefreshWebView in initWebView; the key, refresh and timer code all use it
     * after that.
     */
    private WebView wvBlog;
    /**
     * The timer for the current page load; it is replaced on every onPageStarted and cancelled on
     * finish, on timeout and in onDestroy.
     */
    private Timer timer;
    /**
     * Created on the main thread, so runnables posted from the Timer thread run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayout() {
        return R.layout.activity_blog_circle;
    }

    @Override
    protected void initComponent() {
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.wvBlog);
        showTitleBackButton();
        setTitle("博客圈");
        // initWebView must run after findViewById above, because it reads the refreshable view
        // from pullToRefreshWebView.
        initWebView();
        initPullToRefreshWebView();
    }

    @Override
    protected void registerListener() {

    }

    public void initWebView() {
        //设置刷新之后所显示的文字
        initIndicator();
        //获取 pullRfreshWebView 的 WebView
        wvBlog = pullToRefreshWebView.getRefreshableView();
        wvBlog.setBackgroundColor(getResources().getColor(R.color.bg_cyan));
        wvBlog.getSettings().setJavaScriptEnabled(true);
        wvBlog.getSettings().setSupportZoom(true);
        wvBlog.getSettings().setBuiltInZoomControls(true);
        //将图片调整到适合webView的大小
        wvBlog.getSettings().setUseWideViewPort(true);
        //支持内容重新布局
        wvBlog.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The wide viewport and overview mode together scale the page down to the screen width.
        wvBlog.getSettings().setLoadWithOverviewMode(true);
        //加载需要显示的网页
        wvBlog.loadUrl("http://blog.example/");
        //设置Web视图
        wvBlog.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //显示Loading框
                showLoadingDialog("加载中...");
                //取消上一次加载的定时器
                if (timer != null) {
                    timer.cancel();
                }
                //启动定时器(10秒后要执行的任务,执行任务的时间间隔)
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //判断加载进度是否小于100
                                //说明还没有加载完毕
                                if (wvBlog.getProgress() < 100) {
                                    Log.d("testTimeout", "timeout...........");
                                    //取消定时器
                                    timer.cancel();
                                    //加快task的取消.
                                    timer.purge();
                                    //停止加载
                                    wvBlog.stopLoading();
                                    //请求失败
                                    ToastUtil.showShort(BlogCircleDetailsActivity.this, "请求失败");
                                }
                                hideLoadingDialog();
                            }
                        });
                    }
                };
                //启动定时器(10秒后执行一次任务)
                timer.schedule(tt, 10000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //网页加载完成后的操作
                //隐藏Loading框
                hideLoadingDialog();
                //取消定时器
                timer.cancel();
                //加快task的取消.
                timer.purge();
            }

            //网络加载失败时调用
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //隐藏Loading框
                hideLoadingDialog();
                //显示提示信息
                ToastUtil.showShort(BlogCircleDetailsActivity.this, "请求失败");
            }
        });
    }

    public void initPullToRefreshWebView() {
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                //执行一个异步任务
                new GetDataTask().execute();
            }
        });
    }

    private void initIndicator() {
        // getLoadingLayoutProxy(true, false) reaches the header labels and (false, true) the
        // footer labels; both get the same three texts.
        ILoadingLayout startLabels = pullToRefreshWebView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉进行刷新...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放立即刷新...");

        ILoadingLayout endLabels = pullToRefreshWebView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉进行刷新...");
        endLabels.setRefreshingLabel("正在刷新...");
        endLabels.setReleaseLabel("释放立即刷新...");
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A one-second pause before the reload; an interrupt is only logged, and the
                // reload still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                XLog.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The zoom settings are applied again before the reload; onRefreshComplete then hides
            // the pull indicator.
            wvBlog.getSettings().setBuiltInZoomControls(true);
            wvBlog.getSettings().setSupportZoom(true);
            wvBlog.reload();
            pullToRefreshWebView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled, so clicks routed here do nothing.
        switch (view.getId()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果被按下的是后退键
        if (keyCode == KeyEvent.KEYCODE_BACK && wvBlog.canGoBack()) {
            //按下后退键按钮后返回上一个网页
            wvBlog.goBack();
            // Returning true consumes the back press, so the activity stays while WebView history
            // remains.
            return true;
        }
        // With no history left, back finishes the activity and still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && !wvBlog.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancel the pending timeout and drop posted runnables, so that none touches the WebView
        // or the dialog after destroy.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
