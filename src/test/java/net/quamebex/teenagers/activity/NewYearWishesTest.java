package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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
public class NewYearWishesTest {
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

    /** The card background of the wish with this text on the wall (a resource id). */
    private int card(Activity wall, String wish) throws Exception {
        ViewGroup barrage = (ViewGroup) wall.findViewById(R.id.mBarrageLayout);
        for (int i = 0; i < 60; i++) {
            for (int c = 0; c < barrage.getChildCount(); c++) {
                TextView content = (TextView) barrage.getChildAt(c).findViewById(R.id.tvContent);
                if (content.getText().toString().contains(wish)) {
                    return shadowOf(content.getBackground()).getCreatedFromResId();
                }
            }
            host.run(500);
        }
        throw new AssertionError(wish + " not on the wall");
    }

    @Test
    public void aWishSentInACardShowsOnTheWallInThatCard() throws Exception {
        Holidays.guide(host, 0, NewYearGuideActivity.class);
        Activity wall = Holidays.tap(host, R.id.ivHolidayWishWall, NewYearWishWallActivity.class);
        assertEquals(R.drawable.ic_barrage2, card(wall, "希望爷爷奶奶身体健康"));

        Activity share = Holidays.tap(host, R.id.llWriteCard, NewYearWishShareActivity.class);
        share.findViewById(R.id.llWriteCard).performClick();
        assertEquals("请输入你的祝福", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ivCard4).performClick();
        share.findViewById(R.id.ivSelectedCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.cetContent)).setText("新的一年天天向上");
        dialog.findViewById(R.id.btnSubmit).performClick();
        share.findViewById(R.id.llWriteCard).performClick();
        Holidays.toast(host, "提交成功，等待管理员审核");

        Holidays.back(host, NewYearGuideActivity.class);
        wall = Holidays.tap(host, R.id.ivHolidayWishWall, NewYearWishWallActivity.class);
        assertEquals(R.drawable.ic_barrage4, card(wall, "新的一年天天向上"));
    }

    @Test
    public void aHopeMadeIsAmongMyHopesAndComesTrueOnce() throws Exception {
        Holidays.guide(host, 0, NewYearGuideActivity.class);
        Activity home = Holidays.tap(host, R.id.ivHolidayHope, NewYearHopeHomeActivity.class);
        home.findViewById(R.id.ivHope).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的愿望...", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.cetContent)).setText("学会弹钢琴");
        dialog.findViewById(R.id.btnSubmit).performClick();
        Holidays.toast(host, "许愿成功");

        Activity mine = Holidays.tap(host, R.id.ivMyHope, NewYearMyHopeActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView);
        Holidays.see(host, mine, "的心愿");
        list.performItemClick(list.getChildAt(0), 0, 0);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("学会弹钢琴", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnSubmit).performClick();
        Holidays.toast(host, "恭喜你，该愿望已实现");
        host.run(300);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivComeTrue).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(Holidays.dialogText().contains("该愿望已实现，请勿重复点击"));
    }

    /** NewYearHopeLeaveActivity and NewYearArticleDetailsActivity are started by no screen. */
    @Test
    public void theHopeFormAndTheArticlePageThatNoScreenOpens() throws Exception {
        host.logIn("student01", "teen2024");
        Activity leave = host.start(new Intent(host.app(), NewYearHopeLeaveActivity.class)
                .putExtra("boardId", "2").putExtra("dayType", "0"));
        leave.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入你的心愿(100个字以内)", ShadowToast.getTextOfLatestToast());
        ((TextView) leave.findViewById(R.id.etLeave)).setText("去看大海");
        leave.findViewById(R.id.tvSubmit).performClick();
        Holidays.toast(host, "提交成功，等待管理员审核");
        assertTrue(leave.isFinishing());

        Activity article = host.start(new Intent(host.app(), NewYearArticleDetailsActivity.class)
                .putExtra("paramId", "767"));
        host.run(1500);
        WebView web = (WebView) article.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("元旦指公历新年的第一天"));
    }
}
