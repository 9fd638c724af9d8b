/*
 * Tests the theme activity grid and the pages that it and two otherwise unopened screens load. The
 * grid test checks that the adapter's items are the server's logo addresses built on LOGOS. It
 * also checks that a tile opens a detail screen with its title and link loaded in the
 * pull-to-refresh web view, and that a non-back key leaves that screen open. Further tests stop
 * the server to get the failure toast and no-data view, and store a changed token to reach the
 * failed-login screen. The last test starts two screens directly and reads their asset and web
 * page to confirm the content they point at.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * Common prefix of every grid item: the adapter's items are these full strings, with the theme
     * number and .png appended.
     */
    private static final String LOGOS = "http://203.0.113.10:31400/fzqsngFile/uploadfile/image/20240105/theme_";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token. An empty stream throws NoSuchElementException, and closing the Scanner also
     * closes the stream.
     */
    private static String read(InputStream in) {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void themeActivitiesShowTheServersLogosAndOpenTheirPages() throws Exception {
        host.logIn("student01", "teen2024");
        host.until(MainActivity.class).findViewById(R.id.llSceneAc).performClick();
        GridView grid = host.until(ThemeActivityActivity.class).findViewById(R.id.gvThemeActivity);
        host.run(1000);
        // Six themes come back; the first and last items are checked to pin both ends of the
        // order.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(LOGOS + "129.png", grid.getAdapter().getItem(0));
        assertEquals(LOGOS + "759.png", grid.getAdapter().getItem(5));
        assertTrue(AppHost.texts(grid).contains("学习身边好榜样"));

        // Child 1 is the second tile. With all six tiles laid out, the child index and the adapter
        // position agree.
        grid.getChildAt(1).performClick();
        ThemeActivityDetailActivity detail = host.until(ThemeActivityDetailActivity.class);
        assertEquals("童心向党", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = ((PullToRefreshWebView) detail.findViewById(R.id.wvLinkDetailArticle)).getRefreshableView();
        assertEquals("http://fz.wenming.cn/zthd/2014txxd/", shadowOf(web).getLastLoadedUrl());
        // The key is passed straight to onKeyDown, skipping normal dispatch, so only the screen's
        // own key handling is exercised.
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(detail.isFinishing()); // only back leaves
    }

    @Test
    public void withoutTheServerTheListSaysRequestFailedAndOffersARetry() throws Exception {
        host.logIn("student01", "teen2024");
        // The server is stopped only after login, so the grid's request is the one that fails.
        host.server.stop();
        host.current().findViewById(R.id.llSceneAc).performClick();
        Activity theme = host.until(ThemeActivityActivity.class);
        host.run(1000);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, theme.findViewById(R.id.rlNoData).getVisibility());
    }

    @Test
    public void anExpiredLoginOpensTheFailedLoginScreen() throws Exception {
        host.logIn("student01", "teen2024");
        TeenagersApp app = (TeenagersApp) host.app();
        UserInfo me = app.getUserInfo();
        // The token is changed on the user info read from the app, and setUserInfo then stores it,
        // so the next request carries a token the server rejects.
        me.setAppToken("expired");
        app.setUserInfo(me);
        host.current().findViewById(R.id.llSceneAc).performClick();
        host.until(FailedLoginActivity.class);
    }

    /** Nothing in the app starts LearnToGoodActivity or OurHolidayWebView; they are opened here as Android would. */
    @Test
    public void learnToGoodShowsTheShippedPageAndOurHolidayTheFestivalColumn() throws Exception {
        host.logIn("student01", "teen2024");
        Activity learn = host.start(new Intent(host.app(), LearnToGoodActivity.class));
        host.run(1000);
        assertTrue(AppHost.texts(learn.findViewById(R.id.ctsTab)).containsAll(
                java.util.Arrays.asList("活动说明", "投票规则", "评选展示")));
        WebView rule = learn.findViewById(R.id.wvVoteRule);
        // The vote-rule tab loads a bundled asset, and the asset itself is read to confirm what it
        // contains.
        assertEquals("file:///android_asset/index.html", shadowOf(rule).getLastLoadedUrl());
        assertTrue(read(host.app().getAssets().open("index.html")).contains("学习身边好榜样"));

        Activity holiday = host.start(new Intent(host.app(), OurHolidayWebView.class));
        assertEquals("我们的节日", ((TextView) holiday.findViewById(R.id.tvTitle)).getText().toString());
        String url = shadowOf((WebView) holiday.findViewById(R.id.wvLinkArticle)).getLastLoadedUrl();
        assertEquals("http://203.0.113.11/info/cn/107", url);
        // The loaded URL is fetched over HTTP to confirm that the page it points at holds the
        // festival text.
        assertTrue(read(new URL(url).openStream()).contains("传统节日知多少"));
    }
}
