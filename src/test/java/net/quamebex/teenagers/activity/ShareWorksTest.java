/*
 * Robolectric tests that take a work from the device to the server: a gallery picture becomes an
 * art award-show work, and a video or audio file listed by the app's pickers becomes a dance work.
 * Each checks the upload's validation toasts, progress dialog, success toast and refreshed list.
 * setUp gives every test mounted external storage, DeviceMedia, media read permissions and an
 * active Wi-Fi network, and media() puts files where the pickers find them. room() drives the main
 * screen into a room's tab, files() opens a picker, pull() refreshes a list, and until() advances
 * the app's clock until a condition shows.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.DeviceMedia;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.fragment.art.AwardShowFragment;
import net.quamebex.teenagers.fragment.dance.DanceAppreciateFragment;
import net.quamebex.teenagers.fragment.dance.DanceMusicFragment;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareWorksTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Storage is marked mounted and DeviceMedia installed before any file is added through
        // media(); Wi-Fi is the default network because, as the last test shows, uploads over
        // mobile data are refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
        shadowOf(host.app()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO);
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A file on the device's storage that the media store lists, as its scanner would. */
    private Uri media(Uri kind, String name, byte[] data) throws Exception {
        // Writes the bytes under external storage, creating missing folders, and registers the
        // file with the media store; the returned content Uri is what a gallery pick hands back.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return DeviceMedia.add(host.app(), kind, file);
    }

    /** A video with a frame that the device decodes for its thumbnail. */
    private void video(String name) throws Exception {
        // 4096 zero bytes: the picker shows this size as 4.00K, and the downloaded copy is
        // expected to have the same length.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, new byte[4096]);
        String path = new File(Environment.getExternalStorageDirectory(), name).getPath();
        for (int[] m : new int[][] {{18, 64}, {19, 48}, {9, 2000}}) { // width, height, duration
            ShadowMediaMetadataRetriever.addMetadata(path, m[0], String.valueOf(m[1]));
        }
        // The frame is registered at 1,000,000 µs, one second, and matches the 64 by 48 size given
        // above; a video added through media() alone has no frame.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /** Runs the app until what it does on other threads has shown (at most 10 s of its clock). */
    private void until(BooleanSupplier shown) throws Exception {
        // At most 100 runs of 100 ms; the assertion evaluates once more, so a condition that turns
        // true on the last run still passes.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(shown.getAsBoolean());
    }

    /** From home to the room's tab (tapped by its title); returns the tab's page once its first load shows. */
    private View room(int entry, Class<? extends Activity> room, String tab, Class<?> page, String shows) throws Exception {
        host.until(MainActivity.class).findViewById(entry).performClick();
        FragmentActivity a = (FragmentActivity) host.until(room);
        // The tab is found by its title text inside the ctsTab strip and given 1000 ms to attach
        // its fragment.
        find(a.findViewById(R.id.ctsTab), tab).performClick();
        host.run(1000);
        // The first fragment of the requested class is taken, and its view is returned only once
        // its texts contain the expected entry from the server's first load; no match fails with
        // the class as message.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                until(() -> AppHost.texts(f.getView()).contains(shows));
                return f.getView();
            }
        }
        throw new AssertionError(page);
    }

    private static View find(View root, String text) {
        // contentEquals compares characters only, so a TextView holding styled text still matches;
        // the search is depth-first, returns the first match, and gives null when there is none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Pulls the list down past the refresh header, lets go, and waits until it shows the text. */
    private void pull(View container, String shows) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Events at x 20 go from y 20 to 1020 in 40 px steps: one ACTION_DOWN at y 20, 24
        // ACTION_MOVEs and an ACTION_UP at 1020, all with the same event time.
        for (int y = 0; y <= 1000; y += 40) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y < 1000 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20, 20 + y, 0));
        }
        until(() -> AppHost.texts(container).contains(shows));
    }

    /** The picker's list of the device's files, under its title. */
    private ListView files(Class<? extends Activity> select, String title) throws Exception {
        // The picker's title is asserted first, then the wait lasts until the list has laid out at
        // least one row.
        ListView list = host.until(select).findViewById(R.id.listSelectVideo);
        assertEquals(title, text(host.current(), R.id.tvTitle).getText().toString());
        until(() -> list.getChildCount() > 0);
        return list;
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static String dialog() {
        // Gives the texts as List.toString, such as "[a, b]", which the tests compare whole or
        // search.
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void aPictureFromTheGalleryBecomesAnAwardShowWork() throws Exception {
        // The picture's bytes come from the app's own drawable resource, so the gallery file is a
        // real PNG that can be decoded.
        Uri flower = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/flower.png",
                Files.readAllBytes(new File("src/main/res/drawable-nodpi/theme_1.png").toPath()));
        host.logIn("student01", "teen2024");
        View award = room(R.id.llArts, ArtRoomActivity.class, "作品展示", AwardShowFragment.class, "美丽的校园");
        award.findViewById(R.id.rlUploadWorks).performClick();
        SharePictureActivity share = host.until(SharePictureActivity.class);
        share.findViewById(R.id.btnDanceShare).performClick();
        assertEquals("请选择添加你的作品", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btnChangeVideo).performClick();
        // The pick request is taken from the activity's queue of starts for result and answered
        // directly with the flower Uri, as a gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(flower)); // the gallery
        // Waiting for the change button to be GONE means the picked result was handled before the
        // form is filled.
        until(() -> share.findViewById(R.id.btnChangeVideo).getVisibility() == View.GONE);
        // A description alone is not enough: without a title the share is refused with a toast.
        text(share, R.id.etDanceDescrible).setText("A red flower");
        share.findViewById(R.id.btnDanceShare).performClick();
        assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());

        text(share, R.id.etDanceShareTitle).setText("Flower");
        share.findViewById(R.id.btnDanceShare).performClick();
        host.until(ArtRoomActivity.class);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        pull(award.findViewById(R.id.pull_to_refresh), "Flower");
        // The newest work heads the list; its cover image URL must point into the server's
        // uploaded-image folder, showing that the picture itself was uploaded.
        ArtAppreciateList work = (ArtAppreciateList) ((ListView) award.findViewById(R.id.listView)).getItemAtPosition(0);
        assertTrue(work.getTitle_img().startsWith("http://203.0.113.10:31400/fileServer/uploadfile/image/"));
    }

    @Test
    public void aVideoOfTheDeviceBecomesADanceWorkWithItsUploadProgress() throws Exception {
        video("DCIM/my_dance.mp4");
        host.logIn("student01", "teen2024");
        View page = room(R.id.llDance, DancingRoomActivity.class, "舞蹈赏析", DanceAppreciateFragment.class, "《春晓》独舞");
        page.findViewById(R.id.llDanceAppreciate).performClick();
        ListView videos = files(SelectVideoActivity.class, "选择视频");
        // The first two texts of the list are the file name and its size, 4096 bytes shown as
        // 4.00K.
        assertEquals(Arrays.asList("my_dance.mp4", "4.00K"), AppHost.texts(videos).subList(0, 2));
        videos.getChildAt(0).findViewById(R.id.llClick).performClick();
        ShareVideoActivity share = host.until(ShareVideoActivity.class);
        // The title is prefilled with the file name minus its extension; a title of a single space
        // still counts as missing.
        assertEquals("my_dance", text(share, R.id.etDanceShareTitle).getText().toString());
        text(share, R.id.etDanceShareTitle).setText(" ");
        share.findViewById(R.id.btnDanceShare).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        text(share, R.id.etDanceShareTitle).setText("My dance");
        share.findViewById(R.id.btnDanceShare).performClick();
        host.until(DancingRoomActivity.class);
        assertEquals("[正在上传..., 100%]", dialog());
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        pull(page.findViewById(R.id.ptrvRefresh), "My dance");
        Screens.row(page.findViewById(R.id.listView), 0).findViewById(R.id.rlClick).performClick(); // the newest: mine
        host.until(VideoArticleDetailActivity.class);
        // run returns the activity in front after 800 ms, on which the download control is tapped;
        // the saved file must come back at the uploaded 4096 bytes.
        host.run(800).findViewById(R.id.rlVideoArticleDownload).performClick(); // it downloads its own file
        until(() -> new File(Tools.getStorageDir(host.app()), "My dance1.mp4").length() == 4096);
    }

    @Test
    public void aVideoWithoutAFrameForItsThumbnailIsSharedWithoutACover() throws Exception {
        // Only media() is called, so the retriever has no metadata or frame for this video;
        // sharing with the prefilled title must still succeed.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/no_frame.mp4", new byte[4096]);
        host.logIn("student01", "teen2024");
        View page = room(R.id.llDance, DancingRoomActivity.class, "舞蹈赏析", DanceAppreciateFragment.class, "《春晓》独舞");
        page.findViewById(R.id.llDanceAppreciate).performClick();
        files(SelectVideoActivity.class, "选择视频").getChildAt(0).findViewById(R.id.llClick).performClick();
        host.until(ShareVideoActivity.class).findViewById(R.id.btnDanceShare).performClick();
        host.until(DancingRoomActivity.class);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAudioFileOfTheDeviceBecomesADanceMusicWork() throws Exception {
        for (String name : new String[] {"song.mp3", "Apple.mp3", "1tone.mp3"}) {
            media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/" + name, new byte[2048]);
        }
        host.logIn("student01", "teen2024");
        View page = room(R.id.llDance, DancingRoomActivity.class, "舞蹈音乐", DanceMusicFragment.class, "青春舞曲");
        page.findViewById(R.id.rlDanceMusic).performClick();
        ListView audio = files(SelectAudioActivity.class, "选择音频");
        String rows = AppHost.texts(audio).toString(); // by first letter, others (#) last
        // The lower-case song still falls under S, and the name starting with a digit comes after
        // the letters, under #.
        assertTrue(rows, rows.matches("\\[A, Apple.mp3, .*, S, song.mp3, .*, #, 1tone.mp3, .*"));
        // Child 1 is the second row, song.mp3, as the prefilled title confirms.
        audio.getChildAt(1).findViewById(R.id.llSelectVideoItem).performClick();
        ShareAudioActivity share = host.until(ShareAudioActivity.class);
        assertEquals("song", text(share, R.id.etDanceShareTitle).getText().toString());
        share.findViewById(R.id.btnDanceShare).performClick();
        host.until(DancingRoomActivity.class);
        assertEquals("[正在上传..., 100%]", dialog());
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        pull(page.findViewById(R.id.ptrvRefresh), "song");
    }

    @Test
    public void uploadsNeedWifiOrConsentAndReportAFailedServerAndAnEmptyStoreListsNothing() throws Exception {
        host.logIn("student01", "teen2024");
        // With no media added yet, the picker shows its empty view, and its back control finishes
        // it.
        Activity none = host.start(new Intent(host.app(), SelectVideoActivity.class));
        until(() -> none.findViewById(R.id.llNoneData).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.llLeft).performClick();
        assertTrue(none.isFinishing());

        video("a.mp4");
        host.start(new Intent(host.app(), SelectVideoActivity.class));
        files(SelectVideoActivity.class, "选择视频").getChildAt(0).findViewById(R.id.llClick).performClick();
        ShareVideoActivity share = host.until(ShareVideoActivity.class);
        // On mobile data with the default setting the upload is refused by a dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        share.findViewById(R.id.btnDanceShare).performClick();
        assertTrue(dialog().contains("上传失败，您现在使用的是运营商网络，请使用wifi进行上传。"));

        // With transfer off Wi-Fi allowed and the server stopped, the same tap raises a warning
        // dialog; continuing sends the upload, which fails and is reported by toast after 1000 ms.
        SharedPreferencesUtils.getInstance(host.app()).submitBoolean("download_not_wifi", true); // as the setting does
        host.server.stop();
        share.findViewById(R.id.btnDanceShare).performClick();
        assertTrue(dialog().contains("流量使用提醒"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续").performClick();
        host.run(1000);
        assertEquals("上传失败，请重试!", ShadowToast.getTextOfLatestToast());
    }
}
