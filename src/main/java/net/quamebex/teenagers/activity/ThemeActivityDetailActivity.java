/*
 * Shows a web page named by the "title" and "url" intent extras inside a pull-to-refresh WebView.
 * The loading dialog opened at start is hidden when the page finishes, reports an error, or a
 * 15-second timer fires. That timer restarts on every page start; if progress is still below 100
 * when it fires, loading is stopped and a failure toast appears. Pulling down waits one second on
 * a background thread and then reloads. Back steps through web history before finishing, and
 * onDestroy cancels the timer and pending handler posts.
 */
package net.quamebex.teenagers.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.utils.ToastUtil;

public class ThemeActivityDetailActivity extends BaseActivity {

    private static final String TAG = "ThemeActivityDetailActivity";
    WebView wvLearnToGood;
    TextView tvTitle;
    PullToRefreshWebView pullToRefreshWebView;
    String mUrl;
    String mTitle;

    private Timer timer;
    /**
     * Created during activity construction on the main thread, so its posts run on the UI thread,
     * where WebView calls must happen.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayout() {
        return R.layout.activity_link_article_detail;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        hideRightView();
        showLoadingDialog("加载中");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.wvLinkDetailArticle);
        tvTitle.setText(mTitle);
        // initWebView assigns wvLearnToGood, which onKeyDown and the refresh task later rely on.
        initWebView();
        initPullToRefreshWebView();
    }

    @Override
    protected void registerListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back goes to the previous page and the event is consumed. Without it, the
        // activity finishes and the event still passes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvLearnToGood.canGoBack()) {
            wvLearnToGood.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops any queued timeout Runnable, so it cannot touch the WebView after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initWebView() {
        initIndicator();
        wvLearnToGood = pullToRefreshWebView.getRefreshableView();
        wvLearnToGood.loadUrl(mUrl);
        wvLearnToGood.getSettings().setJavaScriptEnabled(true);
        wvLearnToGood.getSettings().setSupportZoom(true);
        wvLearnToGood.getSettings().setBuiltInZoomControls(true);
        wvLearnToGood.getSettings().setUseWideViewPort(true);
        wvLearnToGood.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvLearnToGood.getSettings().setLoadWithOverviewMode(true);
        wvLearnToGood.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //15秒内未加载完成则停止加载并提示请求失败
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the WebView check is handed
                        // to the main-thread handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After 15000 ms, progress below 100 counts as a timeout. The
                                // dialog is hidden either way.
                                if (wvLearnToGood.getProgress() < 100) {
                                    XLog.i("timeout");
                                    timer.cancel();
                                    timer.purge();
                                    wvLearnToGood.stopLoading();
                                    ToastUtil.showShort(ThemeActivityDetailActivity.this, "请求失败");
                                }
                                hideLoadingDialog();
                            }
                        });
                    }
                };

                timer.schedule(tt, 15000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDialog();
                //页面加载完成后停止定时器
                timer.cancel();
                timer.purge();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The timer is not cancelled here, so the 15-second check can still fire after an
                // error.
                hideLoadingDialog();
            }
        });
    }

    public void initPullToRefreshWebView() {
        // 下拉刷新的回调
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Every pull starts a new task instance, since an AsyncTask can run only once.
                new GetDataTask().execute();
            }
        });
    }

    /**
     * Sleeps 1000 ms off the UI thread. Then onPostExecute, back on the UI thread, reloads the
     * page and calls onRefreshComplete, which resets the pull header.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                XLog.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            wvLearnToGood.getSettings().setBuiltInZoomControls(true);
            wvLearnToGood.getSettings().setSupportZoom(true);
            wvLearnToGood.reload();
            // 加载完后调用onRefreshComplete方法
            pullToRefreshWebView.onRefreshComplete();
        }
    }

    private void initIndicator() {
        // 设置下拉刷新的提示文字
        ILoadingLayout startLabels = pullToRefreshWebView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉进行刷新...");//刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放立即刷新...");//下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshWebView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉进行刷新...");//刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新...");
        endLabels.setReleaseLabel("释放立即刷新...");//下来达到一定距离时，显示的提示
    }

}
