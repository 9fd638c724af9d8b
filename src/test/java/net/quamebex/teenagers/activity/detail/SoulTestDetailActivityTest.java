/*
 * Tests the detail activity that shows a questionnaire page in a WebView and exposes a JavaScript
 * bridge under the name NativeController. Each test logs in through AppHost, fetches the
 * questionnaire list from the server, and starts the activity with one entry as its "info" extra.
 * It then calls the bridge methods directly, as the page's script would. fetch and pageText
 * rebuild the text that the page's onload passes to showSource, so the bridge receives what the
 * server would serve to the WebView. The token read in setUp is used by every request and
 * assertion.
 */
package net.quamebex.teenagers.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.FailedLoginActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.Questionnaire;
import net.quamebex.teenagers.utils.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SoulTestDetailActivityTest {
    private AppHost host;
    private String token;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logIn("student01", "teen2024");
        // The token is read only after logIn, so fetch can authenticate with the same appToken
        // header that the app sends.
        token = ((TeenagersApp) host.app()).getUserInfo().getAppToken();
    }

    @After
    public void tearDown() {
        // Stopping the host after each test gives the next test a fresh app.
        host.stop();
    }

    /** What the server answers at the app's address, through the proxy the app uses. */
    private static String fetch(String path, String form, String appToken) throws Exception {
        // HttpURLConnection is used rather than the app's client, so the answer is exactly what
        // the server sends.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:80" + path).openConnection();
        c.setRequestProperty("appToken", appToken);
        // A non-null form makes this a POST with the form as its body; null leaves it a plain GET.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private Questionnaire test(int index) throws Exception {
        // Asks for the first page of up to ten rows of dsid 39 and decodes them into Questionnaire
        // beans; index picks one, so index 2 needs at least three rows.
        String page = fetch("/paginate", "dsid=39&currentPage=1&pageSize=10", token);
        return JsonUtils.listFromJson(new JSONObject(page).getJSONObject("data").getJSONArray("list").toString(),
                Questionnaire.class).get(index);
    }

    /** The text of the page as its onload hands it to showSource (document.body.innerText). */
    private static String pageText(String appToken) throws Exception {
        String html = fetch("/mobileH5/soulTest.jsp", null, appToken);
        // Drops everything before the body tag, then removes script blocks and every tag in one
        // pass, then unescapes four entities. &amp; is replaced last, so "&amp;lt;" becomes "&lt;"
        // rather than "<".
        return html.substring(html.indexOf("<body")).replaceAll("(?s)<script>.*</script>|<[^>]*>", "")
                .replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private static ShadowWebView web(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    @Test
    public void thePageIsFilledThroughTheBridgeAndItsCallsReachTheScreen() throws Exception {
        Questionnaire q = test(2);
        SoulTestDetailActivity detail = (SoulTestDetailActivity) host.start(
                new Intent(host.app(), SoulTestDetailActivity.class).putExtra("info", q));
        // Gives the activity a second to load the page and report the opening to the server.
        host.run(1000);
        ShadowWebView web = web(detail);
        assertEquals("http://203.0.113.10:80/mobileH5/soulTest.jsp", web.getLastLoadedUrl());
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("appToken"));
        // Re-fetching the list shows the click count after this opening, which proves the activity
        // told the server.
        assertEquals("37", test(2).getClicks()); // the opening counted on the server

        SoulTestDetailActivity.JavaScriptinterface bridge =
                (SoulTestDetailActivity.JavaScriptinterface) web.getJavascriptInterface("NativeController");
        // Page text fetched with a valid token makes the activity call initData in the page with
        // the entry's values and the token; the next assertion reads that back as the last loaded
        // URL.
        bridge.showSource(pageText(token));
        host.run(100);
        assertEquals("javascript:initData('中学生学习压力自评','2024-01-01~2030-12-31','" + q.getContent()
                + "','1','" + token + "')", web.getLastLoadedUrl());
        // host.run lets the UI work that the bridge posts run before the dialog is looked up.
        bridge.getLoadingDialog();
        host.run(100);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing()
                && AppHost.texts(loading.getWindow().getDecorView()).contains("提交中..."));
        // removeLoadingDialog dismisses the same dialog that getLoadingDialog showed, not a new
        // one.
        bridge.removeLoadingDialog();
        host.run(100);
        assertFalse(loading.isShowing());
        bridge.back();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anExpiredLoginInThePageLeadsToFailedLoginAndThePagesLoginCallToLogin() throws Exception {
        SoulTestDetailActivity detail = (SoulTestDetailActivity) host.start(
                new Intent(host.app(), SoulTestDetailActivity.class).putExtra("info", test(2)));
        SoulTestDetailActivity.JavaScriptinterface bridge =
                (SoulTestDetailActivity.JavaScriptinterface) web(detail).getJavascriptInterface("NativeController");
        // Page text fetched with a rejected token carries the server's expired-login answer, which
        // sends the app to FailedLoginActivity and finishes the detail screen.
        bridge.showSource(pageText("expired"));
        host.until(FailedLoginActivity.class);
        assertTrue(detail.isFinishing());
        // The bridge's login still opens LoginActivity after its activity is finishing.
        bridge.login();
        host.until(LoginActivity.class);
    }
}
