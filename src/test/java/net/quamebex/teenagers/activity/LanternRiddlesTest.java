package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanternRiddlesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static int background(View v) {
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aRiddleFromTheServerIsCheckedAndItsAnswerShownOnRequest() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("一口咬掉牛尾巴", "告");
        answers.put("有面没有口，有脚没有手", "桌子");
        answers.put("千条线，万条线，掉到水里看不见", "雨");

        Holidays.guide(host, 2, LanternFestivalGuideActivity.class);
        Activity riddles = Holidays.tap(host, R.id.ivHolidayPhoto, LanternRiddlesActivity.class);
        String riddle = ((TextView) riddles.findViewById(R.id.tvRiddlesContent)).getText().toString();
        String answer = answers.get(riddle);
        assertEquals("（打一", ((TextView) riddles.findViewById(R.id.tvRiddlesTitle)).getText().toString().substring(0, 3));

        riddles.findViewById(R.id.ivSubmit).performClick();
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        TextView typed = (TextView) riddles.findViewById(R.id.etAnswer);
        typed.setText("不知道");
        riddles.findViewById(R.id.ivSubmit).performClick();
        View answered = ShadowDialog.getLatestDialog().findViewById(R.id.rlAnswer);
        assertEquals(R.drawable.ic_answer_wrong, background(answered));
        ShadowDialog.getLatestDialog().findViewById(R.id.ivBack).performClick();

        riddles.findViewById(R.id.ivCheck).performClick();
        assertEquals(answer, typed.getText().toString());
        riddles.findViewById(R.id.ivSubmit).performClick();
        answered = ShadowDialog.getLatestDialog().findViewById(R.id.rlAnswer);
        assertNotEquals(R.drawable.ic_answer_wrong, background(answered));
    }
}
