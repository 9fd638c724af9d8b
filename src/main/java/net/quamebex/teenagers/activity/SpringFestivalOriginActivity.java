/*
 * Fetches one HTML fragment by form POST and renders it in a WebView inside a minimal HTML page.
 * initComponent sets up the WebView and starts the first load, and pull-to-refresh and the
 * empty-view retry repeat the same request. A successful response with non-null content hides the
 * empty view and calls initHtlml. Missing content, a failed request or a JSON error shows the
 * empty view instead. There is no paging: each load fetches the whole fragment again.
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

public class SpringFestivalOriginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SpringFestivalOriginActivity";

    private DataInfoRequest atRequst;
    /**
     * Rebuilt from scratch on every initHtlml call, so each load replaces the whole page.
     */
    private StringBuffer sbHtml;
    private Intent intent = null;

    private PullToRefreshView pull_to_refresh;
    private WebView mWebView;

    private RippleView rvNoData;

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.spring_top_head);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // initHtlml gives the body a transparent background, so this drawable is what sits behind
        // the loaded text.
        mWebView.setBackgroundResource(R.drawable.bg_spring_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode fits the page to the screen width, matching
        // the width=device-width viewport meta written in initHtlml.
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
                // The reload runs as a posted task after the refresh callback returns. Unlike the
                // retry path, it shows no loading dialog.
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

    @Override
    public void onClick(View v) {
    }

    /**
     * Wraps str unescaped as the body of a UTF-8 document with 10px padding. It loads the document
     * with null base and history URLs, so each call replaces the previous content.
     */
    public void initHtlml(String str) {
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\"><meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(str);
        sbHtml.append("</body ></html>");

        //加载HTML格式数据
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);


    }

    /**
     * Sends the fixed parameters from getParams_2 with the same eveapp and appToken headers as the
     * list screen.
     */
    public void getArticleData() {
        //封装参数
        atRequst = new DataInfoRequest();

        Map<String, String> maps = (Map<String, String>) getParams_2();
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder url = post.url(getUrl());
        PostFormBuilder builder = url.headers(header);
        builder.params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        ToastUtil.showShort(SpringFestivalOriginActivity.this, "请求失败");
                        showNoData();
                    }

                    @Override
                    public void onResponse(JSONObject res, int ide) {
                        Log.d("shq", "BaseFestivalOriginFragment onresponse: " + res);
                        hideLoadingDialog();
                        // The spinner is stopped before parsing, so it also stops when parsing
                        // fails or the server reports failure.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                        try {
                            String success = res.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String data = res.getString("data");
                                String content = JsonUtils.toString(data, "content");
                                // The check catches both a Java null and the literal text "null",
                                // the form a JSON null can take once read back as a string.
                                // Comparing from the constant side keeps equals from failing on
                                // null.
                                if (!"null".equals(content) && content != null) {
                                    rvNoData.setVisibility(View.GONE);
                                    initHtlml(content);
                                } else {
                                    showNoData();
                                }
                            } else {
                                // Server-side failure goes to analyzeJson, and the empty view is
                                // not shown on this path.
                                String msg = res.getString("msg");
                                analyzeJson(res, SpringFestivalOriginActivity.this, msg);

                            }
                        } catch (JSONException e) {
                            // Unlike the list screen, a parse error here also shows the empty
                            // view.
                            XLog.e(TAG, e.getMessage(), e);
                            showNoData();
                        }
                    }
                });


    }

    /**
     * Only shows the empty view and stops the spinner. HTML already loaded in the WebView is not
     * cleared.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);

    }

    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }

    public Object getParams_2() {
        // A plain map instead of a converted request bean, holding only dsid and paras with no
        // paging fields.
        Map<String, String> map = new HashMap<>();
        map.put("dsid", "8");
        map.put("paras", "768");
        return map;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the background after super.onDestroy, as the list screen does.
        recycleBgResource();
    }
}
