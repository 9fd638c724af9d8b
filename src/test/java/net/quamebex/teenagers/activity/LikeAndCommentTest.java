/*
 * Opens an art item's detail page and checks likes and comments against the server. It borrows
 * pull and read from ArticleDetailTest to refresh the page and to read values the server stores.
 * openArtItem logs in, opens the art room, taps a list position and returns the detail page after
 * a wait; submit types into the reply form and sends it.
 */
package net.quamebex.teenagers.activity;

import static net.quamebex.teenagers.activity.detail.ArticleDetailTest.pull;
import static net.quamebex.teenagers.activity.detail.ArticleDetailTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.request.CommentRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeAndCommentTest {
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
     * Both accounts use the same password; each 800 ms run lets a screen's load finish before the
     * next step.
     */
    private ArtAppreciateDetailActivity openArtItem(String account, int position) throws Exception {
        host.logIn(account, "teen2024");
        host.until(MainActivity.class).findViewById(R.id.llArts).performClick();
        ListView items = (ListView) host.until(ArtRoomActivity.class).findViewById(R.id.listView);
        host.run(800);
        items.performItemClick(null, position, 0);
        ArtAppreciateDetailActivity detail = host.until(ArtAppreciateDetailActivity.class);
        host.run(800);
        return detail;
    }

    @Test
    public void aLikeCountsOnceAndACommentAndAReplyShowInThePagedList() throws Exception {
        ArtAppreciateDetailActivity detail = openArtItem("student01", 1); // 《千里江山图》细节, 11 comments
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        assertEquals("11", text(detail, R.id.tv_comment_count));
        // 12 rows is 1 header, a first page of 10 of the 11 comments and 1 footer; once the footer
        // loads the last comment it is gone, giving 1 + 11.
        assertEquals(1 + 10 + 1, comments.getCount()); // the head, a page of comments, the load-more footer
        comments.getAdapter().getView(comments.getCount() - 1, null, comments).performClick();
        host.run(800);
        assertEquals(1 + 11, comments.getCount()); // the last page: no footer

        detail.findViewById(R.id.civ_thumb).performClick();
        host.run(800);
        assertEquals("4", text(detail, R.id.tv_thumbs_count)); // the server's count after the like (it had 3)
        // The second tap is checked without running the host, so the refusal comes before any
        // answer from the server; the server's like_count stays 4.
        detail.findViewById(R.id.civ_thumb).performClick();
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("4", read("dsid=8&paras=60057", "like_count"));

        detail.findViewById(R.id.civ_comment).performClick();
        ReplyActivity reply = host.until(ReplyActivity.class);
        assertEquals("评论", text(reply, R.id.tvTitle));
        reply.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        submit(reply, "山水画得真美");
        assertEquals("发表成功，请等待管理员审核", ShadowToast.getTextOfLatestToast());
        pull(detail.findViewById(R.id.pull_to_refresh));
        host.run(800);
        // Child 0 is the header, so child 1 holds the newest comment; a plain comment hides its
        // ll_reply block.
        View first = comments.getChildAt(1);
        assertEquals("山水画得真美", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.ll_reply).getVisibility());

        // A reply to that comment becomes the first row, and its ll_reply shows the author and
        // text it answers.
        first.findViewById(R.id.btn_reply).performClick();
        reply = host.until(ReplyActivity.class);
        assertEquals("回复", text(reply, R.id.tvTitle));
        submit(reply, "谢谢老师");
        pull(detail.findViewById(R.id.pull_to_refresh));
        host.run(800);
        first = comments.getChildAt(1);
        assertEquals("谢谢老师", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_reply).getVisibility());
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_argued)).getText().toString());
        assertEquals("山水画得真美", ((TextView) first.findViewById(R.id.tv_argued_content)).getText().toString());
        // 13 is the 11 comments plus the new comment plus the reply.
        assertEquals("13", text(detail, R.id.tv_comment_count)); // as many as the server holds
    }

    @Test
    public void aLikeTheServerAlreadyHasIsNotSentAgainAndACommentOnAMissingArticleGetsTheServersMessage() throws Exception {
        // Position 2 is an item this account liked before; even after a tap and an 800 ms wait the
        // app refuses, and the server's like_count stays 2.
        ArtAppreciateDetailActivity detail = openArtItem("student02", 2); // 《清明上河图》赏析, liked by student02 before
        detail.findViewById(R.id.civ_thumb).performClick();
        host.run(800);
        assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("2", read("dsid=8&paras=60056", "like_count"));

        // A request for comment target 1 is built by hand and passed in the intent, so
        // ReplyActivity posts to an article the server lacks; it toasts the server's error text
        // and stays current.
        CommentRequest gone = new CommentRequest();
        gone.setCt_id("1");
        gone.setCsrfToken(detail.getUserInfo().getAppToken());
        ReplyActivity reply = (ReplyActivity) host.start(new Intent(host.app(), ReplyActivity.class).putExtra("commentRequest", gone));
        submit(reply, "还在吗");
        assertEquals("评论的内容不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == reply);
    }

    private void submit(ReplyActivity reply, String words) throws Exception {
        ((TextView) reply.findViewById(R.id.etLeave)).setText(words);
        reply.findViewById(R.id.tvSubmit).performClick();
        host.run(800);
    }

    /**
     * Reads a TextView's text by id; the cast throws if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
