/*
 * Tests the youth day screens under the fifth holiday guide and the joining ceremony under the
 * seventh. The quiz test submits with no choice, a wrong choice and then the right one, asks for
 * the answer, and checks that only the accepted option ends up checked. Both tests end by opening
 * an oath screen and closing its dialog through swear.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class YouthDayTest extends HolidayTest {
    /** Taps the oath button of the screen: its dialog shows, and its own button closes it. */
    private void swear(Activity a) {
        a.findViewById(R.id.btnSwear).performClick();
        Dialog oath = dialog();
        assertTrue(oath.isShowing());
        oath.findViewById(R.id.btnSubmit).performClick();
        assertFalse(oath.isShowing());
    }

    /**
     * Reads the check box of the laid-out row at i, so i counts visible rows from the top.
     */
    private static boolean checked(ListView options, int i) {
        return ((CheckBox) options.getChildAt(i).findViewById(R.id.cbChoice)).isChecked();
    }

    @Test
    public void theQuizChecksTheChosenOptionAgainstTheServersAnswerAndShowsItOnRequest() throws Exception {
        guide(5, YouthDayGuideActivity.class);
        Activity quiz = tap(R.id.ivHolidayHope, YouthDayInterlocutionActivity.class);
        see(quiz, "五四");
        see(quiz, "D");
        ListView options = (ListView) quiz.findViewById(R.id.lvAnswer);
        // Submitting with nothing chosen is treated as a wrong answer rather than getting a
        // separate prompt.
        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答错误，请重试~", ShadowToast.getTextOfLatestToast());
        // The clicks pass a null view, so the choice depends only on position and id.
        options.performItemClick(null, 0, 0);
        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答错误，请重试~", ShadowToast.getTextOfLatestToast());
        options.performItemClick(null, 1, 1);
        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals("回答正确~", ShadowToast.getTextOfLatestToast());

        host.run(1500);
        quiz.findViewById(R.id.btnCheck).performClick();
        host.run(1500);
        // After the answer is requested, option 1, the one accepted above, is checked and option 0
        // is left clear.
        assertTrue(checked(options, 1));
        assertFalse(checked(options, 0));

        back(YouthDayGuideActivity.class);
        swear(tap(R.id.tvLuckyMoney, YouthDaySwearActivity.class));
    }

    @Test
    public void childrensDayOpensTheJoiningCeremonyWithItsOath() throws Exception {
        // The seventh guide's hope entry only toasts that it is not built, while its lucky-money
        // entry opens the ceremony.
        guide(7, ChildrenFestivalGuideActivity.class).findViewById(R.id.ivHolidayHope).performClick();
        assertEquals("暂未开发", ShadowToast.getTextOfLatestToast());
        swear(tap(R.id.tvLuckyMoney, EnqueueActivity.class));
    }
}
