/*
 * Shows the Mid-Autumn festival origin article: a single fixed request returns HTML content, which
 * is wrapped in a full page and drawn in a WebView over a festival background. getArticleData runs
 * on entry, on pull-to-refresh and on a tap on the empty view. Each successful load replaces the
 * page through initHtlml, while a failed request, an error reply or missing content shows the
 * retry view. There is no paging, so every load asks for the same item.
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
 * 节日起源
 */
public class MidautumnFestivalOriginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MidautumnFestivalOriginActivity";
    private DataInfoRequest atRequst;
    private WebView mWebView;
    /**
     * Rebuilt from scratch on every load, so new content never gets appended to an earlier page.
     */
    private StringBuffer sbHtml;
    private PullToRefreshView pull_to_refresh;// 下拉刷新
    private RippleView rvNoData;
    private Intent intent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_midautumn_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");

        mWebView = (WebView) findViewById(R.id.webview);
        setStatusBackgroud(R.drawable.midautumn_top_head);

        // The transparent colour is set first and the drawable after it, so the festival image
        // shows through the page, whose body is also transparent.
        mWebView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色透明
        mWebView.setBackgroundResource(R.drawable.bg_midautumn_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true); //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with overview mode lays the page out at full width and starts
        // it zoomed out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        // 获取后台数据
        showLoadingDialog(null);
        getArticleData(); //进入 加载数据
    }

    @Override
    protected void registerListener() {
        // 下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted to the view's message queue so the reload starts after the refresh
                // callback returns.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        getArticleData();
                    }
                });
            }
        });

        // 无数据界面-点击重新加载数据
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog(null);
                getArticleData();
            }
        });
    }

    // 填充Html代码到网页
    public void initHtlml(String content) {
        // Wraps the server's HTML fragment in a complete UTF-8 document with a device-width
        // viewport that turns off user scaling, 10px padding and a transparent body; for example,
        // content "<p>hi</p>" becomes that page's body. With a null base URL, WebView uses
        // about:blank as the base.
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" />");
        sbHtml.append(
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">");
        sbHtml.append(
                "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(content);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null); //加载html
    }

    public void getArticleData() {
        atRequst = new DataInfoRequest();
        Map<String, String> maps = (Map<String, String>) getParams_2();
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Log.d("shq", "BaseFestivalOriginFragment onresponse: " + response);
                        hideLoadingDialog();
                        // The refresh animation stops before any parsing, so every reply ends it,
                        // good or bad.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                        try {
                            String success = response.getString("success");
                            if (TextUtils.isEmpty(success) || !success.equals("true")) {
                                String msg = response.getString("msg");
                                analyzeJson(response,MidautumnFestivalOriginActivity.this,msg);
                            } else {
                                String data = response.getString("data");
                                String content = JsonUtils.toString(data, "content");
                                // Both the text "null" and a null reference count as missing
                                // content; putting the literal first keeps the check from throwing
                                // when content is null.
                                if ("null".equals(content) || content == null) {
                                    showNoData();
                                } else {
                                    // Hiding the retry view before loading lets a successful
                                    // refresh clear an earlier empty state.
                                    rvNoData.setVisibility(View.GONE);
                                    initHtlml(content);
                                }
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            showNoData();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);// 刷新动画关闭
                        ToastUtil.showShort(MidautumnFestivalOriginActivity.this, "请求失败");
                        showNoData();
                    }
                });
    }

    /**
     * Leaves whatever page the WebView last loaded as it is; it only shows the retry view and
     * stops the refresh animation.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);// 刷新动画关闭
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
     * Fixed form fields with no page number, so each load fetches the same content.
     */
    public Object getParams_2() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("dsid", "8");
        maps.put("paras", "783");
        return maps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}
