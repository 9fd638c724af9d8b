/*
 * Shows one article as HTML in a WebView. initComponent reads an optional serialized
 * DayCustomsInfo from the Intent to set the title, configures the WebView, and calls
 * getArticleData. getArticleData posts a fixed dsid and uses the "paramId" Intent extra as paras.
 * On success, initHtlml wraps the returned content in a page and loads it. Failures only hide the
 * loading dialog and show a toast or log an error; there is no empty-state view.
 */
package net.quamebex.teenagers.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewYearArticleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewYearArticleDetailsActivity";
    private WebView mWebView;
    private DataInfoRequest atRequst;
    private StringBuffer sbHtml;
    private DayCustomsInfo customsInfo;
    /**
     * Set from customsInfo in initComponent, then overwritten by the "paramId" extra in
     * getArticleData, so the request always uses the extra.
     */
    private String paramId = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_article;
    }

    @Override
    protected void initComponent() {
        mWebView = (WebView) findViewById(R.id.webview);
        paramId = "";
        showTitleBackButton();
        // The extra may be absent. The title is set only when customsInfo exists and has a
        // non-empty ct id.
        customsInfo = (DayCustomsInfo) getIntent().getSerializableExtra("customsInfo");
        if (customsInfo != null && !TextUtils.isEmpty(customsInfo.getCt_id())) {
            paramId = customsInfo.getCt_id();
            setTitle(customsInfo.getCt_title());
        }
        // The WebView is configured before the request starts, so the settings are in place when
        // content arrives.
        initWebView();
        getArticleData();
    }

    @Override
    protected void registerListener() {

    }

    public void initWebView() {
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_cyan));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
    }

    public void getArticleData() {

        // Each call, including a reload from btnLoad, shows the dialog; both callbacks hide it.
        showLoadingDialog(null);
        atRequst = new DataInfoRequest();
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "8");
        paramId = getIntent().getStringExtra("paramId");
        params.put("paras", paramId);
        OkHttpUtils.post().url("http://203.0.113.10:80/map").params(params).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject data, int id) {
                        hideLoadingDialog();
                        try {
                            String state = data.getString("success");
                            // A non-"true" success value only hides the dialog: no message, and
                            // the WebView keeps what it had.
                            if (!TextUtils.isEmpty(state) && state.equals("true")) {

                                String dat = data.getString("data");
                                String content = JsonUtils.toString(dat, "content");
                                initHtlml(content);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(NewYearArticleDetailsActivity.this, "请求失败");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reloads the article.
            case R.id.btnLoad:
                getArticleData();
                break;
        }
    }

    /**
     * Same wrapper as the festival-origin page, but the body has a fixed #ccf5fb background
     * instead of a transparent one.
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
                "<body style=\"padding: 10px; background-color: #ccf5fb; \" >");

        sbHtml.append(html);
        sbHtml.append("</body >" + "</html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }
}
