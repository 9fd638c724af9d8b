/*
 * Abstract base for a festival page that fetches one HTML article and shows it in a WebView inside
 * a pull-to-refresh container. Subclasses supply the endpoint through getUrl and the form fields
 * through getParams. getArticleData posts them with an app-token header. Its JSON callback then
 * either wraps the returned content into a full page through initHtlml or reveals the rvNoData
 * view. The fetch starts from loadData, from a pull-down refresh and from a tap on rvNoData, so
 * the views bound in initComponent must exist before any of these fire.
 */
package net.quamebex.teenagers.fragment.festival;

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
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 节日页面-起源
 */
public abstract class BaseFestivalOriginFragment extends BaseFragment {

    private WebView mWebView;
    private PullToRefreshView pull_to_refresh;
    private DataInfoRequest atRequst;
    /**
     * Rebuilt from scratch on each initHtlml call, so it holds only the page loaded last.
     */
    private StringBuffer sbHtml;
    /**
     * Made visible by showNoData and hidden again once content arrives; tapping it retries the
     * request.
     */
    private RippleView rvNoData;


    @Override
    protected int getLayout() {
        return R.layout.fragment_new_years_origin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initComponent() {
        mWebView = (WebView) findViewById(R.id.webview);
        // This colour shows through because the generated body sets background-color: transparent.
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_cyan));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode lets the page honour its viewport meta tag and start
        // fitted to the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        //暂无数据
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
    }

    @Override
    public void loadData() {
        // Only this path shows the dialog, since refresh and retry call getArticleData directly;
        // both the response and the error callback hide it.
        showLoadingDialog(null);
        getArticleData();
        super.loadData();
    }

    /**
     * @desc 注册下拉刷新和"暂无数据"的监听器
     */
    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // post queues the fetch on the view's message queue, so it runs after the refresh
                // callback has returned.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        getArticleData();
                    }
                });
            }
        });
        //点击"暂无数据"再次请求
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                getArticleData();
            }
        });
    }

    public abstract String getUrl();

    /**
     * Must return a Map<String, String> of form fields, because getArticleData casts the result
     * and any other type throws ClassCastException there.
     */
    public abstract Object getParams();

    /**
     * Wraps the fragment in a full UTF-8 document with a device-width viewport that disables user
     * scaling and a padded, transparent body, then loads it with no base URL.
     */
    public void initHtlml(String htmlField) {
        sbHtml = new StringBuffer();
        sbHtml.append(
                "<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" />"
                        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">"
                        + "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body style=\"padding: 10px; background-color: transparent; \" >");
        sbHtml.append(htmlField);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(),
                "text/html", "utf-8", null);
    }

    /**
     * @desc 请求数据
     */
    public void getArticleData() {
        atRequst = new DataInfoRequest();
        // 请求数据
        Map<String, String> map = (Map<String, String>) getParams();
        //请求header
        Map<String,String> headers = new HashMap<>();
        headers.put("eveapp","android");
        // Every request carries the platform tag and the appToken taken from getUserInfo as
        // headers.
        headers.put("appToken", getUserInfo().getAppToken());

        OkHttpUtils.post().url(getUrl()).headers(headers).params(map).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                Log.d("shq","BaseFestivalOriginFragment onresponse: " + response);
                hideLoadingDialog();
                // The spinner is stopped before parsing, so the refresh ends whichever branch
                // follows.
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {
                    // getString throws JSONException when success is missing, which reaches the
                    // catch and shows the no-data view; content is used only when the value is
                    // exactly the text true.
                    String success = response.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = response.getString("data");
                        String htmlField = JsonUtils.toString(data, "content");
                        // Both a null result and the literal text null from JsonUtils count as no
                        // content.
                        if ("null".equals(htmlField) || (htmlField == null)) {
                            showNoData();
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            initHtlml(htmlField);
                        }
                    } else {
                        String msg = response.getString("msg");
                        // On a false success, the response and its msg go to analyzeJson, and the
                        // WebView keeps whatever it showed before.
                        analyzeJson(response, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                    showNoData();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                // Unlike onResponse, this stops the spinner without checking isShown.
                pull_to_refresh.setRefreshing(false);
                ToastUtil.showShort(getActivity(), "请求失败");
                showNoData();
            }
        });
    }

    /**
     * 展示无数据页面
     */
    protected void showNoData() {
        // This also stops the spinner, so each failure branch that calls it ends the refresh.
        rvNoData.setVisibility(View.VISIBLE);
        pull_to_refresh.setRefreshing(false);
    }

}
