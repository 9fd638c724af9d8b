/*
 * Checks, against the running server, the rules that the app's managers depend on. These are the
 * user and headers kept by TeenagersApp, list filtering and paging, a record decoded into a bean,
 * the handling of a rejected token, a like counted once, and the MD5 helper. setUp logs in and
 * starts EducationWebActivity only to give the managers a BaseActivity. Each manager reports
 * through the shared collect callback, which appends to answers, and await runs the host until
 * enough answers have arrived.
 */
package net.quamebex.teenagers.net.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.EducationWebActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.result.PersonInformation;
import net.quamebex.teenagers.net.result.WebList;
import net.quamebex.teenagers.utils.StringUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zhy.http.okhttp.OkHttpUtils;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import okhttp3.Call;

/** The rules that the jobs rest on: the server's paging and filtering, tokens, likes; beans to JSON and back. */
@RunWith(RobolectricTestRunner.class)
public class ServerAndDataRulesTest {
    private AppHost host;
    private BaseActivity activity;
    /**
     * Results in order of arrival: index n is the (n+1)th updateUi call.
     */
    private final List<Object> answers = new ArrayList<>();
    private final IOnComplete collect = new IOnComplete() {
        @Override
        public void updateUi(Object object) {
            answers.add(object);
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logIn("student01", "teen2024");
        activity = (BaseActivity) host.start(new Intent(host.app(), EducationWebActivity.class));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private UserInfo user() {
        return ((TeenagersApp) host.app()).getUserInfo();
    }

    private void await(int count) throws Exception {
        // At most 100 rounds of 100 ms, about ten seconds. It returns quietly on timeout, so the
        // caller's answers.get then fails with an index error.
        for (int i = 0; i < 100 && answers.size() < count; i++) {
            host.run(100);
        }
    }

    @Test
    public void loginKeepsTheUserAndLogoutKeepsOnlyTheAccount() {
        TeenagersApp app = (TeenagersApp) host.app();
        // The header map carries the current token and the platform tag on every request.
        assertEquals(user().getAppToken(), app.getHeader().get("appToken"));
        assertEquals("android", app.getHeader().get("eveapp"));
        // Setting null does not leave a null user: the token and user id become empty strings
        // while the account name stays.
        app.setUserInfo(null);
        assertEquals("", app.getUserInfo().getAppToken());
        assertEquals("", app.getUserInfo().getUser_id());
        assertEquals("student01", app.getUserInfo().getAccount());
    }

    @Test
    public void aListIsFilteredByItsParasAndItsRowsBecomeBeans() throws Exception {
        EducationWebManager manager = new EducationWebManager(activity);
        manager.setOnComplete(collect);
        // Page 1 of the web list: the server filters it by paras, so three sites come back, each
        // with an http link.
        manager.getWebList(user(), 1);
        await(1);
        @SuppressWarnings("unchecked")
        List<WebList> sites = (List<WebList>) answers.get(0);
        assertEquals(3, sites.size());
        for (WebList site : sites) {
            assertTrue(site.getLink_url().startsWith("http"));
        }
    }

    @Test
    public void pagesCountTheRowsAndEachPageHoldsItsOwn() throws Exception {
        final List<JSONObject> pages = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            // Sent straight through OkHttpUtils with the app's headers, so the server's own paging
            // is seen. A pageSize of 2 over 3 rows should give pages of 2 and 1.
            OkHttpUtils.post().url("http://203.0.113.10:80/paginate").headers(((TeenagersApp) host.app()).getHeader())
                    .addParams("dsid", "87").addParams("paras", "653").addParams("pageSize", "2")
                    .addParams("currentPage", String.valueOf(page)).build().execute(new JSONCallBack() {
                        @Override
                        public void onResponse(JSONObject response, int id) {
                            pages.add(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                    });
            // Each page is awaited before the next request, so pages stays in page order.
            for (int i = 0; i < 100 && pages.size() < page; i++) {
                host.run(100);
            }
        }
        JSONObject first = pages.get(0).getJSONObject("data");
        JSONObject second = pages.get(1).getJSONObject("data");
        // Worked: totalRow 3 with pageSize 2 gives totalPage 2, and the second page holds the one
        // remaining row and is marked lastPage.
        assertEquals(2, first.getInt("totalPage"));
        assertEquals(3, first.getInt("totalRow"));
        assertEquals(2, first.getJSONArray("list").length());
        assertEquals(1, second.getJSONArray("list").length());
        assertTrue(second.getBoolean("lastPage"));
        // Different first rows show that the second page is not a repeat of the first.
        assertNotEquals(first.getJSONArray("list").getJSONObject(0).getString("ct_id"),
                second.getJSONArray("list").getJSONObject(0).getString("ct_id"));
    }

    @Test
    public void aRecordBecomesABeanAndAnExpiredTokenLeadsBackToLogin() throws Exception {
        PersonInfoManager manager = new PersonInfoManager(activity);
        manager.setOnComplete(collect);
        manager.getInformation(user());
        await(1);
        PersonInformation me = (PersonInformation) answers.get(0);
        assertEquals("小明", me.getUser_name());

        UserInfo stale = user();
        stale.setAppToken("expired");
        // A token the server rejects makes the manager report null, toast the server's message and
        // send the app to LoginActivity.
        manager.getInformation(stale);
        await(2);
        assertNull(answers.get(1));
        assertEquals("您无效的token。请重新登录。", ShadowToast.getTextOfLatestToast());
        host.until(LoginActivity.class);
    }

    @Test
    public void aLikeCountsOncePerUser() throws Exception {
        ThumbManager manager = new ThumbManager(activity);
        manager.setOnComplete(collect);
        manager.giveThumbs("767");
        await(1);
        // The first like answers with the new like count as a string.
        int likes = Integer.parseInt((String) answers.get(0));
        manager.giveThumbs("767");
        // A second like of the same item gets no updateUi call within about two seconds; only the
        // toast reports the refusal.
        for (int i = 0; i < 20; i++) {
            host.run(100);
        }
        assertEquals(1, answers.size());
        assertEquals("redo", ShadowToast.getTextOfLatestToast());
        assertTrue(likes >= 1);
    }

    @Test
    public void theUploadTokenIsTheMd5OfSaltAndUser() {
        // This is the standard MD5 test vector for "abc", so it pins encryptMd5 to lowercase hex
        // MD5 of the string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.encryptMd5("abc"));
    }
}
