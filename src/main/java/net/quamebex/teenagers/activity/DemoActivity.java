/*
 * Loads one article's content over a form POST when the screen opens and again on each button
 * press, then shows it in a WebView. The reply's data object is read as JSON text, its content
 * field is pulled out, and initHtlml wraps that field in a small HTML page with a viewport and
 * background colour. Network errors show a toast; an unsuccessful reply or a parse error only
 * hides the dialog or logs.
 */
package net.quamebex.teenagers.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
    private Button btnLoad;
    private WebView mWebView;
    /**
     * Rebuilt on every initHtlml call, so repeated loads never pile up HTML from earlier ones.
     */
    private StringBuffer sbHtml;

    @Override
    protected int getLayout() {
        return R.layout.activity_demo;
    }

    @Override
    protected void initComponent() {
        btnLoad = (Button) findViewById(R.id.btnLoad);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_cyan)); // 设置背景色
        // JavaScript is enabled, so any scripts inside the loaded content will run.
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
        mWebView.getSettings().setSupportZoom(true); // 设置可以支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        //自适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        getArticleData();
    }


    @Override
    protected void registerListener() {
        btnLoad.setOnClickListener(this);
    }

    public void getArticleData() {
        showLoadingDialog(null);
        Map<String, String> maps = new HashMap<>();
        maps.put("dsid", "8");
        // Fixed request parameters; unlike the other screens, no headers are attached to this
        // request.
        maps.put("paras", "546");
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://203.0.113.10:80/map");
        builder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // getString returns the data object as JSON text, which JsonUtils then
                        // searches for the content key.
                        String tip = jsonObject.getString("data");
                        String content = JsonUtils.toString(tip, "content");

                        initHtlml(content);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog is already hidden and the
                    // WebView keeps what it showed before.
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception exception, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(DemoActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoad:
                // Each press sends a new request and, when it succeeds, replaces the page.
                getArticleData();

                break;
        }

    }

    public void initHtlml(String text) {
        sbHtml = new StringBuffer();

        sbHtml.append("<!DOCTYPE html><html><head><title>title</title><meta charset=\"utf-8\" />" + "<meta name=\"viewport\" " +
                "content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" + "" +
                "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">" + "</head><body " + "style=\"padding: 10px; " + "background-color: #ccf5fb; " + "\" " + ">");
        // The content goes in as markup without escaping, so any tags it holds render as HTML.
        sbHtml.append(text);
        sbHtml.append("</body ></html>");
        // A null base URL gives no base for relative links or resources in the content.
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);

    }
}
