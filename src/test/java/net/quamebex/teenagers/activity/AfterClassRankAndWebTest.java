/*
 * Checks the after-class instruction screens, their rankings for each grade, a ranking screen
 * started directly, the list of education web sites, and how these screens react to a refused
 * token or a stopped server. The tall screen qualifier lets more list rows be laid out at once, so
 * their texts can be read from the view tree. Each test gets its own AppHost, and host.run gives
 * each screen time to load before its texts are read.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.FlashArticleDetailActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** After-class instruction, its rankings and the education web sites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AfterClassRankAndWebTest {
    /**
     * The toast that every playable item tapped in these tests shows instead of playing.
     */
    private static final String NO_FLASH = "android系统暂不支持flash播放";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private InstructionAfterClassActivity open() throws Exception {
        // logIn returns the screen it lands on, and that screen's after-class entry opens the
        // tabs.
        host.logIn("student01", "teen2024").findViewById(R.id.llAfterClass).performClick();
        InstructionAfterClassActivity tabs = host.until(InstructionAfterClassActivity.class);
        // One second for the first tab's data to arrive.
        host.run(1000);
        return tabs;
    }

    /** The view of the tab at {@code i} of the screen's pager, shown first. */
    private View tab(Activity tabs, int i) throws Exception {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.vpViewpager);
        // Selecting the page and then running the clock lets its fragment build its view, which
        // getView returns.
        pager.setCurrentItem(i);
        host.run(1000);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    private static void tap(ListView list, int position) {
        // Passes the row's child view as the clicked view; the position also serves as the id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void aCategoryShowsThreeItemsAndItsMoreRowOpensTheFullList() throws Exception {
        InstructionAfterClassActivity tabs = open();
        assertTrue(texts(tabs).containsAll(Arrays.asList("课外辅导", "幼教、小学", "小学教育", "初中教育",
                "幼儿识字", "趣味儿歌", "幼儿英语")));
        ExpandableListView groups = (ExpandableListView) tab(tabs, 0).findViewById(R.id.highListView);
        groups.performItemClick(groups, 2, 0); // 幼儿英语 has no items yet
        host.run(1000);
        assertTrue(texts(tabs).contains("暂无数据"));
        // With this group expanded, flat position 0 is the group, 1 to 3 are its three shown items
        // and 4 is the more row. The next two taps use positions 1 and 4.
        groups.performItemClick(groups, 0, 0); // 幼儿识字 has four
        host.run(1000);
        assertTrue(texts(tabs).containsAll(Arrays.asList("认识水果", "认识动物", "认识形状", "查看更多")));
        assertFalse(texts(tabs).contains("认识颜色"));
        groups.performItemClick(groups, 1, 0);
        assertEquals(NO_FLASH, ShadowToast.getTextOfLatestToast());

        groups.performItemClick(groups, 4, 0);
        InstructionTabulationActivity list = host.until(InstructionTabulationActivity.class);
        host.run(1000);
        assertTrue(texts(list).containsAll(Arrays.asList("幼儿识字", "认识动物", "认识颜色", "播放次数：30")));
        tap((ListView) list.findViewById(R.id.lvInstructionList), 0);
        assertEquals(NO_FLASH, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachGradesRankingButtonOpensItsRankingByClicks() throws Exception {
        InstructionAfterClassActivity tabs = open();
        // For each grade: the ranking title, then two items in the order the ranking must show
        // them, by clicks.
        String[][] expected = {{"幼教、小学教育排行榜", "认识动物", "认识形状"}, {"小学教育排行榜", "古诗《静夜思》", "认识钟表"},
                {"初中教育排行榜", "浮力", "过去时"}};
        for (int i = 0; i < 3; i++) {
            tab(tabs, i).findViewById(R.id.llRank).performClick();
            RankPlayActivity rank = host.until(RankPlayActivity.class);
            host.run(1000);
            List<String> shown = texts(rank);
            assertEquals(expected[i][0], shown.get(0));
            // The first named item must appear above the second.
            assertTrue(shown.indexOf(expected[i][1]) < shown.indexOf(expected[i][2]));
            tap((ListView) rank.findViewById(R.id.lvSoulTestList), 0);
            assertEquals(NO_FLASH, ShadowToast.getTextOfLatestToast());
            // Finishing returns to the tabs, so the next round's tab lookup finds a live screen.
            rank.finish();
            host.until(InstructionAfterClassActivity.class);
        }
    }

    /** RankActivity: nothing in the app starts it; its play and download rankings list and open items. */
    @Test
    public void theRankingScreenNothingStartsListsPlaysAndDownloadsAndOpensAnItem() throws Exception {
        host.logIn("student01", "teen2024");
        // With isPrimary set to "false", the screen shows the junior ranking title checked below.
        Activity rank = host.start(new Intent(host.app(), RankActivity.class).putExtra("isPrimary", "false"));
        ListView plays = (ListView) tab(rank, 0).findViewById(R.id.lvSoulTestList);
        List<String> shown = texts(rank);
        assertTrue(shown.containsAll(Arrays.asList("初中教育排行榜", "播放排行", "下载排行")));
        assertTrue(shown.indexOf("古诗《静夜思》") < shown.indexOf("看图写话"));
        tap(plays, 1); // 看图写话, an animation article
        Activity flash = host.until(FlashArticleDetailActivity.class);
        host.run(1000);
        assertTrue(texts(flash).contains("看图写话"));
        flash.finish();
        host.until(RankActivity.class);
        ListView downloads = (ListView) tab(rank, 1).findViewById(R.id.lvSoulTestList);
        // getCount includes footer views, so they are subtracted before comparing with the four
        // downloads.
        assertEquals(4, downloads.getAdapter().getCount() - downloads.getFooterViewsCount());
    }

    @Test
    public void theSecondMenuListsTheServersWebSitesAndOpensOne() throws Exception {
        host.logIn("student01", "teen2024").findViewById(R.id.llEducationWebsite).performClick();
        EducationWebActivity web = host.until(EducationWebActivity.class);
        host.run(1000);
        assertTrue(texts(web).containsAll(Arrays.asList("教育网站", "中国少年先锋队", "全国青少年宫",
                "http://www.youth-site.example/", "青少年科普")));
        tap((ListView) web.findViewById(R.id.listView), 1);
        ThemeActivityDetailActivity site = host.until(ThemeActivityDetailActivity.class);
        assertTrue(texts(site).contains("全国青少年宫"));
        assertEquals("http://www.youth-site.example/", site.getIntent().getStringExtra("url"));
    }

    @Test
    public void anExpiredLoginLeadsToFailedLoginAndNoServerToTheRetryView() throws Exception {
        host.logIn("student01", "teen2024");
        TeenagersApp app = (TeenagersApp) host.app();
        UserInfo stale = app.getUserInfo();
        // The same UserInfo object is changed and stored again, so every later request carries the
        // refused token.
        stale.setAppToken("expired");
        app.setUserInfo(stale);
        host.start(new Intent(app, RankPlayActivity.class).putExtra("grade", "junior"));
        Activity first = host.until(FailedLoginActivity.class);
        host.start(new Intent(app, EducationWebActivity.class));
        host.run(500);
        // assertNotSame shows that the second screen started its own FailedLoginActivity instead
        // of reaching the first one again.
        assertNotSame(first, host.until(FailedLoginActivity.class));

        // With the server stopped, the tab shows the network toast and its no-data view.
        host.server.stop();
        Activity tabs = host.start(new Intent(app, InstructionAfterClassActivity.class));
        host.run(1000);
        assertEquals("网络异常，请检查您的网络是否良好！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab(tabs, 0).findViewById(R.id.rlNoData).getVisibility());
    }
}
