package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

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
public class YouthDayTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the oath button of the screen in front: its dialog shows, and its own button closes it. */
    private void swear(Activity a) {
        a.findViewById(R.id.btnSwear).performClick();
        Dialog oath = ShadowDialog.getLatestDialog();
        assertTrue(oath.isShowing());
        oath.findViewById(R.id.btnSubmit).performClick();
        assertFalse(oath.isShowing());
    }

    @Test
    public void theQuizChecksTheChosenOptionAgainstTheServersAnswerAndShowsItOnRequest() throws Exception {
        Holidays.guide(host, 5, YouthDayGuideActivity.class);
        Activity quiz = Holidays.tap(host, R.id.ivHolidayHope, YouthDayInterlocutionActivity.class);
        Holidays.see(host, quiz, "五四");
        ListView options = (ListView) quiz.findViewById(R.id.lvAnswer);
        Holidays.see(host, quiz, "D");

        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答错误，请重试~", ShadowToast.getTextOfLatestToast());
        options.performItemClick(null, 0, 0);
        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答错误，请重试~", ShadowToast.getTextOfLatestToast());
        options.performItemClick(null, 1, 1);
        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答正确~", ShadowToast.getTextOfLatestToast());

        host.run(1500);
        quiz.findViewById(R.id.btnCheck).performClick();
        host.run(1500);
        assertTrue(((CheckBox) options.getChildAt(1).findViewById(R.id.cbChoice)).isChecked());
        assertFalse(((CheckBox) options.getChildAt(0).findViewById(R.id.cbChoice)).isChecked());

        Holidays.back(host, YouthDayGuideActivity.class);
        swear(Holidays.tap(host, R.id.tvLuckyMoney, YouthDaySwearActivity.class));
    }

    @Test
    public void childrensDayOpensTheJoiningCeremonyWithItsOath() throws Exception {
        Activity guide = Holidays.guide(host, 7, ChildrenFestivalGuideActivity.class);
        guide.findViewById(R.id.ivHolidayHope).performClick();
        assertEquals("暂未开发", ShadowToast.getTextOfLatestToast());
        swear(Holidays.tap(host, R.id.tvLuckyMoney, EnqueueActivity.class));
    }
}
