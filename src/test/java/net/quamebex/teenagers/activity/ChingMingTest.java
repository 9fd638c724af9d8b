/*
 * Robolectric tests of the ChingMing festival screens, driven through HolidayTest's helpers. Each
 * test opens the guide at index 4 of the festival grid and taps into its screens. The first test
 * covers the memorial offerings and the memorial message wall. The second covers the blessing wall
 * and the couplet quiz. The private post helper drives the submit dialog and refresh that both
 * walls share.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChingMingTest extends HolidayTest {
    /** Posts on a wall through its dialog (an empty message first), then pulls the wall to see it. */
    private void post(Activity wall, String message) throws Exception {
        // dialog() reads the latest dialog, so the wall's submit dialog must be opened here before
        // any lookup in it.
        wall.findViewById(R.id.llSubmitMsg).performClick();
        dialog().findViewById(R.id.btnSubmit).performClick();
        // An empty message is rejected on the click itself, so the latest toast can be checked at
        // once without running the clock.
        assertEquals("请输入你的留言...", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.cetContent, message);
        dialog().findViewById(R.id.btnSubmit).performClick();
        // Submission is asynchronous, so toast() polls up to 10 s of the app clock for the
        // confirmation.
        toast("提交成功，等待管理员审核");
        // The posted message only appears after the wall reloads, which the pull triggers.
        pull(wall, R.id.pull_to_refresh);
        see(wall, message);
    }

    @Test
    public void eachOfferingIsALikeWithItsDialogOnceAndTheMemorialWallTakesAMessage() throws Exception {
        guide(4, ChingMingFestivalGuideActivity.class);
        Activity memorial = tap(R.id.ivHolidayPhoto, ChingMingMemorialActivity.class);
        int[] offerings = {R.id.ivIncense, R.id.ivFlowers, R.id.ivCandle, R.id.ivAlcohol, R.id.ivSong};
        String[] said = {"上香", "献花", "点烛", "献酒", "献歌"};
        for (int i = 0; i < offerings.length; i++) {
            // Keeping the current latest dialog lets the loop below notice when the offering's own
            // dialog replaces it.
            Dialog before = dialog();
            memorial.findViewById(offerings[i]).performClick();
            // Polls at most 50 × 200 ms, which is 10 s of app clock, until a new dialog becomes
            // the latest. If none comes, the assertion below fails and reports the dialog's text.
            for (int k = 0; k < 50 && dialog() == before; k++) {
                host.run(200);
            }
            assertTrue(dialogText(), dialogText().contains("为英烈" + said[i] + "成功"));
            // Closing the success dialog before the next offering keeps the next dialog-change
            // check from matching this one.
            dialog().findViewById(R.id.tvOk).performClick();
        }
        // Flowers were already offered in the loop, so a repeat tap must only toast a refusal.
        memorial.findViewById(R.id.ivFlowers).performClick();
        toast("不能重复操作哦~");

        Activity wall = tap(R.id.llCheckMsg, ChingMingMemorialMsgActivity.class);
        see(wall, "缅怀先烈，珍惜今天。");
        post(wall, "先烈的精神永远激励我们");
    }

    @Test
    public void theBlessingWallTakesAMessageAndTheCoupletQuizChecksTheNextLine() throws Exception {
        guide(4, ChingMingFestivalGuideActivity.class);
        Activity wall = tap(R.id.ivHolidayHope, ChingMingMessageActivity.class);
        see(wall, "致敬英雄！");
        post(wall, "向英雄致敬，好好学习");

        back(ChingMingFestivalGuideActivity.class);
        Activity talk = tap(R.id.ivHolidayWishWall, ChingMingTalkActivity.class);
        // The quiz title shows one of these three first lines. The map gives the matching second
        // line, so the test holds whichever line is shown. Any other title yields a null answer
        // and fails the later comparison.
        Map<String, String> lines = new HashMap<>();
        lines.put("清明时节雨纷纷", "路上行人欲断魂");
        lines.put("借问酒家何处有", "牧童遥指杏花村");
        lines.put("梨花风起正清明", "游子寻春半出城");
        String answer = lines.get(text(talk, R.id.tvTitle));
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入对答诗句", ShadowToast.getTextOfLatestToast());
        type(talk, R.id.etContent, "春眠不觉晓");
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("答案错误，请重试~", ShadowToast.getTextOfLatestToast());
        // tvCheckAnswer fills the entry field with the expected line, which is then submitted as
        // is.
        talk.findViewById(R.id.tvCheckAnswer).performClick();
        assertEquals(answer, text(talk, R.id.etContent));
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("答案正确~", ShadowToast.getTextOfLatestToast());
        // A correct answer also clears the entry field.
        assertEquals("", text(talk, R.id.etContent));
    }
}
