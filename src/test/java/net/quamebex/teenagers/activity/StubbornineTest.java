package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.prironor.photopicker.photopreview.PhotoPreviewActivity;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StubbornineTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // frames only as the app's clock runs: the wall's animations would otherwise drive the clock
        ShadowChoreographer.setPaused(true);
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void aTimeStoryIsBrowsedPhotoByPhotoAndASharedOneOfFourPhotosShows() throws Exception {
        Holidays.guide(host, 3, StubbornineFestivalGuideActivity.class);
        Activity stories = Holidays.tap(host, R.id.tvLuckyMoney, StubbornineTimeActivity.class);
        Holidays.see(host, stories, "小红的时光故事");
        Holidays.item(stories, R.id.recyclerView, 0).findViewById(R.id.llPhotoClick).performClick();
        Activity story = host.until(StubbornineFestivalTimeDetailActivity.class);
        Holidays.see(host, story, "2010年5月\n出生啦");
        story.findViewById(R.id.ivToRight).performClick();
        assertEquals("2014年5月\n上幼儿园", text(story, R.id.tvContent));
        story.findViewById(R.id.ivToLeft).performClick();
        story.findViewById(R.id.ivToLeft).performClick();
        assertEquals("2022年5月\n今天的我", text(story, R.id.tvContent));
        story.findViewById(R.id.ivTiTleImg).performClick();
        assertTrue(host.until(PhotoPreviewActivity.class).getIntent()
                .getStringArrayListExtra("extra_photos").get(0).endsWith("time_1_3.png"));

        Holidays.back(host, StubbornineTimeActivity.class);
        Activity share = Holidays.tap(host, R.id.llSharePhoto, StubbornineFestivalShareActivity.class);
        share.findViewById(R.id.ivSharePhoto).performClick();
        assertEquals("第1张照片的信息没有填写完整哦", ShadowToast.getTextOfLatestToast());
        int[][] fields = {{R.id.etYear, R.id.etMonth, R.id.etDescrible, R.id.ivAddPhoto},
            {R.id.etYear2, R.id.etMonth2, R.id.etDescrible2, R.id.ivAddPhoto2},
            {R.id.etYear3, R.id.etMonth3, R.id.etDescrible3, R.id.ivAddPhoto3},
            {R.id.etYear4, R.id.etMonth4, R.id.etDescrible4, R.id.ivAddPhoto4}};
        type(share, R.id.etYear, "1930");
        type(share, R.id.etMonth, "6");
        type(share, R.id.etDescrible, "第一次");
        share.findViewById(R.id.ivSharePhoto).performClick();
        assertEquals("第1张照片的年份有问题哦，1939年之前还没有照相机呢", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            type(share, fields[i][0], String.valueOf(2012 + 3 * i));
            type(share, fields[i][1], "6");
            type(share, fields[i][2], "我的第" + (i + 1) + "个时刻");
        }
        share.findViewById(R.id.ivSharePhoto).performClick();
        assertEquals("第1张照片还没有上传哦", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            Holidays.pickImage(host, share, fields[i][3]);
            Holidays.toast(host, "图片上传成功");
            ShadowToast.reset();
        }
        share.findViewById(R.id.ivSharePhoto).performClick();
        host.until(StubbornineTimeActivity.class);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        ((PullBaseView.OnHeaderRefreshListener) stories).onHeaderRefresh(null);
        host.run(1500);
        Holidays.item(stories, R.id.recyclerView, 0).findViewById(R.id.llPhotoClick).performClick();
        story = host.until(StubbornineFestivalTimeDetailActivity.class);
        Holidays.see(host, story, "2012年6月\n我的第1个时刻");
        story.findViewById(R.id.ivToLeft).performClick();
        assertEquals("2021年6月\n我的第4个时刻", text(story, R.id.tvContent));
    }

    @Test
    public void familyLoveTakesOneMultiVoteAndASuggestionAndTheGiftVoteShowsItsShare() throws Exception {
        Holidays.guide(host, 3, StubbornineFestivalGuideActivity.class);
        Activity info = Holidays.tap(host, R.id.ivHolidayPhoto, StubbornineInfoActivity.class);
        Holidays.see(host, info, "帮家里做家务");
        ListView list = (ListView) info.findViewById(R.id.lvListView);
        assertEquals("25%", ((TextView) list.getChildAt(0).findViewById(R.id.tvProgress)).getText().toString());
        info.findViewById(R.id.ivVote).performClick();
        assertEquals("请选择你的投票项", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.ivVoteSelect).performClick();
        list.getChildAt(1).findViewById(R.id.ivVoteSelect).performClick();
        info.findViewById(R.id.ivVote).performClick();
        Holidays.toast(host, "投票成功，感谢你的参与");
        Holidays.see(host, info, "28%");
        list.getChildAt(0).findViewById(R.id.ivVoteSelect).performClick();
        info.findViewById(R.id.ivVote).performClick();
        Holidays.toast(host, "不能重复投票哦~");

        info.findViewById(R.id.llAddVote).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择你的投票项...", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.cetContent)).setText("陪奶奶下棋");
        dialog.findViewById(R.id.btnSubmit).performClick();
        Holidays.toast(host, "投稿成功");

        info.findViewById(R.id.ivPainting).performClick();
        info.findViewById(R.id.rlPen).performClick();
        info.findViewById(R.id.ivGiftVote).performClick();
        Holidays.toast(host, "投票成功，感谢你的参与");
        info.findViewById(R.id.ivVoteResult).performClick();
        host.run(1500);
        assertEquals("7%", text(info, R.id.tvPen));

        Holidays.back(host, StubbornineFestivalGuideActivity.class);
        Holidays.see(host, Holidays.tap(host, R.id.ivHolidayPhoto, StubbornineInfoActivity.class), "陪奶奶下棋");
    }

    @Test
    public void theFilialPietyWallTakesAWish() throws Exception {
        Holidays.guide(host, 3, StubbornineFestivalGuideActivity.class);
        Activity wall = Holidays.tap(host, R.id.ivHolidayHope, StubbornineFilialPietyActivity.class);
        Holidays.see(host, wall, "拗九节给奶奶送了拗九粥。");
        wall.findViewById(R.id.llWriteCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的祝福...", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.cetContent)).setText("祝爷爷奶奶健康长寿");
        dialog.findViewById(R.id.btnSubmit).performClick();
        Holidays.toast(host, "提交成功，等待管理员审核");

        Holidays.back(host, StubbornineFestivalGuideActivity.class);
        wall = Holidays.tap(host, R.id.ivHolidayHope, StubbornineFilialPietyActivity.class);
        Holidays.see(host, wall, "祝爷爷奶奶健康长寿");
    }
}
