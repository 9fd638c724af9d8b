/*
 * Shows a festival-origin article: it fetches one record by POST, wraps the record's content field
 * in an HTML page and loads that page into a WebView. initComponent sets up the WebView and makes
 * the first request behind a loading dialog. Pull-to-refresh and a tap on the no-data view both
 * call getArticleData again. The callback hides the dialog, stops the refresh spinner, and shows
 * rvNoData when the content is missing, when parsing fails or when the request errors.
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

public class ChildrenFestivalOriginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChildrenFestivalLeaveListActivity";
    private PullToRefreshView pull_to_refresh;
    private DataInfoRequest atRequst;
    private RippleView rvNoData;
    /**
     * UI
     */
    private WebView mWebView;
    private StringBuffer sbHtml;
    private Intent intent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_children_festival_origin;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日起源");
        setStatusBackgroud(R.drawable.children_top_head);

        /**
         * 获取Views
         */
        mWebView = (WebView) findViewById(R.id.webview);
        // The WebView is made transparent before the drawable is set, and the page body is also
        // transparent, so the drawable shows behind the text.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundResource(R.drawable.bg_chidren_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        mWebView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with overview mode scales the page to fit the screen width, and
        // the single-column layout reflows the text to that width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        //自适应屏幕
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pull_to_refresh = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        /**
         * 获取数据源
         */
        showLoadingDialog(null);
        getArticleData();

    }

    @Override
    protected void registerListener() {
        /**
         * 设置刷新
         */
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
        /**
         * 点击响应没有数据的回调
         */
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                showLoadingDialog(null);
                getArticleData();

            }
        });
    }

    /**
     * The content is inserted into the body as given, with no escaping. The viewport meta fixes
     * the scale at 1.0 and turns off user scaling inside the page. The base URL is null.
     */
    public void initHtlml(String content) {
        sbHtml = new StringBuffer();
        sbHtml.append("<!DOCTYPE html><html><head><title>title</title>" +
                "<meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"width=device-width," +
                "initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" +
                "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">" +
                "</head><body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(content);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html",
                "utf-8", null);

    }


    /**
     * 请求后台数据
     */
    public void getArticleData() {
        atRequst = new DataInfoRequest();
        Map<String, String> maps = (Map<String, String>) getParams_2();
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                Log.d("shq","BaseFestivalOriginFragment onresponse: "+json);
                hideLoadingDialog();

                // The spinner is stopped before parsing, so it is stopped even when a
                // JSONException follows.
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {

                    String success = json.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {

                        String data = json.getString("data");
                        String mData = JsonUtils.toString(data,"content");
                        // JsonUtils.toString may return null or the literal string "null"; either
                        // one shows the empty view. The equals check is written first, so it also
                        // works when mData is null.
                        if("null".equals(mData) || mData == null){
                            showNoData();
                        }else{
                            // Hides the empty view before loading the new page, so a successful
                            // refresh clears an earlier no-data state.
                            rvNoData.setVisibility(View.GONE);
                            initHtlml(mData);
                        }

                    } else {
                        // A response with success not "true" goes to analyzeJson, and the empty
                        // view keeps whatever state it had.
                        String msg = json.getString("msg");
                        analyzeJson(json,ChildrenFestivalOriginActivity.this, msg);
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
                ToastUtil.showShort(ChildrenFestivalOriginActivity.this, "请求失败");
                showNoData();
            }
        });
    }

    /**
     * Unlike the list screen, this shows the empty view without clearing anything, so the WebView
     * keeps its current page.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

    }

    public String getUrl(){
        return "http://203.0.113.10:80/map";
    }
    /**
     * A plain map with fixed dsid and paras values and no paging fields; the endpoint returns a
     * single record.
     */
    public Object getParams_2(){
        Map<String, String> maps = new HashMap<>();
        maps.put("dsid","8");
        maps.put("paras","780");
        return maps;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}
