/*
 * Hosts a server-side test page in a WebView and feeds it the questionnaire through JavaScript.
 * initWebView calls initHeaders to read the questionnaire and build token headers, loads the page
 * with those headers, and registers JavaScriptinterface as NativeController and MyWebClient as the
 * client. After each page load, onPageFinished calls the page's initData with the title, date
 * range, content, topic id and token, each escaped by escapeJs. The page can trigger the same call
 * through showSource, and it can also ask for login, back and the loading dialog. The timer and
 * mHandler are shared by the client's 15-second load timeout and onDestroy, which cancels both.
 */
package net.quamebex.teenagers.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.Questionnaire;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精神测试详情页
 *
 */
public class SoulTestDetailActivity extends BaseActivity {
    WebView webView;
    Map<String, String> extraHeaders;
    /**
     * Holds the current load timeout. It is replaced on every onPageStarted and cancelled both
     * there and in onDestroy.
     */
    private Timer timer;
    Questionnaire questionnaire = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run on the UI thread, where the WebView may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayout() {
        return R.layout.activity_soul_test_detail;
    }

    @Override
    protected void initComponent() {
        showLoadingDialog("加载中...");
        showTitleBackButton();
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }

    @Override
    protected void registerListener() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued runnables keeps a pending timeout check from
        // touching the WebView after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        initHeaders();
        // The appToken and eveapp headers built by initHeaders go with this first request only.
        webView.loadUrl("http://203.0.113.10:80/mobileH5/soulTest.jsp", extraHeaders);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false); // 取消滚动条(作用于webView)
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(getResources().getColor(R.color.bg_cyan)); // 设置背景色
        // Page scripts reach this object as NativeController; only its methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JavaScriptinterface(), "NativeController");
        webView.setWebViewClient(new MyWebClient());
    }

    private void initHeaders() {
        Bundle b = getIntent().getExtras();
        if (!b.isEmpty()) {
            questionnaire = (Questionnaire) b.getSerializable("info");
            // Reports a view for the topic id. The empty callbacks mean the result is ignored.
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
        extraHeaders = new HashMap<>();
        String token = this.getUserInfo().getAppToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(this, "登陆信息失效，请重新登陆");
        }
        extraHeaders.put("appToken", token);
        extraHeaders.put("eveapp", "android");
    }

    /**
     * 转义字符串，使其可安全放入JS单引号字符串中
     */
    private static String escapeJs(String value) {
        // A null input becomes the text null, so inside the quotes the page receives the string
        // 'null', not a JS null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again. For example, a'b becomes a\'b, and a line break becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Android calls these methods on a WebView background thread, which is why the UI work below
     * is posted with runOnUiThread.
     */
    class JavaScriptinterface {
        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            AppManager.getAppManager().finishAllActivity();
        }

        @JavascriptInterface
        public void back() {
            finish();
        }

        /**
         * Text whose first non-blank character is '{' is treated as a server JSON reply and passed
         * to analyzeJson with a login-expired message. Any other text makes the page re-run
         * initData.
         */
        @JavascriptInterface
        public void showSource(String html) {
            // 服务端json数据交互
            if (html.trim().charAt(0) == '{') {
                try {
                    JSONObject jsonObject = new JSONObject(html);
                    analyzeJson(jsonObject, SoulTestDetailActivity.this, "登陆信息失效，请重新登陆");
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            } else {
                // loadUrl must run on the UI thread, so the call is posted through the activity
                // AppManager reports as current.
                AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:initData('" + escapeJs(questionnaire.getTitle()) + "','"
                                + escapeJs(questionnaire.getStartdate() + "~" + questionnaire.getEnddate()) + "','"
                                + escapeJs(questionnaire.getContent())
                                + "','" + escapeJs(questionnaire.getTopicid()) + "','"
                                + escapeJs(getUserInfo().getAppToken()) + "')");

                    }
                });
            }
        }

        @JavascriptInterface
        public void getLoadingDialog() {
            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog("提交中...");
                }
            });

        }

        @JavascriptInterface
        public void removeLoadingDialog() {
            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });

        }

    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load the requested URL, so navigations
            // started inside the page are dropped.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cancelling the previous timer and clearing mHandler keeps only one timeout pending
            // per load.
            if (timer != null) {
                timer.cancel();
            }
            mHandler.removeCallbacksAndMessages(null);
            timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 15000 ms after the page starts. If progress is still below 100,
                            // loading stops and a failure toast appears; either way the timer ends
                            // and the dialog is hidden.
                            if (webView.getProgress() < 100) {
                                Log.d("testTimeout", "timeout...........");
                                webView.stopLoading();
                                ToastUtil.showShort(SoulTestDetailActivity.this, "请求失败");
                            }
                            timer.cancel();
                            timer.purge();
                            hideLoadingDialog();
                        }
                    });
                }
            };
            timer.schedule(tt, 15000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadingDialog();
            // The arguments are in the same order as in showSource: title, "start~end", content,
            // topic id, token. An empty start and end date give "~".
            webView.loadUrl("javascript:initData('" + escapeJs(questionnaire.getTitle()) + "','"
                    + escapeJs(questionnaire.getStartdate() + "~" + questionnaire.getEnddate()) + "','"
                    + escapeJs(questionnaire.getContent())
                    + "','" + escapeJs(questionnaire.getTopicid()) + "','"
                    + escapeJs(getUserInfo().getAppToken()) + "')");
        }
    }
}
