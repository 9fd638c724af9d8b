/*
 * Exercises the art room: its five tabs with paging and pull to refresh, the no-data view and its
 * retry, a logout done outside the app, and each tab's detail screen with likes, comments and
 * playback intents. List work goes through the Screens helpers (row counts, rows, footers, pulls).
 * Every load is awaited with Screens.await, because results arrive only as the app's clock runs.
 * Each test builds a new AppHost and a Screens over it.
 */
package net.quamebex.teenagers.activity;

import static net.quamebex.teenagers.activity.Screens.pull;
import static net.quamebex.teenagers.activity.Screens.row;
import static net.quamebex.teenagers.activity.Screens.rowTexts;
import static net.quamebex.teenagers.activity.Screens.rows;
import static net.quamebex.teenagers.activity.Screens.tapFooter;
import static net.quamebex.teenagers.activity.Screens.tapRipple;
import static net.quamebex.teenagers.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtRoomTest {
    private AppHost host;
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        screens = new Screens(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ArtRoomActivity openArtRoom() throws Exception {
        host.logIn("student01", "teen2024").findViewById(R.id.llArts).performClick();
        return host.until(ArtRoomActivity.class);
    }

    /** Opens a detail screen and waits for its item and comments. */
    private <T extends Activity> T detail(Class<T> type) throws Exception {
        // Waits until both the title and at least one comment row are shown. A detail with no
        // comments would wait until await gives up.
        final T detail = host.until(type);
        screens.await(() -> ((ListView) detail.findViewById(R.id.listview)).getChildCount() > 0
                && text(detail, R.id.tv_title).length() > 0);
        // Extra clock time after both parts appear, before the other fields are read.
        host.run(300);
        return detail;
    }

    /** Shows a tab and gives its fragment's list once it has rows. */
    private ListView tab(ArtRoomActivity art, int position) throws Exception {
        ((ViewPager) art.findViewById(R.id.vpViewpager)).setCurrentItem(position);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>".
        // Looking up that tag finds the tab's fragment without going through the adapter.
        final ListView list = (ListView) art.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpViewpager + ":" + position).getView()
                .findViewById(R.id.listView);
        // Returns once rows are shown. A tab whose load fails therefore waits until await gives
        // up.
        screens.await(() -> rows(list) > 0);
        return list;
    }

    /** The pull-to-refresh container of a list. */
    static View container(ListView list) {
        // The list sits directly inside the refresh view, and that view's parent also holds the
        // no-data view.
        return (View) list.getParent();
    }

    @Test
    public void browseTheTabsPageOnAndRefresh() throws Exception {
        ArtRoomActivity art = openArtRoom();
        assertEquals("美术室", text(art, R.id.tvTitle));
        ListView appreciation = tab(art, 0);
        assertEquals(4, rows(appreciation));
        assertEquals("名画故事", rowTexts(appreciation, 0).get(0));

        final ListView writing = tab(art, 1);
        assertEquals(10, rows(writing));
        screens.network(false); // a failed next page is asked for again
        // The footer tap fails while the network is off. After the network comes back, the second
        // tap loads the next page: 10 rows become 11. With nothing more to load, the footer is
        // removed.
        tapFooter(writing);
        host.run(1000);
        screens.network(true);
        tapFooter(writing);
        screens.await(() -> rows(writing) == 11);
        assertEquals(0, writing.getFooterViewsCount());
        // Pulling reloads from the first page: back to 10 rows, and the footer returns.
        pull(container(writing));
        screens.await(() -> rows(writing) == 10);
        assertEquals(1, writing.getFooterViewsCount());

        assertEquals(2, rows(tab(art, 2)));
        assertEquals(2, rows(tab(art, 3)));
        assertEquals(2, rows(tab(art, 4)));
    }

    @Test
    public void aFailedLoadShowsTheNoDataViewThatRetriesAndAnEndedLoginTheFailedLoginScreen() throws Exception {
        ArtRoomActivity art = openArtRoom();
        final ListView appreciation = tab(art, 0);
        // The no-data view is a sibling of the refresh container, so it is found through the
        // container's parent.
        final View noData = ((View) container(appreciation).getParent()).findViewById(R.id.rvNoData);
        screens.network(false);
        pull(container(appreciation));
        screens.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请检查您的网络是否良好！", ShadowToast.getTextOfLatestToast());
        // A failed load hides the list's container and shows the no-data view.
        assertEquals(View.GONE, container(appreciation).getVisibility());

        screens.network(true);
        // Tapping the no-data view retries the load. Success hides the view and fills the list
        // again.
        tapRipple(noData);
        screens.await(() -> noData.getVisibility() == View.GONE);
        assertEquals(4, rows(appreciation));

        // the server forgets the login (as a logout elsewhere does): the next load says so
        HttpURLConnection logout = (HttpURLConnection) new URL("http://203.0.113.10/user/logout")
                .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", host.server.port())));
        // Sent through the local server, used as an HTTP proxy, with the app's own token, so the
        // server drops that login.
        logout.setRequestMethod("POST");
        logout.setRequestProperty("appToken", ((TeenagersApp) host.app()).getUserInfo().getAppToken());
        assertEquals(200, logout.getResponseCode());
        ((ViewPager) art.findViewById(R.id.vpViewpager)).setCurrentItem(3);
        // Showing tab 3 loads its list with the dropped token, which leads to FailedLoginActivity.
        host.until(FailedLoginActivity.class);
    }

    @Test
    public void aLectureShowsItsBodyAndPagedCommentsAndTakesALikeOnceAndAComment() throws Exception {
        ArtRoomActivity art = openArtRoom();
        ListView lectures = tab(art, 3);
        row(lectures, 1).findViewById(R.id.rlClick).performClick();
        final ArtLectureDetailActivity detail = detail(ArtLectureDetailActivity.class);
        assertEquals("美术讲座详情", text(detail, R.id.tvTitle));
        assertEquals("色彩的秘密", text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webView).getVisibility());
        assertEquals("2", text(detail, R.id.tv_thumbs_count));
        assertEquals("11", text(detail, R.id.tv_comment_count));
        final ListView comments = (ListView) detail.findViewById(R.id.listview);
        // The count says 11 comments but the first page holds 10, so the footer fetches the 11th.
        assertEquals(10, rows(comments));
        tapFooter(comments);
        screens.await(() -> rows(comments) == 11);

        detail.findViewById(R.id.civ_thumb).performClick();
        // A like raises the count from 2 to 3, and a second tap is refused with a toast.
        screens.await(() -> "3".equals(text(detail, R.id.tv_thumbs_count)));
        detail.findViewById(R.id.civ_thumb).performClick();
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.civ_comment).performClick();
        ReplyActivity reply = host.until(ReplyActivity.class);
        assertEquals("评论", text(reply, R.id.tvTitle));
        reply.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((TextView) reply.findViewById(R.id.etLeave)).setText("颜色真好看");
        reply.findViewById(R.id.tvSubmit).performClick();
        // Submitting the comment returns to the detail screen with the notice that it awaits
        // review.
        host.until(ArtLectureDetailActivity.class);
        assertEquals("发表成功，请等待管理员审核", ShadowToast.getTextOfLatestToast());
        pull(detail.findViewById(R.id.pull_to_refresh));
        // Pulling reloads the detail: 11 comments plus the new one give 12, and the list is back
        // to a first page of 10 with the new comment on top.
        screens.await(() -> "12".equals(text(detail, R.id.tv_comment_count)) && rows(comments) == 10);
        assertEquals("颜色真好看", text(row(comments, 0), R.id.tv_content));

        // opened again, the like is the server's: its count, and the button holds
        detail.findViewById(R.id.ivLeft).performClick();
        host.until(ArtRoomActivity.class);
        row(lectures, 1).findViewById(R.id.rlClick).performClick();
        ArtLectureDetailActivity again = detail(ArtLectureDetailActivity.class);
        // The reopened screen reads 3 likes from the server, and a further like is still refused.
        assertEquals("3", text(again, R.id.tv_thumbs_count));
        again.findViewById(R.id.civ_thumb).performClick();
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTabOpensItsDetailScreenWhichShowsTheItemByItsType() throws Exception {
        ArtRoomActivity art = openArtRoom();
        ListView appreciation = tab(art, 0);
        appreciation.performItemClick(appreciation.getChildAt(0), 0, 0);
        Activity detail = detail(ArtAppreciateDetailActivity.class);
        assertEquals("艺术欣赏详情", text(detail, R.id.tvTitle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_vedio).getVisibility());
        detail.findViewById(R.id.cll_vedio).performClick();
        Screens.tapInDialog("继续"); // the warning on a mobile network
        // getNextStartedActivity removes the intent from Robolectric's queue, so each playback
        // intent is read once.
        Intent play = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertTrue(play.getDataString().endsWith("/art_169_2.mp4"));
        detail.findViewById(R.id.llLeft).performClick();
        host.until(ArtRoomActivity.class);

        appreciation.performItemClick(appreciation.getChildAt(3), 3, 0); // an audio item: no like count of its own
        detail = detail(ArtAppreciateDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_audio).getVisibility());
        assertEquals("0", text(detail, R.id.tv_thumbs_count));
        detail.findViewById(R.id.cll_audio).performClick();
        play = shadowOf(host.app()).getNextStartedActivity();
        assertEquals("audio/*", play.getType());
        assertTrue(play.getDataString().endsWith("/art_169_3.mp3"));
        detail.findViewById(R.id.llLeft).performClick();
        host.until(ArtRoomActivity.class);

        final ListView lectures = tab(art, 3);
        // A lecture row's text at index 4 is its view count: 26 before opening, 27 after, and
        // still 27 after a pull reloads it from the server.
        assertEquals("26", rowTexts(lectures, 0).get(4));
        row(lectures, 0).findViewById(R.id.rlClick).performClick();
        detail = detail(ArtLectureDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_vedio).getVisibility());
        detail.findViewById(R.id.ivLeft).performClick();
        host.until(ArtRoomActivity.class);
        assertEquals("27", rowTexts(lectures, 0).get(4));
        pull(container(lectures));
        screens.await(() -> rows(lectures) == 2 && "27".equals(rowTexts(lectures, 0).get(4)));

        row(tab(art, 1), 0).findViewById(R.id.rlClick).performClick();
        detail = detail(ArtLectureDetailActivity.class);
        assertEquals("绘画教程详情", text(detail, R.id.tvTitle));
        assertEquals("隶书作品欣赏", text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_img).getVisibility());
        detail.findViewById(R.id.ivLeft).performClick();
        host.until(ArtRoomActivity.class);

        // Rows of this tab are opened through crls_clickAnnotation instead of the rlClick that the
        // other tabs use.
        row(tab(art, 2), 1).findViewById(R.id.crls_clickAnnotation).performClick();
        detail = detail(PaintingTechnologyDetailActivity.class);
        assertEquals("绘画技巧详情", text(detail, R.id.tvTitle));
        assertEquals("水彩画入门", text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webView).getVisibility());
        detail.findViewById(R.id.llLeft).performClick();
        host.until(ArtRoomActivity.class);

        row(tab(art, 4), 0).findViewById(R.id.rlClick).performClick();
        detail = detail(ArtLectureDetailActivity.class);
        assertEquals("获奖展示详情", text(detail, R.id.tvTitle));
        assertEquals("美丽的校园", text(detail, R.id.tv_title));
    }
}
