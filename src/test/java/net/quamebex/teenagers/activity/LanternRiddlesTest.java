/*
 * Plays the lantern-festival riddle screen, reached from the festival guide that HolidayTest
 * opens. It checks an empty answer and a wrong one, then submits the answer that ivCheck fills in.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LanternRiddlesTest extends HolidayTest {
    @Test
    public void aRiddleFromTheServerIsCheckedAndItsAnswerShownOnRequest() throws Exception {
        // The server picks the riddle, so the expected answer is looked up by the riddle text
        // shown; all three possible riddles are listed.
        Map<String, String> answers = new HashMap<>();
        answers.put("一口咬掉牛尾巴", "告");
        answers.put("有面没有口，有脚没有手", "桌子");
        answers.put("千条线，万条线，掉到水里看不见", "雨");
        guide(2, LanternFestivalGuideActivity.class);
        Activity riddles = tap(R.id.ivHolidayPhoto, LanternRiddlesActivity.class);
        String answer = answers.get(text(riddles, R.id.tvRiddlesContent));
        assertEquals("（打一", text(riddles, R.id.tvRiddlesTitle).substring(0, 3));

        riddles.findViewById(R.id.ivSubmit).performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        type(riddles, R.id.etAnswer, "不知道");
        riddles.findViewById(R.id.ivSubmit).performClick();
        // A wrong answer shows the result dialog on the wrong-answer background; the right answer
        // shows it with no background.
        Drawable wrong = dialog().findViewById(R.id.rlAnswer).getBackground();
        assertEquals(R.drawable.ic_answer_wrong, shadowOf(wrong).getCreatedFromResId());
        dialog().findViewById(R.id.ivBack).performClick();

        riddles.findViewById(R.id.ivCheck).performClick();
        assertEquals(answer, text(riddles, R.id.etAnswer));
        riddles.findViewById(R.id.ivSubmit).performClick();
        assertNull(dialog().findViewById(R.id.rlAnswer).getBackground());
    }
}
