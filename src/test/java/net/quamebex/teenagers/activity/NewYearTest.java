/*
 * Checks the New Year wish wall, hopes and two screens that are started directly, building on
 * HolidayTest's login and guide helpers. Wishes scroll across a barrage layout, so card() polls it
 * until the wanted text appears, then reports which card background it was drawn on.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewYearTest extends HolidayTest {
    /** The card (background resource) of the wish with this text, once it crosses the wall. */
    private int card(Activity wall, String wish) throws Exception {
        ViewGroup barrage = (ViewGroup) wall.findViewById(R.id.mBarrageLayout);
        // Up to 60 checks 500 ms apart, about 30 s of app time; each check scans every child of
        // the barrage for the wish.
        for (int i = 0; i < 60; i++) {
            for (int c = 0; c < barrage.getChildCount(); c++) {
                TextView content = (TextView) barrage.getChildAt(c).findViewById(R.id.tvContent);
                if (content.getText().toString().contains(wish)) {
                    // Returns the resource the background was created from, so it can be compared
                    // with a drawable id.
                    return shadowOf(content.getBackground()).getCreatedFromResId();
                }
            }
            host.run(500);
        }
        throw new AssertionError(wish + " not on the wall");
    }

    @Test
    public void aWishSentInACardShowsOnTheWallInThatCard() throws Exception {
        guide(0, NewYearGuideActivity.class);
        Activity wall = tap(R.id.ivHolidayWishWall, NewYearWishWallActivity.class);
        assertEquals(R.drawable.ic_barrage2, card(wall, "希望爷爷奶奶身体健康"));

        // Sending with no text is refused by a toast. Picking ivCard4 and tapping the selected
        // card opens the text dialog, and llWriteCard then sends the wish.
        Activity share = tap(R.id.llWriteCard, NewYearWishShareActivity.class);
        share.findViewById(R.id.llWriteCard).performClick();
        assertEquals("请输入你的祝福", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ivCard4).performClick();
        share.findViewById(R.id.ivSelectedCard).performClick();
        type(dialog(), R.id.cetContent, "新的一年天天向上");
        dialog().findViewById(R.id.btnSubmit).performClick();
        share.findViewById(R.id.llWriteCard).performClick();
        toast("提交成功，等待管理员审核");

        back(NewYearGuideActivity.class);
        wall = tap(R.id.ivHolidayWishWall, NewYearWishWallActivity.class);
        // The fourth card chosen above must be drawn as ic_barrage4 when the wish crosses the
        // wall.
        assertEquals(R.drawable.ic_barrage4, card(wall, "新的一年天天向上"));
        back(NewYearGuideActivity.class);
        host.run(10000); // the wall that was left stops its loop
    }

    @Test
    public void aHopeMadeIsAmongMyHopesAndComesTrueOnce() throws Exception {
        guide(0, NewYearGuideActivity.class);
        tap(R.id.ivHolidayHope, NewYearHopeHomeActivity.class).findViewById(R.id.ivHope).performClick();
        // An empty hope is refused by a toast; a typed one is made and confirmed by a toast.
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的愿望...", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.cetContent, "学会弹钢琴");
        dialog().findViewById(R.id.btnSubmit).performClick();
        toast("许愿成功");

        Activity mine = tap(R.id.ivMyHope, NewYearMyHopeActivity.class);
        see(mine, "的心愿");
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Tapping the first hope shows its text, and confirming marks it come true, so ivComeTrue
        // shows on its row after a run. A second confirm only shows the already-come-true message
        // in the dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("学会弹钢琴", ((TextView) dialog().findViewById(R.id.tvContent)).getText().toString());
        dialog().findViewById(R.id.btnSubmit).performClick();
        toast("恭喜你，该愿望已实现");
        host.run(300);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivComeTrue).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText().contains("该愿望已实现，请勿重复点击"));
    }

    /** NewYearHopeLeaveActivity and NewYearArticleDetailsActivity are started by no screen. */
    @Test
    public void theHopeFormAndTheArticlePageThatNoScreenOpens() throws Exception {
        host.logIn("student01", "teen2024");
        // Started with board id "2" and day type "0" as extras; an empty submit is refused, and a
        // sent message closes the form.
        Activity leave = host.start(new Intent(host.app(), NewYearHopeLeaveActivity.class)
                .putExtra("boardId", "2").putExtra("dayType", "0"));
        leave.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入你的心愿(100个字以内)", ShadowToast.getTextOfLatestToast());
        type(leave, R.id.etLeave, "去看大海");
        leave.findViewById(R.id.tvSubmit).performClick();
        toast("提交成功，等待管理员审核");
        assertTrue(leave.isFinishing());

        // Loads article "767" and must put its HTML into the WebView through loadDataWithBaseURL.
        Activity article = host.start(new Intent(host.app(), NewYearArticleDetailsActivity.class)
                .putExtra("paramId", "767"));
        host.run(1500);
        WebView web = (WebView) article.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("元旦指公历新年的第一天"));
    }
}
