/*
 * Robolectric tests of the dance room's four ViewPager tabs: teaching (0), appreciation (1), music
 * (2) and the profit board (3). Each test gets a fresh AppHost, logs in and opens the room from
 * the main screen. The tab helper selects a page and waits until its list has rows, so later reads
 * see loaded data. Screens supplies the shared waiting, row lookup, pull and dialog helpers. The
 * host is stopped after every test.
 */
package net.quamebex.teenagers.activity;

import static net.quamebex.teenagers.activity.Screens.pull;
import static net.quamebex.teenagers.activity.Screens.row;
import static net.quamebex.teenagers.activity.Screens.rows;
import static net.quamebex.teenagers.activity.Screens.tapInDialog;
import static net.quamebex.teenagers.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.DeviceMedia;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DancingRoomTest {
    /**
     * Created anew in setUp for each test and stopped in tearDown, so no screen state carries
     * between tests.
     */
    private AppHost host;
    /**
     * Wraps the host to poll conditions against the app's clock.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        screens = new Screens(host);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // downloads go to the card
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private DancingRoomActivity openDancingRoom() throws Exception {
        // Logging in returns the main screen, whose dance entry is tapped; until then waits for
        // the room to come to the front.
        host.logIn("student01", "teen2024").findViewById(R.id.llDance).performClick();
        return host.until(DancingRoomActivity.class);
    }

    /** Shows a tab and gives its fragment's view once its list has rows. */
    private View tab(DancingRoomActivity room, int position, final int listId) throws Exception {
        ((ViewPager) room.findViewById(R.id.vpViewpager)).setCurrentItem(position);
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:" + pager id + ":" +
        // position, so this finds the fragment for the page just selected.
        final View page = room.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpViewpager + ":" + position).getView();
        // The cast to AbsListView fits both ListView and ExpandableListView tabs. A non-zero count
        // means the tab's data has arrived.
        screens.await(() -> ((android.widget.AbsListView) page.findViewById(listId)).getCount() > 0);
        return page;
    }

    /** The device is on Wi-Fi (for the screen's checks). */
    private static void onWifi(Context context) {
        // Replaces the active network with a connected Wi-Fi one. The music download checks
        // network type, and before this call it refuses as a carrier network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The messages of the profit board, newest first: the group texts as its adapter shows them. */
    private static String group(ExpandableListView board, int position, int id) {
        // Builds a fresh group view from the adapter, passing a null convertView, instead of
        // reading an on-screen child. This way any group can be read whether or not it is laid
        // out.
        return text(board.getExpandableListAdapter().getGroupView(position, true, null, board), id);
    }

    @Test
    public void aNewMessageOnTheProfitBoardShowsWhenTheRoomOpensAgain() throws Exception {
        DancingRoomActivity room = openDancingRoom();
        View page = tab(room, 3, R.id.elvProfit);
        ExpandableListView board = (ExpandableListView) page.findViewById(R.id.elvProfit);
        // The stub data holds three board messages before anything is posted.
        assertEquals(3, board.getExpandableListAdapter().getGroupCount());
        assertEquals("舞蹈课前一定要热身，避免受伤。", group(board, 0, R.id.tvContent));

        // rlReportProfit opens the shared leave screen. Its title distinguishes a board message
        // from a comment.
        page.findViewById(R.id.rlReportProfit).performClick();
        DancingProfitLeaveActivity leave = host.until(DancingProfitLeaveActivity.class);
        assertEquals("舞蹈心得", text(leave, R.id.tvTitle));
        // An empty submit is rejected with a toast and the leave screen stays open.
        leave.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((TextView) leave.findViewById(R.id.etLeave)).setText("转圈时眼睛要盯住一个点。");
        leave.findViewById(R.id.tvSubmit).performClick();
        // A valid message returns to the room, and the toast is checked only after that return.
        host.until(DancingRoomActivity.class);
        assertEquals("您的留言已提交，请等待管理员审核", ShadowToast.getTextOfLatestToast());

        // the board shows it when the room is opened again (its refresh can race: see the report)
        room.findViewById(R.id.llLeft).performClick();
        host.until(MainActivity.class).findViewById(R.id.llDance).performClick();
        final ExpandableListView again = (ExpandableListView) tab(host.until(DancingRoomActivity.class), 3, R.id.elvProfit)
                .findViewById(R.id.elvProfit);
        // Waits for four groups: the three from the stub data plus the new message at the top.
        screens.await(() -> again.getExpandableListAdapter().getGroupCount() == 4);
        assertEquals("转圈时眼睛要盯住一个点。", group(again, 0, R.id.tvContent));
        assertEquals("小明", group(again, 0, R.id.tvUserName));
    }

    @Test
    public void aMessageTakesOneLikeAndCommentsWhichTheBoardShowsWhenTheDetailReturns() throws Exception {
        DancingRoomActivity room = openDancingRoom();
        View page = tab(room, 3, R.id.elvProfit);
        final ExpandableListView board = (ExpandableListView) page.findViewById(R.id.elvProfit);
        // The view is kept and reused, so the like count below is read from the same view the
        // click updates.
        final View first = board.getExpandableListAdapter().getGroupView(2, true, null, board); // 小明's, 3 likes
        assertEquals("3", text(first, R.id.tvAgreeNum));
        first.findViewById(R.id.ivAgree).performClick();
        // The like is sent to the server; the wait lasts until the count on this view rises from 3
        // to 4.
        screens.await(() -> "4".equals(text(first, R.id.tvAgreeNum)));
        first.findViewById(R.id.ivAgree).performClick();
        // A second like on the same message is refused with a toast, leaving the count at 4.
        screens.await(() -> "您已点过赞".equals(ShadowToast.getTextOfLatestToast()));
        // Before any new comment, the group shows its two existing comments as children.
        assertEquals(2, board.getExpandableListAdapter().getChildrenCount(2));

        // Clicks the group at its flat list position, with id 2, which opens the message's detail.
        board.performItemClick(first, board.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        final ProfitDetailsActivity detail = host.until(ProfitDetailsActivity.class);
        final ListView comments = (ListView) detail.findViewById(R.id.lvMusicList);
        // The detail loads its own copy of the message, so it must show the two comments and the
        // like just given.
        screens.await(() -> rows(comments) == 2 && "赞 4".equals(text(detail, R.id.tvAgreeNum)));
        assertEquals("学习民族舞的心得：动作要跟着音乐的节拍走。", text(detail, R.id.tvContent));
        ShadowToast.reset(); // the board's own 您已点过赞 must not stand for the detail's answer
        // The detail also knows the message is liked and refuses another like.
        detail.findViewById(R.id.ivLike).performClick();
        screens.await(() -> "您已点过赞".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.etComment).performClick();
        DancingProfitLeaveActivity leave = host.until(DancingProfitLeaveActivity.class);
        assertEquals("心得评论", text(leave, R.id.tvTitle));
        leave.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) leave.findViewById(R.id.etLeave)).setText(new String(new char[201]).replace('\0', '跳'));
        leave.findViewById(R.id.tvSubmit).performClick();
        assertEquals("留言或评论字数不得超过200字", ShadowToast.getTextOfLatestToast());
        ((TextView) leave.findViewById(R.id.etLeave)).setText("下次一起练！");
        leave.findViewById(R.id.tvSubmit).performClick();
        // A valid comment returns to the detail, which does not list the comment until it reloads.
        host.until(ProfitDetailsActivity.class);
        assertEquals("您的评论已提交，请等待管理员审核", ShadowToast.getTextOfLatestToast());
        pull(detail.findViewById(R.id.ptrvRefresh));
        // After the pull, the list holds three rows and the header count reads 3.
        screens.await(() -> rows(comments) == 3 && "评论  3".equals(text(detail, R.id.tvCommentNum)));
        // The new comment comes first in the detail's list.
        assertEquals("下次一起练！", text(row(comments, 0), R.id.tvContent));

        // back: the board takes the detail's counts and comments (two of them and a "more" row)
        detail.findViewById(R.id.ivLeft).performClick();
        host.until(DancingRoomActivity.class);
        // The detail's result is handed to the room explicitly. The board's counts and children
        // checked below depend on it.
        Screens.deliverResult(room, detail);
        assertEquals("3", group(board, 2, R.id.tvCommentNum));
        assertEquals(3, board.getExpandableListAdapter().getChildrenCount(2));
        // Child 2 follows the two shown comments and is the "more" row.
        View more = board.getExpandableListAdapter().getChildView(2, 2, true, null, board);
        assertEquals(View.VISIBLE, more.findViewById(R.id.tvChildMore).getVisibility());
        // Tapping the "more" row opens the same message's detail again.
        board.performItemClick(more, board.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 2)), 2);
        assertEquals("学习民族舞的心得：动作要跟着音乐的节拍走。", text(host.until(ProfitDetailsActivity.class), R.id.tvContent));
    }

    @Test
    public void musicDownloadsOnWifiThenPlaysTheFileTeachingPlaysAVideoAndAppreciationSharesOne() throws Exception {
        DancingRoomActivity room = openDancingRoom();
        // The music tab is position 2. tab() returns once its list has rows.
        final ListView music = (ListView) tab(room, 2, R.id.lvMusicList).findViewById(R.id.lvMusicList);
        assertEquals(3, rows(music));
        final View song = music.getChildAt(0);
        assertEquals("青春舞曲", text(song, R.id.tvMusicName));
        song.findViewById(R.id.ivDownload).performClick(); // on the mobile network
        // The refusal on a carrier network comes as a dialog, dismissed with its confirm button
        // before switching networks.
        assertTrue(Screens.dialogTexts().contains("下载失败，您现在使用的是运营商网络，请使用wifi进行下载。"));
        tapInDialog("确定");
        onWifi(room);
        song.findViewById(R.id.ivDownload).performClick();
        screens.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The download is saved in Tools.getStorageDir under the song's title with an .mp3
        // extension.
        File kept = new File(Tools.getStorageDir(room), "青春舞曲.mp3");
        assertTrue(kept.exists());
        // Each check reads the first row from the list again, not from the view kept in song.
        assertEquals(View.VISIBLE, music.getChildAt(0).findViewById(R.id.tvCompeleted).getVisibility());
        music.getChildAt(0).findViewById(R.id.ivDownload).performClick();
        // A song already on the device is not downloaded again.
        assertEquals("已下载该音频", ShadowToast.getTextOfLatestToast());
        music.getChildAt(0).findViewById(R.id.ivPlay).performClick();
        Intent listen = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("audio/*", listen.getType());
        assertEquals("net.quamebex.teenagers.fileprovider", listen.getData().getAuthority()); // not file://
        // The path is "/external" followed by the file's path below the external storage root. For
        // example, a root of /sdcard and a file /sdcard/music/a.mp3 give /external/music/a.mp3.
        assertEquals("/external" + kept.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()),
                listen.getData().getPath());
        // Without the read grant, the receiving player could not open the content URI.
        assertTrue((listen.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        music.getChildAt(1).findViewById(R.id.ivPlay).performClick(); // not downloaded: played from the server
        // A song that is not downloaded is played by URL, and awaitImplicitStart waits for that
        // intent.
        assertTrue(screens.awaitImplicitStart().getDataString().endsWith("/audio/20240105/music_1.mp3"));

        // The teaching tab lists two tutorials; a row's rlClick opens its video detail.
        ListView teaching = (ListView) tab(room, 0, R.id.listView).findViewById(R.id.listView);
        assertEquals(2, rows(teaching));
        row(teaching, 0).findViewById(R.id.rlClick).performClick();
        VideoArticleDetailActivity video = host.until(VideoArticleDetailActivity.class);
        final ListView videos = (ListView) video.findViewById(R.id.listVideoArticle);
        screens.await(() -> rows(videos) == 1);
        row(videos, 0).findViewById(R.id.rlVideoArticlePlay).performClick();
        Intent play = screens.awaitImplicitStart();
        assertEquals("video/*", play.getType());
        // Finishing the video screen returns to the room so the appreciation tab can be shown
        // next.
        video.finish();
        host.until(DancingRoomActivity.class);

        View appreciation = tab(room, 1, R.id.listView);
        assertEquals("《春晓》独舞", text(row((ListView) appreciation.findViewById(R.id.listView), 0), R.id.tvLectureTitle));
        File card = new File(Environment.getExternalStorageDirectory(), "我的独舞.mp4");
        // A small file is written under the external storage root. It is registered with the
        // device media store below so the video picker can list it.
        Files.write(card.toPath(), new byte[] {0, 0, 0, 24});
        DeviceMedia.install();
        DeviceMedia.add(host.app(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, card);
        // The select screen lists videos only once the media permission is granted.
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        appreciation.findViewById(R.id.llDanceAppreciate).performClick();
        final SelectVideoActivity select = host.until(SelectVideoActivity.class);
        // The picker shows exactly the one video registered above.
        screens.await(() -> ((ListView) select.findViewById(R.id.listSelectVideo)).getCount() == 1);
        row((ListView) select.findViewById(R.id.listSelectVideo), 0).findViewById(R.id.llClick).performClick();
        // The share screen fills in the title from the file name without its extension.
        assertEquals("我的独舞", text(host.until(ShareVideoActivity.class), R.id.etDanceShareTitle));
        host.current().finish();
        host.until(DancingRoomActivity.class);
    }

    @Test
    public void theSearchFindsTutorialsByTheWordsTypedAndOpensThem() throws Exception {
        DancingRoomActivity room = openDancingRoom();
        tab(room, 0, R.id.listView).findViewById(R.id.llDanceSearch).performClick();
        final DanceSearchActivity search = host.until(DanceSearchActivity.class);
        final ListView found = (ListView) search.findViewById(R.id.lvSearchList);
        // Before any word is typed, the search lists both tutorials.
        screens.await(() -> rows(found) == 2);
        ((TextView) search.findViewById(R.id.etSearchContent)).setText("民族");
        search.findViewById(R.id.ivSearch).performClick();
        screens.await(() -> rows(found) == 1);
        assertEquals("民族舞入门", text(row(found, 0), R.id.tvLectureTitle));
        // Clicks the single result at position 0 with id 0 to open its video detail.
        found.performItemClick(found.getChildAt(0), 0, 0);
        VideoArticleDetailActivity video = host.until(VideoArticleDetailActivity.class);
        final ListView videos = (ListView) video.findViewById(R.id.listVideoArticle);
        screens.await(() -> rows(videos) == 1);
        assertEquals("傣族舞基本手位", text(row(videos, 0), R.id.tvVideoArticleDesc));
        video.finish();
        // Finishing the detail returns to the search, which keeps the same list view for the next
        // query.
        host.until(DanceSearchActivity.class);

        ((TextView) search.findViewById(R.id.etSearchContent)).setText("芭蕾");
        search.findViewById(R.id.ivSearch).performClick();
        // A word with no match shows rlNoData and empties the list.
        screens.await(() -> search.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(found));
    }
}
