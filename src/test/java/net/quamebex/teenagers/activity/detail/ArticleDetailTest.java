/*
 * Tests article detail screens of each type, opened from the work dynamics list, the soul
 * knowledge list, the ranking screen and direct intents. setUp mounts external storage, logs in
 * and waits for the main screen. Each test then checks shown texts, web view content and colour,
 * preview and play intents, and downloaded files; through read it also checks the click counts the
 * server now holds. onWifi sets the shadow network type, which decides whether a download goes
 * ahead or a refusal dialog appears.
 */
package net.quamebex.teenagers.activity.detail;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.prironor.photopicker.photopreview.PhotoPreviewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.activity.RankActivity;
import net.quamebex.teenagers.activity.SoulHomeActivity;
import net.quamebex.teenagers.activity.WorkDynamicsActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.utils.Tools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // downloads go to the card
        host.logIn("student01", "teen2024");
        host.until(MainActivity.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theWorkDynamicsListOpensAnArticleOfEachTypeAndEachCountsAClick() throws Exception {
        ((ListView) host.current().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Row 0 of the main screen's list leads to the work dynamics list, whose rows cover each
        // article type.
        ListView list = (ListView) host.until(WorkDynamicsActivity.class).findViewById(R.id.listView);
        Activity normal = open(list, 0, NormalArticleDetailActivity.class); // type 1
        assertTrue(texts(normal).containsAll(asList("寒假兴趣班开始报名", "发表时间：2024-01-20 ")));
        // The count is read back from the server after the screen opened, so it includes that
        // opening.
        assertEquals("101", read("dsid=8&paras=60023", "clicks"));
        WebView body = (WebView) normal.findViewById(R.id.wvNormalArticleDetail);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>寒假美术、舞蹈、书法兴趣班即日起开始报名。</p>"));
        // The colour is compared through the shadow, which records what the web view's background
        // was set to.
        assertEquals(normal.getResources().getColor(R.color.bg_cyan), shadowOf(body).getBackgroundColor());
        normal.finish();

        Activity picture = open(list, 4, PictureArticleDetailActivity.class); // type 3; the second image has no caption
        // texts gives every shown text in tree order: the indented caption belongs to the first
        // image, and the second image adds none.
        assertEquals(asList("文章详情", "开放日图片集", "\t\t\t\t开放日的舞蹈表演"), texts(picture));
        ((ViewGroup) picture.findViewById(R.id.llPictureArticleDetail)).getChildAt(1).findViewById(R.id.ivPictureArticle).performClick();
        // Tapping the second image opens the preview at 2 of 2.
        assertEquals(asList("2/2"), texts(host.until(PhotoPreviewActivity.class)));
        // The preview is finished before the picture screen, so the list is back on top for the
        // next open.
        host.current().finish();
        picture.finish();

        Activity video = open(list, 5, VideoArticleDetailActivity.class); // type 5; on a mobile network it asks first
        assertEquals(asList("开放日视频", "一、开放日视频", "开放日舞台表演", "播放"), texts(video));
        video.findViewById(R.id.rlVideoArticlePlay).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续");
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals("http://203.0.113.10:31400/fzqsngFile/uploadfile/video/20240105/dragon_boat.mp4 video/*",
                play.getDataString() + " " + play.getType());
        // Wifi is set before downloading; on a mobile network the download is refused, as the last
        // test shows.
        onWifi(true);
        video.findViewById(R.id.rlVideoArticleDownload).performClick();
        host.run(800);
        // The file is named from the article title followed by 1 and .mp4, and it holds the
        // server's sample text.
        assertEquals("示例文件：dragon boat", new String(Files.readAllBytes(new File(Tools.getStorageDir(video), "开放日视频1.mp4").toPath()), "UTF-8"));
        video.finish();

        Activity link = open(list, 6, LinkArticleDetailActivity.class); // type 7
        assertEquals("开放日报道链接", ((TextView) link.findViewById(R.id.tvTitle)).getText().toString());
        WebView page = ((PullToRefreshWebView) link.findViewById(R.id.wvLinkDetailArticle)).getRefreshableView();
        assertEquals("http://203.0.113.11/info/cn/254", shadowOf(page).getLastLoadedUrl());
        // The link article's click count is read back from the server as well.
        assertEquals("41", read("dsid=8&paras=61003", "clicks"));
    }

    @Test
    public void theSoulKnowledgeListOpensTheFestivalArticle() throws Exception {
        host.current().findViewById(R.id.llHeartHome).performClick();
        ListView groups = (ListView) host.until(SoulHomeActivity.class).findViewById(R.id.soulKnowledgeListView);
        host.run(800);
        // Position 0 expands the first knowledge group, so position 1 is its first article.
        groups.performItemClick(null, 0, 0);
        Activity article = open(groups, 1, NormalArticleDetailFestivalActivity.class);
        assertTrue(texts(article).containsAll(asList("学会表达情绪", "发表时间：2024-01-10 ")));
        assertEquals("14", read("dsid=8&paras=60084", "clicks"));
    }

    /** Nothing in the app starts RankActivity (only the left-out copies of the grade tabs did). */
    @Test
    public void theRankingOpensAFlashArticleWhoseItemDownloadsFromTheFileServer() throws Exception {
        // isPrimary is sent as the string "false", not as a boolean extra.
        host.start(new Intent(host.app(), RankActivity.class).putExtra("isPrimary", "false"));
        host.run(800);
        Activity flash = open((ListView) host.current().findViewById(R.id.lvSoulTestList), 1, FlashArticleDetailActivity.class);
        assertEquals(asList("看图写话", "一、看图写话", "看图写话", "播放"), texts(flash));
        onWifi(true);
        flash.findViewById(R.id.rlVideoArticleDownload).performClick();
        // The button text changes at once when the download starts, and becomes done once the host
        // has run.
        assertEquals("下载中", ((TextView) flash.findViewById(R.id.tvDownload)).getText().toString());
        host.run(800);
        assertEquals("完成", ((TextView) flash.findViewById(R.id.tvDownload)).getText().toString());
        File saved = new File(Tools.getStorageDir(flash), "看图写话1.swf"); // the item's title: the "info" the callers send
        assertEquals("示例文件：study flash", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // Tapping download again for a file already saved is refused with a toast.
        flash.findViewById(R.id.rlVideoArticleDownload).performClick();
        assertEquals("该文件已下载", ShadowToast.getTextOfLatestToast());
        // Play hands out a content URI whose path is /external followed by the saved file's path
        // below the external storage root. For example, root /sdcard and file /sdcard/d/x.swf give
        // /external/d/x.swf.
        flash.findViewById(R.id.rlVideoArticlePlay).performClick();
        assertEquals("/external" + saved.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()),
                shadowOf(flash).getNextStartedActivity().getData().getPath()); // through the FileProvider, not file://
    }

    @Test
    public void aFestivalColoursTheArticleAMissingOneGetsTheServersMessageAndAMobileNetworkNoDownload() throws Exception {
        Activity festival = start(NormalArticleDetailActivity.class, "60019", "8"); // as National Day's customs list sends it
        // With this dayType the body's background takes the national festival colour instead of
        // the plain one.
        assertEquals(festival.getResources().getColor(R.color.bg_national_festival),
                shadowOf((WebView) festival.findViewById(R.id.wvNormalArticleDetail)).getBackgroundColor());
        // A content id that the server does not know gets the server's not-found message as a
        // toast.
        start(NormalArticleDetailActivity.class, "1", null);
        assertEquals("没有找到相关数据", ShadowToast.getTextOfLatestToast());
        // On a mobile network, the download button shows a refusal dialog instead of starting.
        onWifi(false);
        start(VideoArticleDetailActivity.class, "61002", null).findViewById(R.id.rlVideoArticleDownload).performClick();
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载失败，您现在使用的是运营商网络，请使用wifi进行下载。"));
    }

    /**
     * Runs the host before the click, so the list has its rows, and again after the screen is
     * reached, so its data has loaded. The position is passed with id 0.
     */
    private Activity open(ListView list, int position, Class<? extends Activity> screen) throws Exception {
        host.run(800);
        list.performItemClick(null, position, 0);
        host.until(screen);
        return host.run(800);
    }

    /**
     * Builds an ArticleListItem that carries only the content id in "info", the extra the list
     * screens send. A null dayType is put as a null extra.
     */
    private Activity start(Class<? extends Activity> screen, String ctId, String dayType) throws Exception {
        ArticleListItem info = new ArticleListItem();
        info.setCt_id(ctId);
        host.start(new Intent(host.app(), screen).putExtra("info", info).putExtra("dayType", dayType));
        return host.run(800);
    }

    /**
     * Makes the shadow ConnectivityManager report a connected network that is either wifi or
     * mobile; the two differ only in type.
     */
    private void onWifi(boolean wifi) {
        shadowOf((ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    static java.util.List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Taps the view that shows the text. */
    static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Pulls the view down far enough to refresh it. */
    public static void pull(View view) {
        for (int[] m : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900},
            {MotionEvent.ACTION_UP, 900}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], view.getWidth() / 2f, m[1], 0));
        }
    }

    /** A field of the row that the content server's /map answers for the form. */
    public static String read(String form, String field) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/map").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString(field);
        }
    }
}
