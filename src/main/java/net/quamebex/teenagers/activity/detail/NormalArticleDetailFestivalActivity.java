/*
 * Shows one text article on the festival layout. It reads the chosen list item and a theme key
 * from the Intent, sends a view-count GET, then POSTs for the article detail. On success the
 * callback fills the title, read count and trimmed date, applies WebView settings and loads the
 * body through initHtlml as a self-contained HTML page. On failure a "403" code opens login and
 * closes the tracked activities, and other failures show msg as a toast. The loading dialog is
 * hidden on both the response and the error path.
 */
package net.quamebex.teenagers.activity.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.NormalArticleInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.DeviceUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalArticleDetailFestivalActivity extends BaseActivity {

    private TextView tvSoulKnowledgeDetailTitle;
    private TextView tvSoulKnowledgeDetailClick;
    private TextView tvSoulKnowledgeDetailDate;
    private WebView mWebView;
    /**
     * Must be present under "info" in the Intent; it is dereferenced with no null check.
     */
    private ArticleListItem info;
    private String dayType;

    @Override
    protected int getLayout() {
        // This screen uses its own festival layout resource.
        return R.layout.activity_normol_article_detail_festival;
    }

    @Override
    protected void initComponent() {
        info = (ArticleListItem) getIntent().getSerializableExtra("info");
        // dayType only drives setPageBackgroud here; the WebView colour is never set in this
        // class.
        dayType = getIntent().getStringExtra("dayType");
        setPageBackgroud(dayType);
        info.getCt_title();
        setTitle("文章详情");
        showTitleBackButton();
        //增加浏览量
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:80/info/browse/" + info.getCt_id())
                .headers(header)
                .build()
                .execute(new StringCallback() {
                    // A failed view-count call only shows the exception text and does not stop the
                    // detail request.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(NormalArticleDetailFestivalActivity.this, e + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });

        tvSoulKnowledgeDetailTitle = (TextView) findViewById(R.id.tvNormalArticleDetailTitle);
        tvSoulKnowledgeDetailClick = (TextView) findViewById(R.id.tvNormalArticleDetailClick);
        tvSoulKnowledgeDetailDate = (TextView) findViewById(R.id.tvNormalArticleDetailDate);
        mWebView = (WebView) findViewById(R.id.wvNormalArticleDetail);
        // Runs after the views are found, because the asynchronous callback writes into them.
        loadData();
    }


    /**
     * Posts the article id as "paras" with dsid "8" and caching off; a successful reply carries a
     * data object mapped onto NormalArticleInfo.
     */
    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "8");
        params.put("paras", info.getCt_id());
        params.put("cacheable", "false");
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:80/map")
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // A missing "success" or "msg" throws JSONException, so the catch logs
                            // it and the views stay empty.
                            boolean success = response.getBoolean("success");
                            String msg = response.getString("msg");
                            if (success) {
                                JSONObject data = response.getJSONObject("data");
                                NormalArticleInfo dataInfo = JsonUtils.objectFromJson(data.toString(), NormalArticleInfo.class);
                                String ct_title = dataInfo.getCt_title();
                                String clicks = dataInfo.getClicks();
                                String release_time = dataInfo.getRelease_time();
                                // Drops the text from two characters before the first colon. For
                                // "day 12:30" the colon is at 6, so the label gets "day ". No
                                // colon, or a colon before index 2, keeps the value, and null
                                // shows as "".
                                int colon = release_time == null ? -1 : release_time.indexOf(":");
                                if (colon >= 2) {
                                    release_time = release_time.substring(0, colon - 2);
                                } else if (release_time == null) {
                                    release_time = "";
                                }
                                tvSoulKnowledgeDetailTitle.setText(ct_title);
                                tvSoulKnowledgeDetailClick.setText("已阅读：" + clicks);
                                tvSoulKnowledgeDetailDate.setText("发表时间：" + release_time);
                                String content = dataInfo.getContent();
                                initWebView();
                                // An empty body or the literal text "null" is replaced by a
                                // placeholder paragraph.
                                if (TextUtils.isEmpty(content) || TextUtils.equals(content, "null")) {
                                    content = "<p>暂无相关信息</p>";
                                    initHtlml(content);
                                } else {
                                    int start = 0;
                                    while (start > 0) {
                                    }
                                    initHtlml(content);
                                }
                            } else {
                                // Only a non-null "code" equal to "403" leads to login; any other
                                // outcome just shows msg.
                                boolean isNull = response.isNull("code");
                                if (isNull == false) {
                                    if (TextUtils.equals(response.getString("code"), "403")) {
                                        Intent intent = new Intent(NormalArticleDetailFestivalActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        AppManager.getAppManager().finishAllActivity();
                                    } else {
                                        ToastUtil.showShort(NormalArticleDetailFestivalActivity.this, msg);
                                    }
                                } else {
                                    ToastUtil.showShort(NormalArticleDetailFestivalActivity.this, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // After a parse error the dialog is still dismissed below.
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(NormalArticleDetailFestivalActivity.this, e + "");
                        hideLoadingDialog();
                    }
                });
    }

/**
 * Only changes WebSettings, leaving the WebView background as the layout gives it. It enables
 * JavaScript, zoom with built-in controls, wide viewport, single-column layout and overview mode,
 * and must run before initHtlml loads content.
 */
public void initWebView() {
    mWebView.getSettings().setJavaScriptEnabled(true);
    // 设置可以支持缩放
    mWebView.getSettings().setSupportZoom(true);
    // 设置出现缩放工具
    mWebView.getSettings().setBuiltInZoomControls(true);
    //扩大比例的缩放
    mWebView.getSettings().setUseWideViewPort(true);
    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    mWebView.getSettings().setLoadWithOverviewMode(true);
}

    @Override
    protected void registerListener() {

    }

    /**
     * Wraps the fragment in an HTML page at 95% width with 5px left padding, and loads it with no
     * base URL.
     */
    public void initHtlml(String content) {
        int width = DeviceUtils.getScreenWidth(this);
        StringBuffer sbHtml = new StringBuffer();
        // Images are capped at 30% of the screen width: on a 720-pixel screen that is 216.0px.
        sbHtml.append("<!DOCTYPE html><html style=\"width:95%;\"><head><style type=\"text/css\">img{max-width:" + (width * 0.3) + "px;width:auto;height:auto" + "}</style><title>title</title>"
                + "<meta charset=\"utf-8\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\">" +
                "<meta name=\"content-type\" content=\"text/html; charset=UTF-8\">" +
                "</head>");
        // The transparent body lets the WebView background show behind the text.
        sbHtml.append("<body style= \"background-color:transparent;   padding-left:5px; word-break: break-all; width: 95%; \" >");
        // Removes only this exact white background declaration from the content.
        content = content.replace("background-color: rgb(255,255,255);", "");
        sbHtml.append(content);
        sbHtml.append("</body ></html>");
        mWebView.loadDataWithBaseURL(null, sbHtml.toString(), "text/html", "utf-8", null);
    }


}
