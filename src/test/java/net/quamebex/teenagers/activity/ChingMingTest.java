package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChingMingTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Posts a message on a wall through its dialog (an empty one first), then pulls the wall. */
    private void post(Activity wall, String message) throws Exception {
        wall.findViewById(R.id.llSubmitMsg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的留言...", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.cetContent)).setText(message);
        dialog.findViewById(R.id.btnSubmit).performClick();
        Holidays.toast(host, "提交成功，等待管理员审核");
        Holidays.pull(host, wall, R.id.pull_to_refresh);
        Holidays.see(host, wall, message);
    }

    @Test
    public void eachOfferingIsALikeWithItsDialogOnceAndTheMemorialWallTakesAMessage() throws Exception {
        Holidays.guide(host, 4, ChingMingFestivalGuideActivity.class);
        Activity memorial = Holidays.tap(host, R.id.ivHolidayPhoto, ChingMingMemorialActivity.class);
        int[] offerings = {R.id.ivIncense, R.id.ivFlowers, R.id.ivCandle, R.id.ivAlcohol, R.id.ivSong};
        String[] said = {"上香", "献花", "点烛", "献酒", "献歌"};
        for (int i = 0; i < offerings.length; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            memorial.findViewById(offerings[i]).performClick();
            for (int k = 0; k < 50 && ShadowDialog.getLatestDialog() == before; k++) {
                host.run(200);
            }
            assertTrue(Holidays.dialogText(), Holidays.dialogText().contains("为英烈" + said[i] + "成功"));
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        }
        memorial.findViewById(R.id.ivFlowers).performClick();
        Holidays.toast(host, "不能重复操作哦~");

        Activity wall = Holidays.tap(host, R.id.llCheckMsg, ChingMingMemorialMsgActivity.class);
        Holidays.see(host, wall, "缅怀先烈，珍惜今天。");
        post(wall, "先烈的精神永远激励我们");
    }

    @Test
    public void theBlessingWallTakesAMessageAndTheCoupletQuizChecksTheNextLine() throws Exception {
        Holidays.guide(host, 4, ChingMingFestivalGuideActivity.class);
        Activity wall = Holidays.tap(host, R.id.ivHolidayHope, ChingMingMessageActivity.class);
        Holidays.see(host, wall, "致敬英雄！");
        post(wall, "向英雄致敬，好好学习");

        Holidays.back(host, ChingMingFestivalGuideActivity.class);
        Activity talk = Holidays.tap(host, R.id.ivHolidayWishWall, ChingMingTalkActivity.class);
        Map<String, String> lines = new HashMap<>();
        lines.put("清明时节雨纷纷", "路上行人欲断魂");
        lines.put("借问酒家何处有", "牧童遥指杏花村");
        lines.put("梨花风起正清明", "游子寻春半出城");
        String answer = lines.get(((TextView) talk.findViewById(R.id.tvTitle)).getText().toString());
        TextView typed = (TextView) talk.findViewById(R.id.etContent);
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入对答诗句", ShadowToast.getTextOfLatestToast());
        typed.setText("春眠不觉晓");
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("答案错误，请重试~", ShadowToast.getTextOfLatestToast());
        talk.findViewById(R.id.tvCheckAnswer).performClick();
        assertEquals(answer, typed.getText().toString());
        talk.findViewById(R.id.tvSubmit).performClick();
        assertEquals("答案正确~", ShadowToast.getTextOfLatestToast());
        assertEquals("", typed.getText().toString());
    }
}
