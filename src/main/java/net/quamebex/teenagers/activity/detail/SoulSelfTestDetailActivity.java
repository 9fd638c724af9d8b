/*
 * Shows one questionnaire's HTML content as a styled page in a WebView. initComponent shows a
 * loading dialog and calls initWebView, which runs initHeaders first: that reads the Questionnaire
 * from the intent extra "info", sets the title, sends a click-count GET for its topic id and
 * builds token headers. initWebView then configures the WebView and passes the content, or a
 * placeholder when it is empty or the text "null", to initHtlml. initHtlml wraps the content in a
 * full HTML page, loads it and closes the loading dialog.
 */
package net.quamebex.teenagers.activity.detail;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.bean.Questionnaire;
import net.quamebex.teenagers.utils.DeviceUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

/**
 * 精神自测
 *
 */
public class SoulSelfTestDetailActivity extends BaseActivity {
    WebView webView;
    Map<String, String> extraHeaders;
    private Timer timer;
    /**
     * Filled only by initHeaders from the intent, so every read in initWebView depends on
     * initHeaders having run first.
     */
    Questionnaire questionnaire = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_soul_self_test_detail;
    }

    @Override
    protected void initComponent() {
        // The dialog stays up until initHtlml hides it after handing the page to the WebView.
        showLoadingDialog("加载中...");
        showTitleBackButton();
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    @Override
    protected void registerListener() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Must come before the content check below, because this call is what sets questionnaire.
        initHeaders();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
        webView.getSettings().setUseWideViewPort(true);// 使用宽视口
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false); // 取消滚动条
        webView.setHorizontalScrollBarEnabled(false); // 取消滚动条
        // Replaces the transparent background set above; the later call wins.
        webView.setBackgroundColor(getResources().getColor(R.color.bg_cyan)); // 设置背景色

        webView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
        // An empty string and the literal text "null" both count as no content, so a placeholder
        // paragraph is stored on the questionnaire and shown instead.
        if (!TextUtils.isEmpty(questionnaire.getContent()) && !TextUtils.equals(questionnaire.getContent(), "null")) {
            initHtlml(questionnaire.getContent());
        } else {
            questionnaire.setContent("<p>暂无相关信息</p>");
            initHtlml(questionnaire.getContent());
        }
    }

    /**
     * 将数据拼接并填充到HTML模板中
     *
     * @param text 问卷的HTML内容
     */
    public void initHtlml(String text) {
        // Images are capped at 30% of the screen width: on a 1080 px screen the rule reads
        // max-width:324.0px, with the ".0" coming from the double product.
        int width = DeviceUtils.getScreenWidth(this);
        StringBuffer sbHtml = new StringBuffer();
        sbHtml
                .append("<!DOCTYPE html><html style=\"width:98%;\"><head><style type=\"text/css\">img{max-width:" +
                        width * 0.3 + "px;width:auto;height:auto}</style><title>title</title><meta charset=\"utf-8\" />" +
                        "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" +
                        "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\"></head>")
                .append("<body style= \"background-color: #ccf5fb; word-break: break-all; width: 98%; \" >");
        // Removes this exact inline white background so the cyan body colour shows through.
        // Spellings with spaces inside rgb(...) are not matched.
        sbHtml.append(text
                .replace("background-color: rgb(255,255,255);", "")); // 继续拼接
        sbHtml.append("</body ></html>");
        // The page is loaded from the built string rather than from a URL. The utf-8 encoding
        // matches the meta charset in the head.
        webView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html",
                "utf-8", null);
        hideLoadingDialog();
    }

    private void initHeaders() {
        Bundle b = getIntent().getExtras();
        if (!b.isEmpty()) {
            questionnaire = (Questionnaire) b.getSerializable("info");
            setTitle(questionnaire.getTitle());
            // Reports a view for this topic id. Both callbacks are empty, so the reply and any
            // error are ignored.
            OkHttpUtils.get()
                    .url("http://203.0.113.10:80/question/getPsyTestClicks/" + questionnaire.getTopicid())
                    .headers(header)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        } else {
            ToastUtil.showShort(this, "请求失败");
            finish();
        }
        // The token is stored even when it is empty; the toast above only warns the user.
        extraHeaders = new HashMap<>();
        String token = this.getUserInfo().getAppToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(this, "登陆信息失效，请重新登陆");
        }
        extraHeaders.put("appToken", token);
        extraHeaders.put("eveapp", "android");
    }
}
