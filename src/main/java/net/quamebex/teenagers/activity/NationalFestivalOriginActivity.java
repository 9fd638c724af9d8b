/*
 * Loads one HTML fragment from the server and shows it in a WebView, inside a small page wrapper
 * with a transparent body. Pull-to-refresh and the tappable empty view both rerun the same
 * request. getArticleData posts fixed parameters with token headers. A success with content goes
 * to initHtlml; a server failure goes to analyzeJson; a network or parse error shows the empty
 * view. There is no paging: each load replaces the whole page.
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
import com.zhy.http.okhttp.builder.PostFormBuilder;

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

public class NationalFestivalOriginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NationalFestivalOriginActivity";
    private DataInfoRequest atRequst;

    private PullToRefreshView pull_to_refresh;
    private Intent intent = null;

    private RippleView rvNoData;
    /**
     * Rebuilt from scratch on every load.
     */
    private StringBuffer sbHtml;
    private WebView mWebView;

    @Override
    protected int getLayout() {
        return R.layout.activity_national_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.new_year_top);

        mWebView = (WebView) findViewById(R.id.webview);
        // The WebView's background color is cleared and the drawable is set as its background.
        // Because initHtlml's body is transparent, the drawable shows through behind the text.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.bg_national_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        showLoadingDialog(null);
        getArticleData();
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to the view's message queue, after onRefresh returns.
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
     * Wraps the fragment in a fixed head (UTF-8 charset, device-width viewport with scaling locked
     * at 1.0) and a body with 10px padding and a transparent background. It loads the result with
     * null base and history URLs.
     */
    public void initHtlml(String html) {
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<title>title</title>" +
                "<meta charset=\"utf-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" +
                "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">" +
                "</head>" +
                "<body style=\"padding: 10px; background-color: transparent; \" >");

        sbHtml.append(html);
        sbHtml.append("</body >" + "</html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);

    }


    public void getArticleData() {

        atRequst = new DataInfoRequest();
        Map<String, String> params = (Map<String, String>) getParams_2();
        Map<String, String> headers = new HashMap<>();
        headers.put("eveapp", "android");
        headers.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder taskPostFormBuilder = OkHttpUtils.post().url(getUrl());
        taskPostFormBuilder.headers(headers)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject data, int id) {
                        Log.d("shq", "BaseFestivalOriginFragment onresponse: " + data);
                        hideLoadingDialog();
                        // The spinner is stopped before parsing, so every branch below leaves it
                        // stopped.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                        try {
                            String state = data.getString("success");
                            if (!TextUtils.isEmpty(state) && state.equals("true")) {

                                String dat = data.getString("data");
                                String content = JsonUtils.toString(dat, "content");
                                // Both a null reference and the literal text "null" lead to the
                                // empty view instead of rendering.
                                if (!"null".equals(content) && content != null) {
                                    rvNoData.setVisibility(View.GONE);
                                    initHtlml(content);
                                } else {
                                    showNoData();
                                }

                            } else {

                                String failInfo = data.getString("msg");
                                // Server-reported failure: the response and its msg go to
                                // analyzeJson, and the current page stays loaded.
                                analyzeJson(data, NationalFestivalOriginActivity.this, failInfo);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            // On a parse error the empty view is shown, just as on a network
                            // error.
                            showNoData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        ToastUtil.showShort(NationalFestivalOriginActivity.this, "请求失败");
                        // showNoData only reveals rvNoData and stops the spinner. It doesn't clear
                        // the WebView, so earlier content stays loaded.
                        showNoData();
                    }
                });

    }

    protected void showNoData() {

        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }

    /**
     * Fixed dsid and paras values, returned as Object and cast to Map by getArticleData.
     */
    public Object getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "8");
        params.put("paras", "784");
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}
