/*
 * Walks the festival section reached from the home screen's llourFes tile. The FESTIVALS table
 * drives the main test: for each of the ten grid cells it opens the guide, origin page, customs
 * list and message board, finding each screen class by name through screen(). The open() and
 * submit() helpers do not wait a fixed time but poll until the loading dialog closes or a toast
 * appears, then run 200 ms more. Other tests cover second pages, held and failed posts, and two
 * message forms started directly.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我们的节日: each festival's guide, origin, customs and message board, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class OurHolidayTest {
    /** In grid order: class prefix, word of its origin, newest custom, the article screen that opens, a board message. */
    private static final String[][] FESTIVALS = {
        {"NewYear", "元旦", "新年新计划", "Normal", "愿新的一年学习进步！"},
        {"SpringFestival", "春节", "中国传统节日网", "Link", "给大家拜年啦！"},
        {"LanternFestival", "元宵", "吃元宵", "Normal", "花灯真好看！"},
        {"StubbornineFestival", "拗九", "孝敬长辈", "Normal", "孝顺父母，从小事做起。"},
        {"ChingMingFestival", "清明", "踏青", "Normal", "清明时节，寄托哀思。"},
        {"YouthDay", "五四", "志愿服务", "Normal", "五四精神代代相传！"},
        {"DragonBoatFestival", "端午", "龙舟竞渡视频", "Video", "粽子真好吃！"},
        {"ChildrenFestival", "儿童节", "才艺表演", "Picture", "儿童节快乐！"},
        {"MidautumnFestival", "中秋", "博饼", "Normal", "博饼博到状元啦！"},
        {"NationalFestival", "国庆", "祖国在我心", "Normal", "我爱你，中国！"},
    };

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void eachFestivalsGuideOpensItsOriginCustomsAndBoardAndAMessageJoinsItsBoard() throws Exception {
        OurHolidayMainActivity holidays = openHolidays();
        // Ten cells are walked in grid order, so row i of FESTIVALS must describe cell i.
        assertEquals(10, ((GridView) holidays.findViewById(R.id.gv_festival)).getAdapter().getCount());
        for (int i = 0; i < FESTIVALS.length; i++) {
            String[] f = FESTIVALS[i];
            String name = f[1];
            // New Year's board is NewYearLeaveActivity; every other festival's board is its
            // LeaveListActivity.
            Class<? extends Activity> boardType = screen(f[0], i == 0 ? "Leave" : "LeaveList");
            openFestival(holidays, i, screen(f[0], "Guide"));

            Activity origin = open(R.id.ivHolidayOrigin, screen(f[0], "Origin"));
            assertTrue(name, originHtml(origin).contains(name));
            back();

            Activity customs = open(R.id.ivHolidayCustoms, screen(f[0], "Custom"));
            assertTrue(name, shows(customs, f[2]));
            ((ListView) customs.findViewById(R.id.listView)).performItemClick(null, 0, 0);
            // The article screen is checked through its started intent, not by waiting for it. Its
            // class is activity.detail.<kind>ArticleDetailActivity, such as
            // NormalArticleDetailActivity for New Year and LinkArticleDetailActivity for the
            // Spring Festival, and it carries the clicked item as "info".
            Intent article = shadowOf(host.app()).getNextStartedActivity();
            assertEquals(screen("detail." + f[3] + "Article", "Detail").getName(), article.getComponent().getClassName());
            assertEquals(f[2], ((ArticleListItem) article.getSerializableExtra("info")).getCt_title());
            // dayType is the i-th character of this string, not i: cells 0 to 4 give "0" to "4",
            // cell 5 gives "2", cell 6 gives "5" and cell 9 gives "8".
            assertEquals("0123425678".substring(i, i + 1), article.getStringExtra("dayType"));
            back();

            Activity board = open(R.id.ivHolidayLeave, boardType);
            assertTrue(name, shows(board, f[4]));
            // Every board posts through FestivalLeaveActivity; the empty-message refusal is
            // checked for the first festival only.
            board.findViewById(R.id.tvLeave).performClick();
            FestivalLeaveActivity leave = host.until(FestivalLeaveActivity.class);
            if (i == 0) {
                leave.findViewById(R.id.tvSubmit).performClick();
                assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
            }
            submit(leave, name + "快乐，来自小明");
            assertEquals("提交成功，等待管理员审核", ShadowToast.getTextOfLatestToast());
            // A sent message closes the form and leaves the board in front; reopening the board
            // must then list the message.
            assertEquals(boardType, host.current().getClass());
            back();
            assertTrue(name, shows(open(R.id.ivHolidayLeave, boardType), name + "快乐，来自小明"));
            back();
            // The two backs leave the board and the guide, returning to the grid for the next
            // cell.
            back();
        }
    }

    @Test
    public void customsAndBoardsLoadTheirNextPageOfTenAtTheFooter() throws Exception {
        OurHolidayMainActivity holidays = openHolidays();
        String token = ((TeenagersApp) host.app()).getUserInfo().getAppToken();
        // Ten extra posts each to board 30 and to contribution 552 go straight to the server
        // before the festival opens, so both dragon-boat lists have more than one page.
        for (int n = 1; n <= 10; n++) {
            post(token, "/msg/msgBoard", "board_id=30&msg_title=%E7%AC%AC" + n);
            post(token, "/contribution/newCB", "contribution.cn_id=552&contribution.cb_type=1&contribution.cb_title=T" + n);
        }
        Activity guide = openFestival(holidays, 6, DragonBoatFestivalGuideActivity.class);
        int[] words = {R.drawable.dragonboat_origin, R.drawable.dragonboat_custom, R.drawable.dragonboat_leave};
        int[] ids = {R.id.ivHolidayOrigin, R.id.ivHolidayCustoms, R.id.ivHolidayLeave};
        for (int i = 0; i < 3; i++) { // each entry shows its word
            // Each of the guide's three entries must show the drawable for its own word.
            assertEquals(words[i], shadowOf(((ImageView) guide.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
        }
        for (int entry : new int[] {R.id.ivHolidayCustoms, R.id.ivHolidayLeave}) {
            Activity screen = open(entry, entry == R.id.ivHolidayLeave
                    ? DragonBoatFestivalLeaveListActivity.class : DragonBoatFestivalCustomActivity.class);
            ListView list = screen.findViewById(R.id.listView);
            // 11 is a page of 10 rows plus the footer at position 10.
            assertEquals(11, list.getAdapter().getCount());
            View footer = list.getAdapter().getView(10, null, list);
            assertEquals("加载更多", ((TextView) footer).getText().toString());
            footer.performClick();
            // Polls up to 30 times, 100 ms apart, until the count moves off 11.
            for (int i = 0; i < 30 && list.getAdapter().getCount() == 11; i++) {
                host.run(100);
            }
            // After the second page, the customs list must have 13 entries and the board 12.
            assertEquals(12 + (entry == R.id.ivHolidayCustoms ? 1 : 0), list.getAdapter().getCount());
            back();
        }
    }

    @Test
    public void heldMessagesStayOffTheBoardAndServerFailuresGiveTheCodesMessages() throws Exception {
        OurHolidayMainActivity holidays = openHolidays();
        openFestival(holidays, 8, MidautumnFestivalGuideActivity.class);
        open(R.id.ivHolidayLeave, MidautumnFestivalLeaveListActivity.class).findViewById(R.id.tvLeave).performClick();
        submit(host.until(FestivalLeaveActivity.class), "月饼赌博");
        // A message with a sensitive word is accepted but held: the toast says so, and the board
        // does not list it.
        assertEquals("提交成功，存在敏感词，等待管理员审核", ShadowToast.getTextOfLatestToast());
        back();
        assertFalse(shows(open(R.id.ivHolidayLeave, MidautumnFestivalLeaveListActivity.class), "月饼赌博"));

        UserInfo user = ((TeenagersApp) host.app()).getUserInfo();
        // With a token the server refuses, the next submit fails, and the app shows
        // FailedLoginActivity with the failure toast.
        user.setAppToken("expired");
        ((TeenagersApp) host.app()).setUserInfo(user);
        host.current().findViewById(R.id.tvLeave).performClick();
        submit(host.until(FestivalLeaveActivity.class), "中秋快乐");
        host.until(FailedLoginActivity.class);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        back();
        back();

        // With the server stopped, each of the three entries must toast the request failure and
        // show its empty view; the toast is reset first so an older one cannot pass the check.
        host.server.stop();
        int[] entries = {R.id.ivHolidayOrigin, R.id.ivHolidayCustoms, R.id.ivHolidayLeave};
        String[] kinds = {"Origin", "Custom", "LeaveList"};
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            Activity screen = open(entries[i], screen("MidautumnFestival", kinds[i]));
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rvNoData).getVisibility());
            back();
        }
    }

    @Test
    public void theMessageFormsNothingStartsPostToTheirBoardsWhenStarted() throws Exception {
        openHolidays();
        // Both forms are started directly and post once a message is sent; the New Year form is
        // also checked for the empty-message refusal.
        NewYearsLeaveActivity form = (NewYearsLeaveActivity) host.start(
                new Intent(host.app(), NewYearsLeaveActivity.class));
        form.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        submit(form, "元旦表单留言");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Activity spring = host.start(new Intent(host.app(), SpringFestivalLeaveActivity.class));
        submit(spring, "春节表单留言");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        spring.finish();
        form.finish();
        // Finishing both forms uncovers the festival grid, which host.run returns.
        OurHolidayMainActivity holidays = (OurHolidayMainActivity) host.run(100);
        openFestival(holidays, 0, NewYearGuideActivity.class);
        // Each message must then be listed on its festival's board.
        assertTrue(shows(open(R.id.ivHolidayLeave, NewYearLeaveActivity.class), "元旦表单留言"));
        back();
        back();
        openFestival(holidays, 1, SpringFestivalGuideActivity.class);
        assertTrue(shows(open(R.id.ivHolidayLeave, SpringFestivalLeaveListActivity.class), "春节表单留言"));
    }

    /** The activity class named prefix + kind + "Activity" (e.g. NewYear + Origin). */
    private static Class<? extends Activity> screen(String prefix, String kind) throws Exception {
        // Throws ClassNotFoundException when no such class exists; the cast is unchecked, which
        // the class's SuppressWarnings covers.
        return (Class<? extends Activity>) Class.forName("net.quamebex.teenagers.activity." + prefix + kind + "Activity");
    }

    private OurHolidayMainActivity openHolidays() throws Exception {
        host.logIn("student01", "teen2024");
        host.until(MainActivity.class).findViewById(R.id.llourFes).performClick();
        return host.until(OurHolidayMainActivity.class);
    }

    private Activity openFestival(OurHolidayMainActivity holidays, int position, Class<? extends Activity> guide) throws Exception {
        GridView grid = holidays.findViewById(R.id.gv_festival);
        // Clicks the cell's view as the adapter builds it rather than a view on screen, then waits
        // for the given guide class.
        grid.getAdapter().getView(position, null, grid).performClick();
        return host.until(guide);
    }

    private Activity open(int entry, Class<? extends Activity> screen) throws Exception {
        host.current().findViewById(entry).performClick();
        Activity shown = host.until(screen);
        // Waits at most 50 runs of 100 ms, stopping once no dialog is showing.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            host.run(100); // the loading dialog closes when the server's answer is in
        }
        host.run(200);
        return shown;
    }

    private void back() throws Exception {
        host.current().finish();
        host.run(100);
    }

    /** Types the message, taps submit and waits for the form's toast. */
    private void submit(Activity leave, String text) throws Exception {
        ((TextView) leave.findViewById(R.id.etLeave)).setText(text);
        // The reset lets the loop below see only the toast this submit causes; it waits up to 50
        // runs of 100 ms.
        ShadowToast.reset();
        leave.findViewById(R.id.tvSubmit).performClick();
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) {
            host.run(100);
        }
        host.run(200);
    }

    private static boolean shows(Activity screen, String text) {
        // Builds each adapter position's view through getView with a null convert view, so rows
        // off screen are searched too.
        ListView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (AppHost.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String originHtml(Activity origin) {
        WebView web = origin.findViewById(R.id.webview);
        // Reads the HTML last given to the WebView through loadDataWithBaseURL.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Posts a URL-encoded form with the given token and fails the test unless the server answers
     * 200.
     */
    private static void post(String token, String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://203.0.113.10" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("appToken", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
