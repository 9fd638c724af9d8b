/*
 * Walks the photo section of five festivals from one table. For each row the loop opens the
 * festival guide and its photo list, then a photo's detail, also after the detail is recreated. It
 * then opens the photo preview and the share screen, checks the share's validation toasts, and
 * expects the new title after a refresh. The lantern row also exercises votes. The Youth Day row
 * ends once its detail's share screen opens. A second test serves edited stub data so the
 * Children's Day list is empty.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.PullBaseView;
import com.prironor.photopicker.photopreview.PhotoPreviewActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FestivalPhotosTest extends HolidayTest {
    /** 我们的节日 index, guide, guide button, photo list, a photo of it, detail, share button, share screen, submit. */
    private static final Object[][] FESTIVALS = {
        {0, NewYearGuideActivity.class, R.id.ivHolidayPhoto, NewYearPhotoActivity.class, "团圆饭",
            NewYearPhotoDetailActivity.class, R.id.llSharePhoto, NewYearPhotoShareActivity.class, R.id.btnDanceShare},
        {1, SpringFestivalGuideActivity.class, R.id.ivHolidayHope, SpringPhotoActivity.class, "春日花开",
            SpringPhotoDetailActivity.class, R.id.ivSharePhoto, SpringPhotoShareActivity.class, R.id.ivSharePhoto},
        {2, LanternFestivalGuideActivity.class, R.id.ivHolidayHope, LanternVividActivity.class, "兔子灯",
            LanternPhotoDetailActivity.class, R.id.ivSharePhoto, LanterVividShareActivity.class, R.id.ivSharePhoto},
        {7, ChildrenFestivalGuideActivity.class, R.id.ivHolidayPhoto, ChildrenPhotoActivity.class, "六一合影",
            ChildrenPhotoDetailActivity.class, R.id.llSharePhoto, ChildrenPhotoShareActivity.class, R.id.btnDanceShare},
        // Youth Day's list has no share; its detail's share opens the New Year one
        {5, YouthDayGuideActivity.class, R.id.ivHolidayPhoto, YouthDayPhotoActivity.class, "青春誓言",
            YouthDayPhotoDetailActivity.class, R.id.llPhotoShare, NewYearPhotoShareActivity.class, 0},
    };

    @SuppressWarnings("unchecked")
    @Test
    public void eachFestivalListsItsPhotosOpensOneAndTakesAShareWithATitle() throws Exception {
        for (Object[] f : FESTIVALS) {
            Class<? extends Activity> listType = (Class<? extends Activity>) f[3];
            guide((Integer) f[0], (Class<? extends Activity>) f[1]);
            Activity list = tap((Integer) f[2], listType);
            see(list, (String) f[4]);

            // Only the lantern list has votes, and its items open from llPhotoClick instead of the
            // whole item.
            boolean lantern = list instanceof LanternVividActivity;
            if (lantern) {
                item(list, R.id.recyclerView, 1).findViewById(R.id.btnVote).performClick();
                see(list, "6票");
            }
            // item() lays out the RecyclerView so the view holder at position 0 exists to read and
            // click.
            View item = item(list, R.id.recyclerView, 0);
            String title = ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
            if (list instanceof YouthDayPhotoActivity) { // left before its detail has come
                item.performClick();
                // The test then opens the detail again below. This checks that a load that
                // finishes after its detail is gone leaves the list usable.
                host.until(YouthDayPhotoDetailActivity.class).finish();
                host.run(1500);
            }
            (lantern ? item.findViewById(R.id.llPhotoClick) : item).performClick();
            Activity detail = host.until((Class<? extends Activity>) f[5]);
            see(detail, title);
            detail = host.recreate(); // turned: the detail is built anew
            see(detail, title);
            ImageView author = (ImageView) detail.findViewById(R.id.ivUserImage);
            // The author image loads asynchronously, so this waits up to 10 s of app clock for a
            // drawable.
            for (int i = 0; i < 50 && author.getDrawable() == null; i++) {
                host.run(200);
            }
            assertNotNull(author.getDrawable());
            if (lantern) {
                // Keeps only the digits of the vote text. For example, "共 5 票" gives 5, so the
                // detail must then show "共 6 票".
                int before = Integer.parseInt(text(detail, R.id.tvVote).replaceAll("\\D", ""));
                detail.findViewById(R.id.btnVote).performClick();
                see(detail, "共 " + (before + 1) + " 票");
                detail.findViewById(R.id.btnVote).performClick();
                // A second vote on the same photo is refused with a toast.
                toast("您已经投过该项");
            }
            detail.findViewById(R.id.ivTiTleImg).performClick();
            // The title image opens the photo preview; back then returns to the detail.
            host.until(PhotoPreviewActivity.class);
            back((Class<? extends Activity>) f[5]);
            if (list instanceof YouthDayPhotoActivity) {
                // Only checks that the detail's share opens the New Year share screen; no submit
                // follows for this row.
                tap((Integer) f[6], (Class<? extends Activity>) f[7]);
                continue;
            }

            back(listType);
            Activity share = tap((Integer) f[6], (Class<? extends Activity>) f[7]);
            View submit = share.findViewById((Integer) f[8]);
            submit.performClick();
            // Without an image, the first check asks for one. After pickImage, a missing title is
            // the next refusal.
            assertEquals("请选择添加你的作品", ShadowToast.getTextOfLatestToast());
            pickImage(share, R.id.rlContain);
            submit.performClick();
            assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
            // Prefixing the photo's name makes the posted title unique to each festival in the
            // loop.
            String mine = "我的" + f[4];
            type(share, R.id.etDanceShareTitle, mine);
            type(share, R.id.etDanceDescrible, "节日里拍的");
            submit.performClick();
            host.until(listType);
            assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
            ((PullBaseView.OnHeaderRefreshListener) list).onHeaderRefresh(null);
            see(list, mine);
            // Returning to the festival menu lets guide() skip the login on the next row.
            back(OurHolidayMainActivity.class);
        }
    }

    @Test
    public void anEmptyChildrensDayPhotoListShowsNoDataAndLetsTheLoadingGo() throws Exception {
        Path data = Files.createTempFile("data", ".json"); // the server's data with no photo in its column yet
        // The copy differs from the stub data only where the "cn_id" value "675" is replaced by
        // "0".
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("\"cn_id\": \"675\"", "\"cn_id\": \"0\"").getBytes(StandardCharsets.UTF_8));
        // The running host is stopped and replaced by one serving the copy; tearDown then stops
        // this new host.
        host.stop();
        host = new AppHost(data);
        guide(7, ChildrenFestivalGuideActivity.class);
        Activity list = tap(R.id.ivHolidayPhoto, ChildrenPhotoActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rvNoData).getVisibility());
        // The latest dialog is the list's loading dialog, which must be dismissed even though no
        // photo arrived.
        assertFalse(dialog().isShowing());
    }
}
