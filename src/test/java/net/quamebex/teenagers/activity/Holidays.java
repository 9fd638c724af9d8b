package net.quamebex.teenagers.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way to the festival screens (home → 我们的节日 → a festival's guide), for the holiday tests. */
final class Holidays {
    private Holidays() {
    }

    /** Logs in, then opens the guide of the festival at {@code index} of 我们的节日 (0 元旦 … 9 国庆节). */
    static <T extends Activity> T guide(AppHost host, int index, Class<T> type) throws Exception {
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
    static <T extends Activity> T tap(AppHost host, int id, Class<T> type) throws Exception {
        host.current().findViewById(id).performClick();
        T next = host.until(type);
        host.run(1500);
        return next;
    }

    /** Closes activities until one of {@code type} is in front. */
    static <T extends Activity> T back(AppHost host, Class<T> type) throws Exception {
        while (!type.isInstance(host.current())) {
            host.current().finish();
        }
        host.run(300);
        return type.cast(host.current());
    }

    static String text(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView()).toString();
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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks a picture as the gallery would: a PNG written to the app's files, served by a stand-in
     * media provider, returned to the activity's ACTION_PICK request.
     */
    static void pickImage(AppHost host, Activity a, int pickButton) throws Exception {
        a.findViewById(pickButton).performClick();
        File png = new File(a.getFilesDir(), "pick" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        Gallery.path = png.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        host.run(1500);
    }

    /** Stand-in for the device's media provider: one image, whose file is {@link #path}. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {1, path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Pulls the pull-to-refresh view with this id down and lets go, as a finger would. */
    static void pull(AppHost host, Activity a, int id) throws Exception {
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

    /** The texts of the dialog shown last. */
    static String dialogText() {
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** Runs the app until the activity shows {@code s} (at most 10 s of its clock). */
    static void see(AppHost host, Activity a, String s) throws Exception {
        for (int i = 0; i < 50 && !text(a).contains(s); i++) {
            host.run(200);
        }
        Assert.assertTrue(s + " in " + text(a), text(a).contains(s));
    }

    /** Runs the app until its latest toast says {@code s} (at most 10 s of its clock). */
    static void toast(AppHost host, String s) throws Exception {
        for (int i = 0; i < 50 && !s.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run(200);
        }
        Assert.assertEquals(s, ShadowToast.getTextOfLatestToast());
    }
}
