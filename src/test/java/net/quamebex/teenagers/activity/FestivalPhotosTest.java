package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FestivalPhotosTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Festival (我们的节日 index), its guide, the guide's button, the photo list, its share button and screen, the share's submit button. */
    private static final Object[][] FESTIVALS = {
        {0, NewYearGuideActivity.class, R.id.ivHolidayPhoto, NewYearPhotoActivity.class, "团圆饭",
            NewYearPhotoDetailActivity.class, R.id.llSharePhoto, NewYearPhotoShareActivity.class, R.id.btnDanceShare},
        {1, SpringFestivalGuideActivity.class, R.id.ivHolidayHope, SpringPhotoActivity.class, "春日花开",
            SpringPhotoDetailActivity.class, R.id.ivSharePhoto, SpringPhotoShareActivity.class, R.id.ivSharePhoto},
        {2, LanternFestivalGuideActivity.class, R.id.ivHolidayHope, LanternVividActivity.class, "兔子灯",
            LanternPhotoDetailActivity.class, R.id.ivSharePhoto, LanterVividShareActivity.class, R.id.ivSharePhoto},
        {7, ChildrenFestivalGuideActivity.class, R.id.ivHolidayPhoto, ChildrenPhotoActivity.class, "六一合影",
            ChildrenPhotoDetailActivity.class, R.id.llSharePhoto, ChildrenPhotoShareActivity.class, R.id.btnDanceShare},
        {5, YouthDayGuideActivity.class, R.id.ivHolidayPhoto, YouthDayPhotoActivity.class, "青春誓言",
            YouthDayPhotoDetailActivity.class, R.id.llPhotoShare, NewYearPhotoShareActivity.class, 0},
    };

    @SuppressWarnings("unchecked")
    @Test
    public void eachFestivalListsItsPhotosOpensOneAndTakesAShareWithATitle() throws Exception {
        for (Object[] f : FESTIVALS) {
            Class<? extends Activity> listType = (Class<? extends Activity>) f[3];
            Holidays.guide(host, (Integer) f[0], (Class<? extends Activity>) f[1]);
            Activity list = Holidays.tap(host, (Integer) f[2], listType);
            Holidays.see(host, list, (String) f[4]);

            boolean lantern = list instanceof LanternVividActivity;
            View item = Holidays.item(list, R.id.recyclerView, 0);
            String title = ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
            (lantern ? item.findViewById(R.id.llPhotoClick) : item).performClick();
            Activity detail = host.until((Class<? extends Activity>) f[5]);
            Holidays.see(host, detail, title);
            ImageView author = (ImageView) detail.findViewById(R.id.ivUserImage);
            for (int i = 0; i < 50 && author.getDrawable() == null; i++) {
                host.run(200);
            }
            assertTrue(author.getDrawable() != null);
            if (lantern) {
                TextView votes = (TextView) detail.findViewById(R.id.tvVote);
                int before = Integer.parseInt(votes.getText().toString().replaceAll("\\D", ""));
                detail.findViewById(R.id.btnVote).performClick();
                Holidays.see(host, detail, "共 " + (before + 1) + " 票");
                detail.findViewById(R.id.btnVote).performClick();
                Holidays.toast(host, "您已经投过该项");
            }
            detail.findViewById(R.id.ivTiTleImg).performClick();
            host.until(PhotoPreviewActivity.class);
            Holidays.back(host, (Class<? extends Activity>) f[5]);

            if (list instanceof YouthDayPhotoActivity) {
                Holidays.tap(host, (Integer) f[6], (Class<? extends Activity>) f[7]);
                continue;
            }
            Holidays.back(host, listType);
            Activity share = Holidays.tap(host, (Integer) f[6], (Class<? extends Activity>) f[7]);
            View submit = share.findViewById((Integer) f[8]);
            submit.performClick();
            assertEquals("请选择添加你的作品", ShadowToast.getTextOfLatestToast());
            Holidays.pickImage(host, share, R.id.rlContain);
            submit.performClick();
            assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
            String mine = "我的" + f[4];
            ((TextView) share.findViewById(R.id.etDanceShareTitle)).setText(mine);
            ((TextView) share.findViewById(R.id.etDanceDescrible)).setText("节日里拍的");
            submit.performClick();
            host.until(listType);
            assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
            ((PullBaseView.OnHeaderRefreshListener) list).onHeaderRefresh(null);
            Holidays.see(host, list, mine);
            Holidays.back(host, OurHolidayMainActivity.class);
        }
    }
}
