/*
 * Shows a reposted article's linked web page inside a pull-to-refresh WebView. initComponent reads
 * the ArticleListItem and day type from the Intent, sends a GET to the browse endpoint with no
 * callback, and calls loadData. loadData posts to the map endpoint; on success it stores the link
 * URL and runs initWebView and then initPullToRefreshWebView. The WebViewClient starts a 15-second
 * Timer on every page start and, when the page is still under 100 percent at that point, stops the
 * load; the loading dialog is hidden on finish, error or timeout.
 */
package net.quamebex.teenagers.activity.detail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.LinkArticleInfo;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 链接文章详情页(转载文章的详情页)
 */
public class LinkArticleDetailActivityCopy extends BaseActivity {

    TextView tvTitle;
    PullToRefreshWebView pullToRefreshWebView;
    /**
     * Null until the map request succeeds and initWebView assigns it, which is why onKeyDown
     * checks it for null.
     */
    WebView wvLearnToGood;
    /**
     * Built from the map reply's data object; only its link URL is read, into mUrl.
     */
    private LinkArticleInfo linkInfo;
    String mTitle;
    String mUrl;
    private String dayType;
    /**
     * Article taken from the Intent extra "info"; its id keys both requests and its title fills
     * tvTitle, so the extra must be present.
     */
    private ArticleListItem info;
    /**
     * Created while the activity is built on the main thread, so runnables posted from the Timer
     * thread run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Replaced on every page start; onPageFinished and the timeout runnable cancel it.
     */
    private Timer timer;


    @Override
    protected int getLayout() {
        return R.layout.activity_link_article_detail;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        hideRightView();
        showLoadingDialog("加载中...");
        dayType = getIntent().getStringExtra("dayType");
        setPageBackgroud(dayType);
        info = (ArticleListItem) getIntent().getSerializableExtra("info");
        // No callback is passed, so this request's result is not read here.
        OkHttpUtils
                .get()//
                .url("http://203.0.113.27:80/info/browse/" + info.getCt_id())//
                .headers(header)
                .build()//
                .execute(null);

        // loadData only starts the request; its callback uses pullToRefreshWebView, which the
        // lookups below assign before the response is handled.
        loadData();
        mTitle = info.getCt_title();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.wvLinkDetailArticle);
        tvTitle.setText(mTitle);

    }

    /**
     * Sends the article id as "paras" with caching off; a reply with success true is parsed into
     * linkInfo and builds the web view, while success false hides the dialog and passes the reply
     * and msg to analyzeJson.
     */
    private void loadData() {
        showLoadingDialog(null);
        String url = "http://203.0.113.27:80/map";
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "117");
        params.put("paras", info.getCt_id());
        params.put("cacheable", "false");


        OkHttpUtils
                .post()//
                .url(url)//
                .params(params)//
                .headers(header)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // A missing msg or success key throws JSONException, which the catch
                            // below turns into the parse-error toast.
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");
                            if (success) {
                                String obj = result.getJSONObject("data").toString();
                                linkInfo = JsonUtils.objectFromJson(obj,
                                        LinkArticleInfo.class);
                                mUrl = linkInfo.getLink_url();
                                // initWebView must come first: it assigns wvLearnToGood, which the
                                // refresh task set up next reloads.
                                initWebView();
                                initPullToRefreshWebView();
                            } else {
                                hideLoadingDialog();
                                analyzeJson(result, LinkArticleDetailActivityCopy.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(LinkArticleDetailActivityCopy.this, "json解析异常");
                            hideLoadingDialog();
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast shows the exception's string form, its class name plus
                        // message.
                        ToastUtil.showShort(LinkArticleDetailActivityCopy.this, "" + e);
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void registerListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history and returns true while the WebView can go back; otherwise
        // back finishes the activity, also before the WebView exists, and false is returned for
        // back and any other key.
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvLearnToGood != null && wvLearnToGood.canGoBack()) {
            wvLearnToGood.goBack(); // goBack()表示返回webView的上一页面
            flag = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && (wvLearnToGood == null || !wvLearnToGood.canGoBack())) {
                this.finish();
            }
        }

        return flag;
    }
    /**
     * 初始化webview等
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // Runs once from the map callback; sets the pull labels, takes the WebView out of the
        // pull-to-refresh wrapper and starts loading mUrl.
        initIndicator();
        wvLearnToGood = pullToRefreshWebView.getRefreshableView();
        wvLearnToGood.loadUrl(mUrl);
        wvLearnToGood.getSettings().setJavaScriptEnabled(true);
        wvLearnToGood.getSettings().setSupportZoom(true);
        wvLearnToGood.getSettings().setBuiltInZoomControls(true);
        wvLearnToGood.getSettings().setUseWideViewPort(true);
        wvLearnToGood.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvLearnToGood.getSettings().setLoadWithOverviewMode(true);


        // The client ties the loading dialog to page events and enforces the timeout.
        wvLearnToGood.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including reloads from pull-to-refresh, cancels the previous
                // timer so only one timeout is pending.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the work is posted to
                        // mHandler to reach the UI thread.
                        mHandler.post(new Runnable() {  // 这里是直接在Handler的方法中new了runnable对象，当然你可以new出来放在参数中。根据自己的逻辑处理。
                            //若是给handler传递参数，那么需要new 这个 runnable对象
                            @Override
                            public void run() {
                                if (wvLearnToGood.getProgress() < 100) {// 如果当前进度不满100，即加载出错，处理超时逻辑。
                                    Log.d("testTimeout", "timeout...........");

                                    // Halts a page that is still loading after 15 seconds, so it
                                    // stays partly shown rather than loading on.
                                    wvLearnToGood.stopLoading();
                                }
                                // Cancelling here ends the repetition set up by the schedule call
                                // below.
                                timer.cancel();
                                timer.purge();
                                hideLoadingDialog();
                            }
                        });
                    }
                };
                // First run after 15 * 1000 = 15000 ms, then again every 1 ms until the posted
                // runnable cancels the timer.
                timer.schedule(tt, 15 * 1000, 1);// 超时时长为15s。
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancelling after the dialog is hidden keeps the timeout from stopping a page
                // that already loaded.
                hideLoadingDialog();
                timer.cancel();
                timer.purge();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The timer keeps running after an error, so its later run hides the dialog again.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 初始化webView的下拉刷新控件
     */
    public void initPullToRefreshWebView() {
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Every pull starts a new task, so the page reloads after a one-second pause.
                new GetDataTask().execute();
            }
        });
    }

    /**
     * The start (pull-down) and end loading layouts get the same three labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = pullToRefreshWebView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉进行刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullToRefreshWebView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("下拉进行刷新...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新...");// 刷新时
        endLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Waits one second off the UI thread; onPostExecute then runs on the UI thread, where the
     * WebView may be changed.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                XLog.e("TAG", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // 加上部分系统修改刷新后会收回支持缩放的属性，所以要重新设置一遍。
            wvLearnToGood.getSettings().setBuiltInZoomControls(true);
            wvLearnToGood.getSettings().setSupportZoom(true);
            // Reloading fires onPageStarted again, which starts a fresh 15-second timeout.
            wvLearnToGood.reload();
            // Call onRefreshComplete when the page has been reloaded.
            pullToRefreshWebView.onRefreshComplete();

        }
    }

}
