/*
 * Fetches one piece of HTML content for the festival origin page and renders it in a WebView, with
 * pull-to-refresh and a tap-to-retry empty view. getArticleData posts the fixed parameters from
 * getParams_2 to getUrl with the app-token header. On a successful reply, initHtlml wraps
 * data.content into a complete page and loads it. Missing content, a JSON error or a network error
 * all end in showNoData. Each load rebuilds the page from scratch in initHtlml.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.andexert.library.RippleView;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节日起源页
 */
public class DragonBoatFestivalOriginActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshView pull_to_refresh;
    private WebView mWebView;
    /**
     * Rebuilt on every successful load; holds the full HTML document passed to the WebView.
     */
    private StringBuffer sbHtml;
    private DataInfoRequest atRequst;
    /**
     * Shown by showNoData; tapping it repeats the request with the loading dialog.
     */
    private RippleView rvNoData;
    private Intent intent = null;

    /**
     * 获取布局文件
     *
     * @return
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_dragonboat_festival_origin;
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.dragonboat_top_head);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // The generated page's body is transparent, so this background image stays visible behind
        // the content.
        mWebView.setBackgroundResource(R.drawable.bg_dragonboat_page); // 设置背景图片
        /**
         * 支持Js
         */
        mWebView.getSettings().setJavaScriptEnabled(true);
        /**
         * 支持android版webview中的缩放按钮
         */
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        /**
         * 让webview支持html中的viewport标签
         */
        mWebView.getSettings().setUseWideViewPort(true);
        /**
         * 设置适应屏幕
         */
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, lays the page out zoomed out to fit the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        // The dialog is dismissed in both callbacks.
        showLoadingDialog(null);
        getArticleData();
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted so the reload runs on the UI thread after the refresh callback returns;
                // there is no paging, so the same request is simply sent again.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        getArticleData();
                    }
                });
            }
        });
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog(null);
                getArticleData();
            }
        });
    }

    /**
     * Wraps the server fragment in an HTML5 document with a UTF-8 charset, a device-width viewport
     * that disables user scaling, and a transparent padded body, then loads it as a string. With a
     * null base URL, relative links in the fragment resolve against about:blank. The fragment is
     * inserted as-is, without escaping.
     */
    public void initHtlml(String result) {
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title>"
                + "<meta charset=\"utf-8\" /><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1.0," + "maximum-scale=1.0,user-scalable=0\">"
                + "<meta name=\"content-type\" content=\"text/html; "
                + "charset=UTF-8\"></head><body style=\"padding: 10px; "
                + "background-color: transparent; \" >");
        sbHtml.append(result);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }

    /**
     * 获取节日起源数据
     */
    public void getArticleData() {
        atRequst = new DataInfoRequest();
        // Parameters come from getParams_2; the headers carry the platform name and the user's app
        // token.
        Map<String, String> maps = (Map<String, String>) getParams_2();
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils
                .post()
                .url(getUrl())
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        Log.d("shq", "BaseFestivalOriginFragment onresponse: " + jsonObject);
                        hideLoadingDialog();
                        // The spinner is stopped on any reply, before the body is checked.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String data = jsonObject.getString("data");
                                String content = JsonUtils.toString(data, "content");
                                // Both null and the literal text "null" count as no content;
                                // anything else, even an empty string, is rendered.
                                if (!"null".equals(content) && content != null) {
                                    rvNoData.setVisibility(View.GONE);
                                    initHtlml(content);
                                } else {
                                    showNoData();
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                // When success is not "true", the message goes to the base class's
                                // analyzeJson and the WebView keeps whatever it already shows.
                                analyzeJson(jsonObject, DragonBoatFestivalOriginActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // A missing "success", "data" or "msg" field ends here and shows the
                            // empty view.
                            XLog.e("TAG", e.getMessage(), e);
                            showNoData();
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        ToastUtil
                                .showShort(DragonBoatFestivalOriginActivity.this, "请求失败");
                        // A network failure shows the retry view, which sends the same request
                        // again.
                        showNoData();
                    }
                });
    }

    /**
     * Only reveals the retry view and stops the spinner; whatever the WebView already shows is not
     * cleared.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }

    /**
     * Fixed form with dsid "8" and paras "781"; it carries no page number because the whole
     * content arrives in one reply.
     */
    public Object getParams_2() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("dsid", "8");
        maps.put("paras", "781");
        return maps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}
