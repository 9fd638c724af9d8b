package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.DeviceMedia;
import net.quamebex.teenagers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way to the festival screens (home → 我们的节日 → a festival's guide) and what the holiday tests do there. */
@RunWith(RobolectricTestRunner.class)
public abstract class HolidayTest {
    protected AppHost host;

    @Before
    public void setUp() throws Exception {
        // frames only as the app's clock runs: the walls' animations would otherwise drive the clock
        ShadowChoreographer.setPaused(true);
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in (once), then opens the guide of the festival at {@code index} of 我们的节日 (0 元旦 … 9 国庆节). */
    protected <T extends Activity> T guide(int index, Class<T> type) throws Exception {
        if (!(host.current() instanceof OurHolidayMainActivity)) {
            host.logIn("student01", "teen2024");
            host.until(MainActivity.class).findViewById(R.id.llourFes).performClick();
        }
        GridView grid = (GridView) host.until(OurHolidayMainActivity.class).findViewById(R.id.gv_festival);
        // the cell as the grid makes it when scrolled to it (the window shows the first row only)
        grid.getAdapter().getView(index, null, grid).performClick();
        return host.until(type);
    }

    /** Taps a view of the activity in front and brings up the activity of {@code type} it opens. */
    protected <T extends Activity> T tap(int id, Class<T> type) throws Exception {
        host.current().findViewById(id).performClick();
        T next = host.until(type);
        host.run(1500);
        return next;
    }

    /** Closes activities until one of {@code type} is in front. */
    protected <T extends Activity> T back(Class<T> type) throws Exception {
        while (!type.isInstance(host.current())) {
            host.current().finish();
        }
        host.run(300);
        return type.cast(host.current());
    }

    static String text(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView()).toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Object screen, int id, String s) {
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        ((TextView) v).setText(s);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return AppHost.texts(dialog().getWindow().getDecorView()).toString();
    }

    /** The item view at {@code position} of the RecyclerView inside the view with {@code id}. */
    static View item(Activity a, int id, int position) {
        RecyclerView list = find(a.findViewById(id), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app until the activity shows {@code s} (at most 10 s of its clock). */
    protected void see(Activity a, String s) throws Exception {
        for (int i = 0; i < 50 && !text(a).contains(s); i++) {
            host.run(200);
        }
        assertTrue(s + " in " + text(a), text(a).contains(s));
    }

    /** Runs the app until its latest toast says {@code s} (at most 10 s of its clock). */
    protected void toast(String s) throws Exception {
        for (int i = 0; i < 50 && !s.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(200);
        }
        assertEquals(s, ShadowToast.getTextOfLatestToast());
    }

    /** Pulls the pull-to-refresh view with this id down and lets go, as a finger would. */
    protected void pull(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        float slop = ViewConfiguration.get(a).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10 + slop},
            {MotionEvent.ACTION_MOVE, 10 + slop + 2000}, {MotionEvent.ACTION_UP, 10 + slop + 2000}};
        for (float[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, (int) m[0], 20, m[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        host.run(1500);
    }

    /**
     * Taps the view that asks the gallery for a picture (ACTION_PICK) and returns one as the gallery
     * would: a PNG written to the app's files, listed by the device's media store.
     */
    protected void pickImage(Activity a, int pickButton) throws Exception {
        a.findViewById(pickButton).performClick();
        File png = new File(a.getFilesDir(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        DeviceMedia.install();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        shadowOf(a).receiveResult(new Intent(Intent.ACTION_PICK, images), Activity.RESULT_OK,
                new Intent().setData(DeviceMedia.add(a, images, png)));
        host.run(1500);
    }
}
