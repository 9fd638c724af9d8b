package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.quamebex.teenagers.AppHost;

/** What a finger and an eye do on the list screens of the art and dance rooms (for their tests). */
class Screens {
    private final AppHost host;

    Screens(AppHost host) {
        this.host = host;
    }

    /** Lets the app run until the condition holds (its answers come back), at most 20 s of its clock. */
    void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue("still waiting", condition.getAsBoolean());
    }

    /**
     * Lets the app run until it starts an activity by an implicit intent (a player, say), which
     * AppHost's run drops, and gives that intent.
     */
    Intent awaitImplicitStart() throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(host.app()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                return shadowOf(host.app()).getNextStartedActivity();
            }
            if (next != null) {
                host.run(100);
            } else {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        throw new AssertionError("no activity started by an implicit intent");
    }

    /** Gives the parent the result the finished child set, as Android does for startActivityForResult. */
    static void deliverResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The network goes away (the app's requests fail to connect) or comes back. */
    void network(boolean up) {
        System.setProperty("http.proxyPort", up ? String.valueOf(host.server.port()) : "1");
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /** A tap on a ripple view, whose listener is told when its ripple has been drawn to the end. */
    static void tapRipple(View ripple) {
        touch(ripple, new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}, 10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            ripple.draw(canvas);
        }
    }

    /** A finger drags a pull-to-refresh container down and lets go. */
    static void pull(View container) {
        touch(container, new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP}, 5, 60, 400, 400);
    }

    private static void touch(View view, int[] actions, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[i], 0));
        }
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A data row as the list's adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    static List<String> rowTexts(ListView list, int position) {
        return AppHost.texts(row(list, position));
    }

    /** Taps the list's load-more footer. */
    static void tapFooter(ListView list) {
        assertEquals(1, list.getFooterViewsCount());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Taps the view that shows the text (a button of a dialog, say) under the root. */
    static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the dialog in front. */
    static List<String> dialogTexts() {
        return AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button of the dialog in front. */
    static void tapInDialog(String text) {
        assertTrue(text, tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
