/*
 * Walks the app by simulated finger taps in Robolectric on a 360 by 740 dp phone: login, the main
 * screen's tiles on both pager pages with each screen they open and its tabs, then the left menu
 * and its first option. On each screen reached, checkControls walks the view tree. It asserts that
 * each visible clickable control with a listener has a size and, outside scrolling containers,
 * lies inside the window and is the topmost hit at its centre. touch sends real down and up events
 * through the root view, so a covered or off-screen control fails instead of being clicked anyway.
 */
package net.quamebex.teenagers.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the first screen by touch, on a phone of 360 by 740 dp: each control on the way has a size,
 * lies on the screen and takes the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void everyControlOnTheWayInIsOnTheScreenAndTakesATouch() throws Exception {
        // The 1500 ms run lets layout finish, since sizes and window positions read earlier can
        // still be zero.
        host.launch();
        Activity login = host.until(LoginActivity.class);
        host.run(1500);
        checkControls(login);
        ((TextView) login.findViewById(R.id.etUserName)).setText("student01");
        ((TextView) login.findViewById(R.id.etPasswords)).setText("teen2024");
        ((TextView) login.findViewById(R.id.etCaptchaCode)).setText(host.server.lastCaptcha());
        touch(login.findViewById(R.id.btnLogin));
        MainActivity main = host.until(MainActivity.class);
        host.run(1500);
        checkControls(main);

        // Both the text container and the icon of each of the six tiles are visited while the
        // pager shows its first page, so each tap target must open a screen by itself.
        int[] tiles = {R.id.llHeartHome, R.id.llourFes, R.id.llSceneAc, R.id.llAfterClass, R.id.llArts, R.id.llDance,
            R.id.ivHeartHome, R.id.ivOurFes, R.id.ivSceneAc, R.id.ivAfterClass, R.id.ivArts, R.id.ivDance};
        for (int tile : tiles) {
            visit(main, tile);
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        host.run(500);
        for (int tile : new int[] {R.id.llCircleBlog, R.id.ivBlog, R.id.llEducationWebsite, R.id.ivEducationWebsite}) {
            visit(main, tile);
        }
        visit(main, R.id.llWork);
        visit(main, R.id.ivRightMenue);

        // The drawer gets 1000 ms to finish sliding, because check skips any view whose
        // translationX is not zero and would pass over controls caught mid-slide.
        touch(main.findViewById(R.id.ivLeftMenue));
        host.run(1000);
        checkControls(main);
        // Rows of the option list get their own on-screen check, because check treats children of
        // an AbsListView as scrolled and tests only their size.
        AbsListView options = (AbsListView) main.findViewById(R.id.lv_option);
        for (int i = 0; i < options.getChildCount(); i++) {
            checkOnScreen(main, options.getChildAt(i));
        }
        touch(options.getChildAt(0));
        assertTrue(host.until(PersonalCenterActivity.class) != null);
        checkControls(host.current());
    }

    /** Touches the control on the screen in front, checks the screen it opens and its tabs, and comes back. */
    private void visit(Activity from, int control) throws Exception {
        touch(from.findViewById(control));
        // run returns the activity in front after 2000 ms; it must differ from the one tapped, or
        // the control opened nothing.
        Activity screen = host.run(2000);
        assertTrue("nothing opened by " + name(from.findViewById(control)), screen != from);
        checkControls(screen);
        for (View tab : find(screen.getWindow().getDecorView(), R.id.category_text, new java.util.ArrayList<>())) {
            // The tab's position is read fresh each round because the strip moves as tabs are
            // chosen; with a window 1080 px wide, a tab at x 1000 that is 200 px wide ends at
            // 1200, so the arrow is touched instead.
            int[] xy = new int[2];
            tab.getLocationInWindow(xy);
            // the strip keeps the chosen tab in its middle; one beyond its edge is reached by the arrow
            touch(xy[0] + tab.getWidth() <= screen.getWindow().getDecorView().getWidth() ? tab : screen.findViewById(R.id.ivNext));
            host.run(1000);
            checkControls(screen);
        }
        // Either way the same activity must be in front after 500 ms, since the next visit looks
        // up its controls on it.
        View back = screen.findViewById(R.id.llLeft);
        if (back != null) {
            touch(back);
        } else {
            screen.finish();
        }
        assertTrue(host.run(500) == from);
    }

    /**
     * Pre-order search that adds each visible view with the id to out and returns out; a group's
     * children are searched only while the group is visible, so a hidden container hides its whole
     * subtree.
     */
    private static java.util.List<View> find(View view, int id, java.util.List<View> out) {
        if (view.getVisibility() == View.VISIBLE && view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /**
     * Each visible control with a listener has a size; one that the screen shows without scrolling
     * also lies on it and takes the touch at its centre. Of a pager, the page shown.
     */
    private static void checkControls(Activity screen) {
        View root = screen.getWindow().getDecorView();
        check(screen, root, root, false);
    }

    private static void check(Activity screen, View root, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE || view.getTranslationX() != 0) {
            return;
        }
        if (view.hasOnClickListeners() && view.isClickable()) {
            assertTrue(name(view) + " has no size on " + screen.getClass().getSimpleName(),
                    view.getWidth() > 0 && view.getHeight() > 0);
            // Inside a scrolling container a control may lie outside the viewport, so only its
            // size is asserted; scrolled is OR-ed downward and stays true for the whole subtree.
            if (!scrolled) {
                checkOnScreen(screen, view);
                int[] at = centre(view);
                assertTrue(name(view) + " is covered on " + screen.getClass().getSimpleName(), reached(root, view, at[0], at[1]));
            }
        }
        if (view instanceof ViewGroup) {
            boolean scrolls = view instanceof AbsListView || view instanceof ScrollView || view instanceof HorizontalScrollView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Of a ViewPager only the child whose left edge equals the pager's scrollX is
                // walked: with pages 1080 px wide and the second page shown, scrollX is 1080 and
                // only the page at left 1080 is checked.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    check(screen, root, child, scrolled || scrolls);
                }
            }
        }
    }

    private static void checkOnScreen(Activity screen, View view) {
        View root = screen.getWindow().getDecorView();
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        String where = name(view) + " on " + screen.getClass().getSimpleName() + " at " + xy[0] + "," + xy[1] + " "
                + view.getWidth() + "x" + view.getHeight();
        assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where + " is off the screen", xy[0] >= 0 && xy[1] >= 0 && xy[0] + view.getWidth() <= root.getWidth()
                && xy[1] + view.getHeight() <= root.getHeight());
    }

    /** Whether a touch at (x, y) goes down to the view: it lies on the path of the topmost views there. */
    private static boolean reached(View root, View target, int x, int y) {
        // Descends one level at a time, at each group taking a visible child whose window
        // rectangle holds the point; it returns true on meeting the target and false once no child
        // holds the point.
        for (View view = root; view != null; ) {
            if (view == target) {
                return true;
            }
            View next = null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children are scanned from the highest index, which Android draws last and so on
                // top by default, and the scan stops at the first hit.
                for (int i = group.getChildCount() - 1; i >= 0 && next == null; i--) {
                    View child = group.getChildAt(i);
                    int[] xy = new int[2];
                    child.getLocationInWindow(xy);
                    if (child.getVisibility() == View.VISIBLE && x >= xy[0] && x < xy[0] + child.getWidth()
                            && y >= xy[1] && y < xy[1] + child.getHeight()) {
                        next = child;
                    }
                }
            }
            view = next;
        }
        return false;
    }

    private static int[] centre(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new int[] {xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
    }

    /** A finger on the centre of the control, through the window as Android delivers it. */
    private void touch(View view) throws Exception {
        Activity screen = host.current();
        checkOnScreen(screen, view);
        int[] at = centre(view);
        long t = SystemClock.uptimeMillis();
        // Events go to the root view so the window's own dispatch picks the receiver by
        // hit-testing, as for a real finger; the up follows 50 ms after the down, at the same
        // point.
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        host.run(100);
    }

    private static String name(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
