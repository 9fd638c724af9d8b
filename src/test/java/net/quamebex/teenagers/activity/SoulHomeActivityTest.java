/*
 * Drives the soul home screen at a tall 360 by 1600 dp size and checks both pager tabs. The first
 * tab covers the knowledge groups, their article screen and the full list. The second covers the
 * test list, with its out-of-window and already-answered dialogs and a self-test's click count.
 * Each test builds a fresh AppHost in setUp and stops it in tearDown, so no state passes between
 * tests. The helpers share that host: open logs in and lets the first page load, tab switches the
 * pager and returns that page's fragment view, and opened reads back what a detail screen was
 * sent.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailFestivalActivity;
import net.quamebex.teenagers.activity.detail.SoulSelfTestDetailActivity;
import net.quamebex.teenagers.activity.detail.SoulTestDetailActivity;
import net.quamebex.teenagers.adapter.InstructionPagerAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.soul.SoulTestFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SoulHomeActivityTest {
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
     * Logs in with the given account and the shared password, then taps the heart-home tile on the
     * screen that logIn returns. It runs the host for 1000 after the home screen appears, so the
     * first tab's data is there before anything is asserted.
     */
    private SoulHomeActivity open(String account) throws Exception {
        host.logIn(account, "teen2024").findViewById(R.id.llHeartHome).performClick();
        SoulHomeActivity home = host.until(SoulHomeActivity.class);
        host.run(1000);
        return home;
    }

    /**
     * The page is made current and the host run first because a fragment's getView is null until
     * its view has been created. Only then does the adapter's item at i give a usable view.
     */
    private View tab(SoulHomeActivity home, int i) throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.soul_view_pager);
        pager.setCurrentItem(i);
        host.run(1000);
        return ((InstructionPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static List<String> texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /**
     * Looks only at the newest dialog, so the check must follow the tap that raised it. If no
     * dialog was ever shown, getLatestDialog gives null and this throws instead of returning
     * false.
     */
    private static boolean dialogSays(String message) {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message);
    }

    /**
     * getChildAt counts rows that are laid out, not adapter positions, so position matches the
     * adapter only while the list is scrolled to the top. The position is also passed as the id.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Finishes the detail screen before returning, so later steps act on the screen beneath it.
     * The title is the one in the serialized "info" extra, which is what the list sent, not what
     * the screen drew.
     */
    private String opened(Class<? extends Activity> type) throws Exception {
        Activity detail = host.until(type);
        detail.finish();
        return ((ArticleListItem) detail.getIntent().getSerializableExtra("info")).getCt_title();
    }

    @Test
    public void knowledgeOpensItsArticlesAndATestOpensOnlyInItsWindow() throws Exception {
        SoulHomeActivity home = open("student01");
        assertTrue(texts(home).containsAll(Arrays.asList("心理卫生知识", "心理测评", "情绪管理", "人际交往")));
        ExpandableListView groups = (ExpandableListView) tab(home, 0).findViewById(R.id.soulKnowledgeListView);
        // In an ExpandableListView, flat positions count group headers and expanded children
        // together. Clicking flat position 0 expands the first group, so its three articles then
        // sit at flat positions 1 to 3 and its fourth child is at 4.
        groups.performItemClick(groups, 0, 0);
        host.run(1000);
        assertTrue(texts(home).containsAll(Arrays.asList("学会表达情绪", "考试焦虑怎么办", "正确看待失败", "查看更多")));
        groups.performItemClick(groups, 1, 0);
        assertEquals("学会表达情绪", opened(NormalArticleDetailFestivalActivity.class));
        // Flat position 4 is the first group's last child. It opens the full knowledge list rather
        // than an article.
        groups.performItemClick(groups, 4, 0);
        SoulKnowledgeTabulationActivity all = host.until(SoulKnowledgeTabulationActivity.class);
        host.run(1000);
        assertTrue(texts(all).containsAll(Arrays.asList("情绪管理", "压力大时怎么办", "正确看待失败")));
        ListView rows = (ListView) all.findViewById(R.id.lvSoulKnowledgeList);
        tap(rows, 3);
        assertEquals("压力大时怎么办", opened(NormalArticleDetailFestivalActivity.class));
        // Finishing the full list brings home back to the top, and until confirms that before the
        // second tab is used.
        all.finish();
        host.until(SoulHomeActivity.class);

        ListView tests = (ListView) tab(home, 1).findViewById(R.id.lvSoulTestList);
        assertTrue(texts(home).containsAll(Arrays.asList("寒假作息调查", "情绪小测试", "中学生学习压力自评", "点击量：36")));
        tap(tests, 0); // ended on 2023-02-28
        host.run(1000);
        assertTrue(dialogSays("当前不在测试时间内。"));
        // The first row is outside its test window, so it only raised the dialog. The third row
        // opens its detail screen normally for this account.
        tap(tests, 2);
        host.until(SoulTestDetailActivity.class);
    }

    @Test
    public void anAnsweredTestIsNotOpenedAgainAndASelfTestShowsItsTextAndCountsAClick() throws Exception {
        // A second account: for it the third test is already answered, while for student01 the
        // same row opened a detail screen.
        SoulHomeActivity home = open("student02");
        ListView tests = (ListView) tab(home, 1).findViewById(R.id.lvSoulTestList);
        tap(tests, 2);
        host.run(1000);
        assertTrue(dialogSays("该问卷已经填写，请不要重复作答。"));
        tap(tests, 1);
        SoulSelfTestDetailActivity self = host.until(SoulSelfTestDetailActivity.class);
        assertTrue(texts(self).contains("情绪小测试"));
        // The self-test body is handed to the WebView as data rather than a URL, so the shadow's
        // last loadDataWithBaseURL holds the question markup.
        assertTrue(shadowOf((WebView) self.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>1. 最近你经常感到开心吗？</p>"));
        self.finish();
        // The click count is read only after the test fragment is told to refresh, so the row
        // shows what the server holds after the self-test was opened.
        host.until(SoulHomeActivity.class);
        ((SoulTestFragment) ((InstructionPagerAdapter) ((ViewPager) home.findViewById(R.id.soul_view_pager))
                .getAdapter()).getItem(1)).onRefresh(); // as a pull does: the list is read again
        host.run(1000);
        assertTrue(texts(home).contains("点击量：21")); // the self-test counted its opening
    }
}
