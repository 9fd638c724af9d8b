/*
 * Fetches one festival-origin article as an HTML fragment by form POST, wraps it in a minimal page
 * and shows it in a WebView, with a retry view when loading fails or returns nothing.
 * Pull-to-refresh and the retry view both call getArticleData again with the same fixed
 * parameters, since there is no paging. The response callback either hands the content to
 * initHtlml or calls showNoData, and it ends the refresh indicator on every path.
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

/**
 * 节日起源
 */
public class StubbornineFestivalOriginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StubbornineFestivalOriginActivity";

    private Intent intent = null;

    private PullToRefreshView pull_to_refresh;//下拉刷新

    private DataInfoRequest atRequst;

    private WebView mWebView;
    private StringBuffer sbHtml;

    private RippleView rvNoData;//重新请求数据

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.stubbornine_top_head);
        mWebView = (WebView) findViewById(R.id.webview);
        //清除背景色
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.bg_stubbornine_page);

        //加载网页控制
        mWebView.getSettings().setJavaScriptEnabled(true);//是否运行执行js代码
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);//是否自适应屏幕
        //单列布局
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放至屏幕大小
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
        // 下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
     * Wraps the fragment in a UTF-8 page with a device-width viewport and 10px padding. The
     * content is appended as-is, so any tags the server sends render as markup.
     */
    public void initHtlml(String content) {
        sbHtml = new StringBuffer();
        sbHtml.append(
                "<!DOCTYPE html><html><head><title>title</title>"
                        + "<meta charset=\"utf-8\" />"
                        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">"
                        + "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head>"
                        + "<body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(content);
        sbHtml.append("</body ></html>");
        // A null base URL with explicit text/html and utf-8 lets the string load directly as the
        // page.
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }

    public void getArticleData() {

        atRequst = new DataInfoRequest();

        Map<String, String> paramsMap = (Map<String, String>) getParams_2();
        // Unlike the list screen, this one builds its own headers for each request, reading the
        // app token from the current user info.
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder post = OkHttpUtils.post().url(getUrl());
        post.headers(header).params(paramsMap).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {

                Log.d("devlog", "BaseFestivalOriginFragment onresponse: " + jsonObject);
                hideLoadingDialog();
                // The indicator is stopped before parsing, so it ends whether the reply succeeds,
                // fails or cannot be parsed.
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String articleData = jsonObject.getString("data");
                        String content = JsonUtils.toString(articleData, "content");
                        // JsonUtils.toString can yield the literal text "null"; comparing against
                        // that literal first also avoids calling a method on a null content.
                        if (!"null".equals(content) && content != null) {
                            rvNoData.setVisibility(View.GONE);
                            initHtlml(content);
                        } else {
                            //无数据时
                            showNoData();
                        }
                    } else {
                        //服务异常
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, StubbornineFestivalOriginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // data数据集解析有问题
                    XLog.e(TAG, e.getMessage(), e);
                    // An unparsable reply is treated like an empty one and shows the retry view.
                    showNoData();
                }
            }


            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                pull_to_refresh.setRefreshing(false);
                ToastUtil.showShort(StubbornineFestivalOriginActivity.this, "请求失败");
                // Any transport error shows the retry view so the user can resend the same
                // request.
                showNoData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }

    /**
     * 显示无数据页面
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        // Only shows the retry view and stops refreshing; whatever the WebView last loaded is not
        // cleared.
        pull_to_refresh.setRefreshing(false);
    }

    /**
     * 请求的链接
     */
    public String getUrl() {
        return "http://203.0.113.1:80/map";
    }

    /**
     * 设定各板块要请求的数据
     *
     * @return data
     */
    public Object getParams_2() {

        // Fixed dsid and paras values with no page number, since the screen loads a single
        // article.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("dsid", "8");
        paramsMap.put("paras", "777");

        return paramsMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}
