/*
 * Drives the logged-in home screen through AppHost, with one JUnit test per area: the tile grid
 * and sliding menu, the exit on a second Back, version checks and token expiry, work dynamics with
 * paging and search, messages with likes and comments, the update download run by DownFile,
 * settings and the cache clean-up, feedback and help pages, and sharing. Each test logs in through
 * home(). It then steps the UI with small helpers that click a view and let host.run advance the
 * app for a set number of milliseconds. Only then does an assertion read the screen, the latest
 * toast or the server's own answer.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.service.DownFile;
import net.quamebex.teenagers.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs: menu pages, work dynamics, messages, updates, settings, help, sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Built before each test and stopped after it, so each test gets its own host.
     */
    private AppHost host;
    /**
     * Set by home() and by the update test; menu() reads its option list from it, so home() (or
     * that assignment) must come before any menu() call.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Every account here uses the same password; the 1000 ms run lets the home page's loads finish
     * before the first assertion.
     */
    private void home(String account) throws Exception {
        host.logIn(account, "teen2024");
        main = host.until(MainActivity.class);
        host.run(1000);
    }

    /**
     * Clicks the view with this id in whichever activity is current, then returns what host.run
     * gives back after ms; the tests compare that result with an expected activity.
     */
    private Activity tap(int id, long ms) throws Exception {
        host.current().findViewById(id).performClick();
        return host.run(ms);
    }

    /**
     * Passes the position as both position and id, with a null view, so the list's listener sees
     * the same number either way.
     */
    private Activity item(ListView list, int position) throws Exception {
        list.performItemClick(null, position, position);
        return host.run(1500);
    }

    private Activity item(int listId, int position) throws Exception {
        return item((ListView) host.current().findViewById(listId), position);
    }

    /**
     * Positions in the sliding menu's list used below: 2 settings, 3 cache clean-up, 4 feedback, 5
     * help, 6 share, 7 version check.
     */
    private Activity menu(int position) throws Exception {
        return item((ListView) main.findViewById(R.id.lv_option), position);
    }

    /**
     * Gathers the text of every view in the current window, so a check passes wherever on the
     * screen the text sits.
     */
    private List<String> texts() {
        return AppHost.texts(host.current().getWindow().getDecorView());
    }

    /**
     * Finishes the current activity instead of sending a Back key, so none of the app's Back
     * handling runs.
     */
    private void back() throws Exception {
        host.current().finish();
        host.run(200);
    }

    private void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts to the server with the logged-in user's appToken, as the app does. */
    private String server(String path, String form) throws Exception {
        // The token is read at call time, so it follows any change the test makes to the stored
        // user info.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("appToken", ((TeenagersApp) host.app()).getUserInfo().getAppToken());
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Returns the whole reply as UTF-8 text; callers search it for substrings rather than
        // parse it.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void homeShowsBothMenuPagesEachTileOpensItsSectionTheMenuSlidesAndBackTwiceLeaves() throws Exception {
        home("student01");
        // The labels of all eight tiles and three headlines must be visible, and the headline
        // checked next must not be.
        assertTrue(texts().containsAll(List.of("心灵家园", "我们的节日", "主题活动", "课后辅导", "艺术殿堂", "舞蹈天地",
                "博客圈", "教育网站", "寒假兴趣班开始报名", "少儿书画展开幕", "安全教育讲座通知")));
        assertFalse(texts().contains("志愿者招募"));
        // Each row pairs a tile's container with its icon, and both ids must open the section at
        // the same index in sections. That makes 16 taps, each followed by back() to return home.
        int[][] tiles = {{R.id.llHeartHome, R.id.ivHeartHome}, {R.id.llourFes, R.id.ivOurFes},
                {R.id.llSceneAc, R.id.ivSceneAc}, {R.id.llAfterClass, R.id.ivAfterClass}, {R.id.llArts, R.id.ivArts},
                {R.id.llDance, R.id.ivDance}, {R.id.llCircleBlog, R.id.ivBlog},
                {R.id.llEducationWebsite, R.id.ivEducationWebsite}};
        Class<?>[] sections = {SoulHomeActivity.class, OurHolidayMainActivity.class, ThemeActivityActivity.class,
                InstructionAfterClassActivity.class, ArtRoomActivity.class, DancingRoomActivity.class,
                BlogCircleDetailsActivity.class, EducationWebActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            for (int id : tiles[i]) {
                assertEquals(sections[i], tap(id, 200).getClass());
                back();
            }
        }
        // Two taps on the same button toggle the sliding menu open, then shut.
        tap(R.id.ivLeftMenue, 500);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        tap(R.id.ivLeftMenue, 500);
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // The same DOWN event is sent twice; the first send must only warn with a toast and leave
        // the activity running.
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // checkExit turns the app's System.exit call into a SecurityException that carries the
        // status, so the test JVM survives. checkPermission is emptied so every other check
        // passes, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
            fail("the second Back ends the process");
        } catch (SecurityException e) {
            // Status 0 is expected. The exception leaves onKeyDown at the exit call, so the
            // isFinishing check below shows that finish ran before exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSameVersionIsTheNewestAndAnExpiredLoginOpensTheFailedLoginScreen() throws Exception {
        home("student01");
        // With the same version installed, the version check keeps the app on main and only
        // toasts.
        assertEquals(main, menu(7));
        assertEquals("已经是最新版本", toast());
        // Ends the session on the server, so the token the app holds is refused on its next
        // request, which the work tile triggers.
        server("/user/logout", "");
        tap(R.id.llWork, 100);
        host.until(FailedLoginActivity.class);
        assertTrue(texts().contains("您无效的token。请重新登录。"));
    }

    @Test
    public void workDynamicsPageOpenTheirArticlesAndSearchesFindTheWordsTyped() throws Exception {
        home("student01");
        item(R.id.listView, 1);
        ListView list = (ListView) host.until(WorkDynamicsActivity.class).findViewById(R.id.listView);
        // Rows are counted without the footer: 10 on the first page and 15 once the footer loads
        // the rest, when its text changes to the no-more label.
        assertEquals(10, list.getCount() - list.getFooterViewsCount());
        // The footer is the adapter's last position; getView with a null convert view hands back
        // the footer view, whose text and click are tested.
        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("加载更多", footer.getText().toString());
        footer.performClick();
        host.run(1500);
        assertEquals(15, list.getCount() - list.getFooterViewsCount());
        assertEquals("没有更多了", footer.getText().toString());
        assertEquals(NormalArticleDetailActivity.class, item(list, 0).getClass());
        assertTrue(texts().contains("寒假兴趣班开始报名"));
        back();

        // The search opened from work dynamics must show only items matching the typed word; a
        // word with no match shows the tap-to-retry empty text.
        assertTrue(tap(R.id.llRight, 1500) instanceof SearchWorkActivity);
        type(R.id.etSearchContent, "书画");
        tap(R.id.ivSearch, 1500);
        assertTrue(texts().contains("少儿书画展开幕"));
        assertFalse(texts().contains("寒假兴趣班开始报名"));
        assertEquals(NormalArticleDetailActivity.class, item(R.id.lvSearchList, 0).getClass());
        back();
        type(R.id.etSearchContent, "没有这个词");
        tap(R.id.ivSearch, 1500);
        assertTrue(texts().contains("暂无数据，点击重试"));
        back();
        // The two backs close the search page and the work dynamics page, returning to home.
        back();

        // The after-class search is a separate screen; its first result is video, which the app
        // refuses with a toast instead of opening a page.
        tap(R.id.llAfterClass, 1500);
        assertTrue(tap(R.id.ivRight, 1500) instanceof SearchActivity);
        type(R.id.etSearchContent, "浮力");
        tap(R.id.ivSearch, 1500);
        assertTrue(texts().contains("浮力"));
        assertFalse(texts().contains("改革开放"));
        item(R.id.lvSearchList, 0);
        assertEquals("android系统暂不支持flash播放", toast());
    }

    @Test
    public void messagesAreListedAndMarkedReadAndOpenTheMessageToLikeAndComment() throws Exception {
        home("student01");
        assertTrue(tap(R.id.ivRightMenue, 1500) instanceof MessageAlertActivity);
        assertTrue(texts().containsAll(List.of("陈老师", "评论了你的留言：节奏感很重要，继续加油！", "小红")));
        // Opening the list must have marked this user's messages read on the server: the paginate
        // query for dsid 100 then holds no "is_read":"0" entry.
        assertFalse(server("/paginate", "dsid=100&paras=10001").contains("\"is_read\":\"0\""));

        item(R.id.listView, 0);
        host.until(ProfitDetailsActivity.class);
        host.run(1000);
        assertTrue(texts().containsAll(List.of("学习民族舞的心得：动作要跟着音乐的节拍走。", "赞 3", "评论  2",
                "说得对，我也是这样练的。")));
        // The first like raises the count from 3 to 4; a second tap only toasts.
        tap(R.id.ivLike, 1000);
        assertTrue(texts().contains("赞 4"));
        tap(R.id.ivLike, 1000);
        assertEquals("您已点过赞", toast());

        // Tapping the comment box opens a separate form, where an empty submit is refused by a
        // toast.
        assertTrue(tap(R.id.etComment, 500) instanceof DancingProfitLeaveActivity);
        tap(R.id.tvSubmit, 100);
        assertEquals("请输入评论内容", toast());
        type(R.id.etLeave, "谢谢大家的鼓励！");
        tap(R.id.tvSubmit, 1500);
        assertEquals("您的评论已提交，请等待管理员审核", toast());
        // ivLeft closes the form; reopening item 0 reloads the message page, now showing the new
        // comment and a count of 3.
        tap(R.id.ivLeft, 300);
        item(R.id.listView, 0);
        host.run(1000);
        assertTrue(texts().containsAll(List.of("谢谢大家的鼓励！", "评论  3")));
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyView() throws Exception {
        home("student02");
        tap(R.id.ivRightMenue, 1500);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.rvNoData).getVisibility());
    }

    @Test
    public void aNewerVersionOpensTheUpdateWhoseDownloadRunsInDownFile() throws Exception {
        // With the installed versionCode at 0 the server's version counts as newer, so login lands
        // on the update screen instead of home.
        shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(host.app().getPackageName()).versionCode = 0;
        host.logIn("student01", "teen2024");
        host.until(UpdateVersionActivity.class);
        assertTrue(texts().contains("青少年宫客户端：节日专题、舞蹈室、美术室、课外辅导等栏目。"));
        tap(R.id.tvSure, 300);
        // tvSure only queues the DownFile intent; the test then runs the IntentService by hand
        // with that intent.
        Intent download = shadowOf(host.app()).getNextStartedService();
        Robolectric.buildIntentService(DownFile.class, download).create().handleIntent();
        // The download is written under the app's cache directory. No copy may appear in shared
        // storage, no notification may be posted, and no install screen may start while no archive
        // info is registered for the file.
        File apk = new File(host.app().getCacheDir(), "TeenagersPalace.apk");
        assertEquals("示例文件：TeenagersPalace 1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse("kept out of shared storage", new File(Environment.getExternalStorageDirectory(), "TeenagersPalace.apk").exists());
        assertTrue(shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertNull("not signed like the app: not installed", shadowOf(host.app()).getNextStartedActivity());

        // The installed package's own PackageInfo, now given a signature, is registered as the
        // apk's archive info. That makes the apk match the app, so a second run of the same intent
        // starts the install activity.
        PackageInfo installed = shadowOf(host.app().getPackageManager()).getInternalMutablePackageInfo(host.app().getPackageName());
        installed.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(host.app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), installed);
        Robolectric.buildIntentService(DownFile.class, download).create().handleIntent();
        Intent install = shadowOf(host.app()).getNextStartedActivity();
        // The apk is handed over as the app's FileProvider content URI with read permission
        // granted, not as a file path.
        assertEquals("content://net.quamebex.teenagers.fileprovider/cache/TeenagersPalace.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Once home is reached, menu(7) opens the update screen again because the version is still
        // 0, and cancel returns to main.
        main = host.until(MainActivity.class);
        assertTrue(menu(7) instanceof UpdateVersionActivity);
        assertEquals(main, tap(R.id.tvCancle, 300));
    }

    @Test
    public void settingsAreKeptDownloadedFilesListedAndTheCacheCleared() throws Exception {
        // Set before login, so the app sees external storage as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home("student01");
        // Seeds an audio file in a music subfolder and a video file at the top, plus 1 MiB
        // (1,048,576 bytes) in the cache for the clean-up check.
        File downloads = new File(Tools.getStorageDir(main));
        new File(downloads, "music").mkdirs();
        Files.write(new File(downloads, "music/song.mp3").toPath(), new byte[3000]);
        Files.write(new File(downloads, "clip.mp4").toPath(), new byte[5000]);
        Files.write(new File(main.getCacheDir(), "big.tmp").toPath(), new byte[1024 * 1024]);

        // Settings start with the non-Wi-Fi box unchecked and ivEve marked; after choosing
        // llOneTime and checking the box, reopening settings must show both choices kept.
        menu(2);
        assertFalse(((CheckBox) host.current().findViewById(R.id.cbPlayNotWifi)).isChecked());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ivEve).getVisibility());
        tap(R.id.llOneTime, 100);
        ((CheckBox) host.current().findViewById(R.id.cbPlayNotWifi)).setChecked(true);
        back();
        menu(2);
        assertTrue(((CheckBox) host.current().findViewById(R.id.cbPlayNotWifi)).isChecked());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ivOne).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.ivEve).getVisibility());
        // The file screen gets 2000 ms to scan, then must list both categories and both seeded
        // file names.
        assertTrue(tap(R.id.llCheckFile, 2000) instanceof CheckDownloadFileActivity);
        assertTrue(texts().containsAll(List.of("视频缓存", "音频缓存", "clip.mp4", "song.mp3")));
        back();
        back();

        // Clean-up first asks in a dialog; tvPositive confirms it.
        menu(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        host.run(1500);
        // The 1 MiB file gives "1MB", and the optional group also accepts a value like "1.01MB"
        // for a few extra cache bytes; afterwards the cache directory must be empty.
        assertTrue(toast(), toast().matches("已经成功清理1(\\.0\\d)?MB"));
        assertEquals(0, main.getCacheDir().list().length);
    }

    @Test
    public void feedbackGoesToItsBoardAndHelpShowsItsPages() throws Exception {
        home("student01");
        // Empty feedback is refused with a toast; filled feedback returns to main and is found on
        // the server's board queried with dsid 40 and paras 35.
        menu(4);
        tap(R.id.llSubmit, 100);
        assertEquals("请输入反馈内容", toast());
        type(R.id.etContent, "希望增加书法课");
        assertEquals(main, tap(R.id.llSubmit, 1500));
        assertEquals("提交成功", toast());
        assertTrue(server("/paginate", "dsid=40&paras=35").contains("希望增加书法课"));

        menu(5);
        for (int row : new int[] {R.id.llCenter, R.id.llMessage, R.id.llHome, R.id.llHoliday, R.id.llActivity,
                R.id.llAfterClass, R.id.llArts, R.id.llDance, R.id.llBlog, R.id.llEdu}) {
            // Each of the ten help rows opens HelpWebActivity, whose intent carries the page's url
            // and title.
            HelpWebActivity page = (HelpWebActivity) tap(row, 300);
            String url = page.getIntent().getStringExtra("url");
            assertTrue(texts().contains(page.getIntent().getStringExtra("title")));
            assertEquals(url, shadowOf(((PullToRefreshWebView) page.findViewById(R.id.wvBlog)).getRefreshableView())
                    .getLastLoadedUrl());
            // Opening the asset throws if the file the url names is not packaged, so each help url
            // must point to a real asset.
            host.app().getAssets().open(url.replace("file:///android_asset/", "")).close();
            back();
        }
    }

    @Test
    public void sharingTheAppCopiesItsLinkOrReportsTheCancel() throws Exception {
        home("student01");
        menu(6);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(share.getWindow().getDecorView()).contains("分享：青少年宫app下载"));
        // Clicks every touchable whose text is the copy-link label; each touchable in that dialog
        // must be a TextView or the cast throws.
        for (View row : share.getWindow().getDecorView().getTouchables()) {
            if ("复制链接".equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals("已复制到剪贴板", toast());
        // The clipboard's first item must hold the app's download link.
        assertEquals("http://203.0.113.10:8180/mobileH5/appDownload.html", ((ClipboardManager) host.app()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(6);
        // Cancelling the dialog instead of choosing a row gives the cancel toast.
        ShadowDialog.getLatestDialog().cancel();
        host.run(100);
        assertEquals("取消分享...", toast());
    }
}
