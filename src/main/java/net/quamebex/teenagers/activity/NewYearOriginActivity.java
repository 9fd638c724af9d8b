/*
 * Fetches one HTML fragment from the map endpoint and shows it in a WebView, with pull-to-refresh
 * and a tap-to-retry view. initComponent configures the WebView and makes the first request.
 * Refresh and retry both call getArticleData again. When the reply carries content, initHtlml
 * wraps it in a full page and loads it. An empty reply, a parse error or a network error calls
 * showNoData instead.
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
 * 新年——起源
 */
public class NewYearOriginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewYearOriginActivity";
    private Intent intent = null;
    private DataInfoRequest atRequst;
    private PullToRefreshView pull_to_refresh;
    private RippleView rvNoData;
    private StringBuffer sbHtml;
    private WebView mWebView;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.new_year_top3);//设置沉浸式区域的背景图片
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The view's color is transparent and the page body in initHtlml is transparent too, so
        // this drawable shows through behind the text.
        mWebView.setBackgroundResource(R.drawable.new_year_bottom2);
        //设置使用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置支持缩放
        mWebView.getSettings().setSupportZoom(true);
        //设置是否显示缩放控件
        mWebView.getSettings().setBuiltInZoomControls(true);
        WebSettings mWebSettings = mWebView.getSettings();
        //支持viewport宽度设置
        mWebView.getSettings().setUseWideViewPort(true);
        //单列排版
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //内容缩放至适应屏幕宽度
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        // The loading dialog is shown only for the first load and for retries. A pull-to-refresh
        // relies on its own spinner instead.
        showLoadingDialog(null);
        getArticleData();
    }

    @Override
    protected void registerListener() {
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
     * Wraps the fragment in a complete document that declares UTF-8 and a device-width viewport.
     * The base URL is null, so the WebView treats the page as about:blank.
     */
    public void initHtlml(String str) {
        // A new buffer is made on each call, so a refresh replaces the page rather than appending
        // to the previous HTML.
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\"><meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(str);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }

    public void getArticleData() {
        atRequst = new DataInfoRequest();
        Map<String, String> maps = (Map<String, String>) getParams_2();
        // The headers are built fresh for each request, so appToken reflects the user info at call
        // time.
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonStr, int id) {
                Log.d("shq", "BaseFestivalOriginFragment onresponse: " + jsonStr);
                hideLoadingDialog();
                // The refresh spinner is stopped before parsing, so it stops whatever the reply
                // turns out to contain.
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {
                    String success = jsonStr.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        //执行刷新的逻辑代码
                        String data = jsonStr.getString("data");
                        String content = JsonUtils.toString(data, "content");
                        // Both a Java null and the text "null" count as no content. An empty
                        // string still goes to initHtlml and renders an empty body.
                        if ("null".equals(content) || null == content) {
                            //暂无数据
                            showNoData();
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            initHtlml(content);
                        }
                    } else {
                        // On a server-side failure the retry view is not shown and any page
                        // already loaded stays visible. The message goes to analyzeJson.
                        String msg = jsonStr.getString("msg");
                        analyzeJson(jsonStr, NewYearOriginActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                    showNoData();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                pull_to_refresh.setRefreshing(false);
                ToastUtil.showShort(NewYearOriginActivity.this, "请求失败");
                // A network error shows a toast and then the retry view, and tapping the retry
                // view calls getArticleData again.
                showNoData();
            }
        });
    }

    /**
     * Only the retry view and the spinner change here. The WebView keeps whatever it last loaded.
     */
    protected void showNoData() {
        //显示暂无数据界面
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

    /**
     * These parameters are fixed. They contain no page number and nothing specific to the user, so
     * every request asks for the same content.
     */
    public Object getParams_2() {
        Map<String, String> maps = new HashMap<>();
        maps.put("dsid", "8");
        maps.put("paras", "767");
        return maps;
    }

    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, matching the order used in the wish-list screen.
        recycleBgResource();
    }
}
