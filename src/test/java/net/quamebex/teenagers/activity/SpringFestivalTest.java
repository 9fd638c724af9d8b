/*
 * Tests the spring festival screens reached from the first holiday guide, using HolidayTest's host
 * and helpers. One test posts an opinion in the lucky-money poll, then checks that both progress
 * bars move and that the opinion joins its side's list. The other opens pictures from the
 * paper-cut and painting grids and checks that the preview receives the server's image.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import com.prironor.photopicker.photopreview.PhotoPreviewActivity;

import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SpringFestivalTest extends HolidayTest {
    /**
     * Reads the bar's current value; the poll screen shows each side's share of all opinions as a
     * percentage.
     */
    private static int progress(Activity a, int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    @Test
    public void anOpinionOnLuckyMoneyMovesTheBarsAndJoinsItsSidesList() throws Exception {
        guide(1, SpringFestivalGuideActivity.class);
        Activity poll = tap(R.id.tvLuckyMoney, SpringLuckyMoneyActivity.class);
        // three opinions say it may be used ("1"), one that it may not ("0")
        assertEquals(75, progress(poll, R.id.progressbar1));
        assertEquals(25, progress(poll, R.id.progressbar2));

        poll.findViewById(R.id.tvAgreeTwo).performClick();
        // An empty submit only toasts a prompt and leaves the dialog open, so dialog() still finds
        // it for typing.
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入你的观点...", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.cetContent, "压岁钱要自己学着规划");
        dialog().findViewById(R.id.btnSubmit).performClick();
        toast("提交成功，等待管理员审核！");
        host.run(1000);
        // Worked numbers: before, three "1" and one "0" opinions give 3/4 = 75 and 1/4 = 25. The
        // new opinion counts on the second side, giving 3/5 = 60 and 2/5 = 40, even though the
        // toast says it awaits review.
        assertEquals(60, progress(poll, R.id.progressbar1));
        assertEquals(40, progress(poll, R.id.progressbar2));

        // The second side's "more" link opens the list screen on that side's page. Page 0 of its
        // pager holds the first side's opinions.
        Activity more = tap(R.id.tvMoreOpinion2, SpringLuckyMoneyMoreActivity.class);
        see(more, "压岁钱要自己学着规划");
        see(more, "压岁钱是长辈给我的，应该自己支配。");
        ((ViewPager) more.findViewById(R.id.vpViewpager)).setCurrentItem(0);
        see(more, "存起来以后交学费。");
    }

    @Test
    public void thePaperCutAndPaintingGridsComeFromTheServerAndOpenTheirPictures() throws Exception {
        guide(1, SpringFestivalGuideActivity.class);
        Activity cut = tap(R.id.ivHolidayPhoto, SpringPaperCutActivity.class);
        cut.findViewById(R.id.rlPaperAppreciate).performClick();
        host.run(1500);
        // Position 0 of the paper-cut grid opens the preview, with that picture's address as the
        // first extra_photos entry.
        item(cut, R.id.recyclerView, 0).performClick();
        assertTrue(host.until(PhotoPreviewActivity.class).getIntent()
                .getStringArrayListExtra("extra_photos").get(0).endsWith("art_657_2.png"));
        back(SpringPaperCutActivity.class);

        // The painting tab is chosen before its appreciate row; that row fills recyclerView2
        // rather than recyclerView.
        cut.findViewById(R.id.ivPainting).performClick();
        cut.findViewById(R.id.rlPaintingAppreciate).performClick();
        host.run(1500);
        item(cut, R.id.recyclerView2, 2).performClick();
        assertTrue(host.until(PhotoPreviewActivity.class).getIntent()
                .getStringArrayListExtra("extra_photos").get(0).endsWith("art_656_0.png"));
    }
}
