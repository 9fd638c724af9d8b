/*
 * Tests the screens behind the third holiday guide: time stories, the family-love and gift votes,
 * and the filial piety wall. The time-story test walks a story photo by photo in both directions
 * and survives a recreation. It then fills a share form that is rejected step by step, uploads
 * four photos out of order, taps post twice, and checks after a refresh that exactly one story was
 * added. The other tests vote, suggest and wish, and reopen the screen to see the new entry. All
 * use HolidayTest's host and helpers.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.prironor.photopicker.photopreview.PhotoPreviewActivity;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StubbornineTest extends HolidayTest {
    /**
     * One row per photo slot of the share form, in form order. Each row holds the year, month and
     * description fields and then the add-photo button, so PHOTOS[i][3] is slot i's button.
     */
    private static final int[][] PHOTOS = {{R.id.etYear, R.id.etMonth, R.id.etDescrible, R.id.ivAddPhoto},
        {R.id.etYear2, R.id.etMonth2, R.id.etDescrible2, R.id.ivAddPhoto2},
        {R.id.etYear3, R.id.etMonth3, R.id.etDescrible3, R.id.ivAddPhoto3},
        {R.id.etYear4, R.id.etMonth4, R.id.etDescrible4, R.id.ivAddPhoto4}};

    /**
     * Clicks the photo area inside the row at that position, not the row itself, and returns the
     * detail screen it opens.
     */
    private Activity openStory(Activity stories, int position) throws Exception {
        item(stories, R.id.recyclerView, position).findViewById(R.id.llPhotoClick).performClick();
        return host.until(StubbornineFestivalTimeDetailActivity.class);
    }

    @Test
    public void aTimeStoryIsBrowsedPhotoByPhotoAndASharedOneOfFourPhotosShows() throws Exception {
        guide(3, StubbornineFestivalGuideActivity.class);
        Activity stories = tap(R.id.tvLuckyMoney, StubbornineTimeActivity.class);
        see(stories, "小红的时光故事");
        openStory(stories, 0).finish(); // left before its photos have come
        // Running the host after leaving lets the first story's pending load complete with no
        // screen showing it, before the story is opened again.
        host.run(1500);
        Activity story = openStory(stories, 0);
        see(story, "2010年5月\n出生啦");
        story = host.recreate(); // turned: the story is built anew
        see(story, "2010年5月\n出生啦");
        story.findViewById(R.id.ivToRight).performClick();
        assertEquals("2014年5月\n上幼儿园", text(story, R.id.tvContent));
        // Right steps forward and left wraps around: from the first photo, right shows the second,
        // left returns to the first, and left again shows the last.
        story.findViewById(R.id.ivToLeft).performClick();
        story.findViewById(R.id.ivToLeft).performClick();
        assertEquals("2022年5月\n今天的我", text(story, R.id.tvContent));
        // The preview gets the photo now shown, which is the last one after the wrap.
        story.findViewById(R.id.ivTiTleImg).performClick();
        assertTrue(host.until(PhotoPreviewActivity.class).getIntent()
                .getStringArrayListExtra("extra_photos").get(0).endsWith("time_1_3.png"));

        back(StubbornineTimeActivity.class);
        story = openStory(stories, 2); // a story of two photos
        see(story, "2012年9月\n上小学");
        // With two photos, two rights come back to the first, and one left from the first shows
        // the second.
        story.findViewById(R.id.ivToRight).performClick();
        story.findViewById(R.id.ivToRight).performClick();
        assertEquals("2012年9月\n上小学", text(story, R.id.tvContent));
        story.findViewById(R.id.ivToLeft).performClick();
        assertEquals("2024年1月\n学会骑车", text(story, R.id.tvContent));
        tap(R.id.ivSharePhoto, StubbornineFestivalShareActivity.class); // a story shares a time story
        back(StubbornineTimeActivity.class);
        Activity share = tap(R.id.llSharePhoto, StubbornineFestivalShareActivity.class);
        // With nothing filled in, validation stops at slot 1's missing fields.
        share.findViewById(R.id.ivSharePhoto).performClick();
        assertEquals("第1张照片的信息没有填写完整哦", ShadowToast.getTextOfLatestToast());
        // Years typed are 1930 for slot 0 and 2012 + 3i for the rest (2015, 2018, 2021); every
        // month is 6. That leaves only slot 0 with a year too early to pass.
        for (int i = 0; i < 4; i++) {
            type(share, PHOTOS[i][0], String.valueOf(i == 0 ? 1930 : 2012 + 3 * i));
            type(share, PHOTOS[i][1], "6");
            type(share, PHOTOS[i][2], "我的第" + (i + 1) + "个时刻");
        }
        share.findViewById(R.id.ivSharePhoto).performClick();
        // The year check runs after the completeness check and still names the first failing slot.
        assertEquals("第1张照片的年份有问题哦，1939年之前还没有照相机呢", ShadowToast.getTextOfLatestToast());
        // Once slot 1 holds 2012 its text passes, so the next check is that a photo has been
        // uploaded.
        type(share, R.id.etYear, "2012");
        share.findViewById(R.id.ivSharePhoto).performClick();
        assertEquals("第1张照片还没有上传哦", ShadowToast.getTextOfLatestToast());
        for (int i : new int[] {1, 0, 2, 3}) { // the second photo first
            pickImage(share, PHOTOS[i][3]);
            toast("图片上传成功");
            // Clears the recorded toasts so that each upload's success message is matched afresh.
            ShadowToast.reset();
        }
        share.findViewById(R.id.ivSharePhoto).performClick();
        share.findViewById(R.id.ivSharePhoto).performClick(); // tapped twice: posted once
        host.until(StubbornineTimeActivity.class);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        ((PullBaseView.OnHeaderRefreshListener) stories).onHeaderRefresh(null);
        host.run(1500);
        // Four rows after the refresh means the double tap added exactly one story.
        assertEquals(4, find(stories.findViewById(R.id.recyclerView), RecyclerView.class).getAdapter().getItemCount());
        // The new story opens on slot 1 despite the upload order, and left from it wraps to slot
        // 4.
        story = openStory(stories, 0);
        see(story, "2012年6月\n我的第1个时刻");
        story.findViewById(R.id.ivToLeft).performClick();
        assertEquals("2021年6月\n我的第4个时刻", text(story, R.id.tvContent));
    }

    @Test
    public void familyLoveTakesOneMultiVoteAndASuggestionAndTheGiftVoteShowsItsShare() throws Exception {
        guide(3, StubbornineFestivalGuideActivity.class);
        Activity info = tap(R.id.ivHolidayPhoto, StubbornineInfoActivity.class);
        // The first option is then shown as 25% before any vote.
        see(info, "帮家里做家务");
        ListView list = (ListView) info.findViewById(R.id.lvListView);
        assertEquals("25%", ((TextView) list.getChildAt(0).findViewById(R.id.tvProgress)).getText().toString());
        // Voting with no option chosen is refused with a prompt.
        info.findViewById(R.id.ivVote).performClick();
        assertEquals("请选择你的投票项", ShadowToast.getTextOfLatestToast());
        // Two options are selected so that one vote counts for both.
        list.getChildAt(0).findViewById(R.id.ivVoteSelect).performClick();
        list.getChildAt(1).findViewById(R.id.ivVoteSelect).performClick();
        info.findViewById(R.id.ivVote).performClick();
        toast("投票成功，感谢你的参与");
        see(info, "27%"); // the shares of the new total
        // A second vote by the same user is refused even with a different choice.
        list.getChildAt(0).findViewById(R.id.ivVoteSelect).performClick();
        info.findViewById(R.id.ivVote).performClick();
        toast("不能重复投票哦~");

        info.findViewById(R.id.llAddVote).performClick();
        // An empty suggestion is refused before typing.
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择你的投票项...", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.cetContent, "陪奶奶下棋");
        dialog().findViewById(R.id.btnSubmit).performClick();
        toast("投稿成功");

        // The painting tab and the pen gift are picked before the gift vote is cast.
        info.findViewById(R.id.ivPainting).performClick();
        info.findViewById(R.id.rlPen).performClick();
        info.findViewById(R.id.ivGiftVote).performClick();
        toast("投票成功，感谢你的参与");
        info.findViewById(R.id.ivVoteResult).performClick();
        host.run(1500);
        // The result shows the pen's share of all gift votes after this vote.
        assertEquals("7%", text(info, R.id.tvPen));

        // Reopening the info screen from the guide shows the suggestion, so it was stored and not
        // only toasted.
        back(StubbornineFestivalGuideActivity.class);
        see(tap(R.id.ivHolidayPhoto, StubbornineInfoActivity.class), "陪奶奶下棋");
    }

    @Test
    public void theFilialPietyWallTakesAWish() throws Exception {
        guide(3, StubbornineFestivalGuideActivity.class);
        Activity wall = tap(R.id.ivHolidayHope, StubbornineFilialPietyActivity.class);
        see(wall, "拗九节给奶奶送了拗九粥。");
        wall.findViewById(R.id.llWriteCard).performClick();
        // An empty wish only toasts a prompt and keeps the dialog open for typing.
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的祝福...", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.cetContent, "祝爷爷奶奶健康长寿");
        dialog().findViewById(R.id.btnSubmit).performClick();
        toast("提交成功，等待管理员审核");

        back(StubbornineFestivalGuideActivity.class);
        // The wish shows again on a freshly opened wall.
        see(tap(R.id.ivHolidayHope, StubbornineFilialPietyActivity.class), "祝爷爷奶奶健康长寿");
        back(StubbornineFestivalGuideActivity.class);
        host.run(10000); // the wall that was left stops its loop
    }
}
