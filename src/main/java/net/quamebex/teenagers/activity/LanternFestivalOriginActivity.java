/*
 * Loads a festival-origin article from the server and shows it as an HTML page in a WebView.
 * getArticleData posts fixed parameters with an app token header. On success it passes the
 * returned content to initHtlml, which wraps it in a full page. A null, missing or failed result
 * instead reveals the rvNoData view. Pull-to-refresh and a tap on rvNoData both re-run the same
 * request. The callbacks share the loading dialog, the refresh spinner and the no-data view, and
 * each path clears the spinner.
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

public class LanternFestivalOriginActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    /**
     * Rebuilt from scratch on every initHtlml call, so a refresh replaces the page rather than
     * appending to it.
     */
    private StringBuffer sbHtml;

    protected static final String TAG = "LanternFestivalOriginActivity";
    private DataInfoRequest atRequst;
    private Intent intent = null;
    private PullToRefreshView pull_to_refresh;
    private RippleView rvNoData;

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.lantern_top_head);
        mWebView = (WebView) findViewById(R.id.webview);
        // The transparent colour followed by a background drawable lets the page image show
        // through, matching the transparent body style set in initHtlml.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.bg_lantern_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode zooms the page to fit the screen width, and
        // single-column layout reflows the text to that width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        // The dialog opened here is dismissed by whichever callback of getArticleData runs first.
        showLoadingDialog(null);
        getArticleData();

    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting to the view's queue starts the request after onRefresh returns, not
                // inside the listener call.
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
                // A retry from the no-data view has no refresh spinner to show progress, so it
                // opens the loading dialog instead.
                showLoadingDialog(null);
                getArticleData();
            }
        });
    }

    /**
     * The text is inserted into the body without escaping, so it must already be HTML. The
     * viewport meta fixes the scale at 1.0 inside the page. The base URL is null, so relative
     * links in the content have no server to resolve against.
     */
    public void initHtlml(String text) {
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title>");
        sbHtml.append("<meta charset=\"utf-8\" />");
        sbHtml.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">");
        sbHtml.append("<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">");
        sbHtml.append("</head>");
        sbHtml.append("<body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(text);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(),  //加载的内容
                "text/html",  //数据类型
                "utf-8",   //数据编码
                null);
    }

    public void getArticleData() {
        atRequst = new DataInfoRequest();
        Map<String, String> maps = (Map<String, String>) getParams_2();
        Map<String, String> header = new HashMap<String, String>();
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
                    public void onResponse(JSONObject jsonObject, int id) {
                        Log.d("shq", "BaseFestivalOriginFragment onresponse: " + jsonObject);
                        hideLoadingDialog();
                        // The spinner is only reset when the view is on screen; the error path
                        // below resets it unconditionally.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }

                        try {
                            // Android's getString coerces values to text, so both a boolean true
                            // and the string "true" pass. Any other value, or a missing key,
                            // leaves the success path.
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String res = jsonObject.getString("data");
                                String content = JsonUtils.toString(res, "content");
                                // Both a null result and the literal text "null" count as empty.
                                // Either case shows the retry view instead of loading a blank
                                // page.
                                if ("null".equals(content) || content == null) {
                                    showNoData();
                                } else {
                                    rvNoData.setVisibility(View.GONE);
                                    initHtlml(content);
                                }
                            } else {
                                // A missing msg key throws here, which lands in the catch block
                                // and shows the no-data view.
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, LanternFestivalOriginActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            // The loading dialog was already hidden at the top of onResponse, so
                            // only the retry view needs showing.
                            showNoData();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        ToastUtil.showShort(LanternFestivalOriginActivity.this,"请求失败");
                        showNoData();

                    }
                });

    }

    /**
     * This only reveals the retry view and stops the spinner. It never hides the loading dialog,
     * so callers must hide it first.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

    }

    public String getUrl() {
        return "http://203.0.113.10:80/map";
    }


    /**
     * The returned map is typed as Object and cast back to Map<String, String> in getArticleData.
     */
    public Object getParams_2() {
        Map<String, String> maps = new HashMap<>();
        maps.put("dsid", "8");
        maps.put("paras", "776");

        return maps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}
