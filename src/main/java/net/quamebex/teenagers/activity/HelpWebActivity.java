/*
 * Displays a web page whose URL and title arrive as intent extras, inside a pull-to-refresh web
 * view. initComponent sets the title, configures the WebView and its client, then wires the pull
 * gesture. The client shows a loading dialog on each page start and arms a 10-second timer that
 * stops the load if it hasn't reached full progress. Back steps through the web history before
 * closing the screen, and onDestroy cancels the timer and pending handler posts so no timeout
 * runnable runs after the activity is gone.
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

/*
*服务指南网页连接展示
 */
public class HelpWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvBlog;
    PullToRefreshWebView pullToRefreshWebView;
    private static final String TAG = "HelpWebActivity";
    private Timer timer;
    private Handler mHandler = new Handler();
    private String url = "";//加载的网页地址
    private String title = "";//网页标题
    @Override
    protected int getLayout() {
        return R.layout.activity_help_web;
    }
    @Override
    protected void initComponent() {
        pullToRefreshWebView = (PullToRefreshWebView) this.findViewById(R.id.wvBlog);
        showTitleBackButton();
        //获取对应的链接和标题
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        initWebView();
        initPullToRefreshWebView();
    }
    /**
    *监听返回按键
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: back with history goes back and returns true; back with no history finishes and
        // returns false; other keys fall through to super.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && wvBlog.canGoBack()) {
            wvBlog.goBack();//返回上个页面
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result ;
    }
    @Override
    protected void registerListener() {
    }
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Passing null removes every pending callback and message, including a timeout runnable
        // the timer thread has already posted.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public void initWebView() {
        initIndicator();
        wvBlog = pullToRefreshWebView.getRefreshableView();
        wvBlog.setBackgroundColor(this.getResources().getColor(R.color.bg_cyan));
        wvBlog.getSettings().setJavaScriptEnabled(true);
        wvBlog.getSettings().setSupportZoom(true);
        wvBlog.getSettings().setBuiltInZoomControls(true);
        wvBlog.getSettings().setUseWideViewPort(true); /*- 扩大比例的缩放 - 自适应屏幕 */
        wvBlog.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvBlog.getSettings().setLoadWithOverviewMode(true);  // 缩放至屏幕的大小

        wvBlog.loadUrl(url);
        wvBlog.setWebViewClient(new WebViewClient() { //- 重写此方法表示点击网页里面的超链接还是在当前的webview里跳转
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog("加载中...");
                // Each page start replaces any earlier timer, so only the latest load has a
                // pending timeout.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the check is posted
                        // to the main-thread handler before it touches the WebView or the dialog.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress below 100 after 10000 ms counts as a timeout: loading
                                // stops and a failure toast appears, and the dialog is hidden in
                                // either case.
                                if (wvBlog.getProgress() < 100) {
                                    Log.d("testTimeout", "timeout...........");
                                    timer.cancel();
                                    timer.purge();
                                    wvBlog.stopLoading();
                                    ToastUtil.showShort(HelpWebActivity.this, "请求失败");
                                }
                                hideLoadingDialog();
                            }
                        });
                    }
                };
                timer.schedule(tt, 10000);
            }
            public void onPageFinished(WebView view, String url) {    	//网页加载完毕后启动
                super.onPageFinished(view, url);
                hideLoadingDialog();
                // Cancelling here stops the pending timeout for a load that finished in time;
                // purge drops the cancelled task from the timer's queue.
                timer.cancel();
                timer.purge();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,  //- 网页加载出错时调用
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors hide the dialog and show a toast, while the timer stays armed until the
                // page finishes or the 10 s check runs.
                hideLoadingDialog();
                ToastUtil.showShort(HelpWebActivity.this, "请求失败");
            }
        });
    }
    public void initPullToRefreshWebView() {
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Each pull starts a new task; the reload happens when the task completes, not at
                // once.
                new HelpWebActivity.GetDataTask().execute();//启动异步处理
            }
        });
    }
    private void initIndicator() {
        // The flag pairs pick the header loading layout first and then the footer one, and each
        // gets the same three labels.
        ILoadingLayout startLabels = pullToRefreshWebView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉进行刷新...");					// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");			// 刷新时
        startLabels.setReleaseLabel("释放立即刷新...");  				// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefreshWebView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉进行刷新...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新...");// 刷新时
        endLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Waits one second off the main thread, then on the main thread re-applies the zoom settings,
     * reloads the page and ends the pull indicator. The reload goes through onPageStarted again,
     * so the loading dialog and timeout apply to refreshes too.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                XLog.e(TAG, e.getMessage(),e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            wvBlog.getSettings().setBuiltInZoomControls(true); // 支持缩放
            wvBlog.getSettings().setSupportZoom(true); // 支持缩放
            wvBlog.reload();
            pullToRefreshWebView.onRefreshComplete();
        }
    }
}
