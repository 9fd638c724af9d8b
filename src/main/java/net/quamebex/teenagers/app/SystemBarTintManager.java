package net.quamebex.teenagers.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window has a translucent status bar (API 19+):
 * a view as high as the status bar is laid over the top of the decor view and given the tint as
 * its background. Without a translucent status bar there is nothing to tint and the calls do
 * nothing. The tint view is shared: a second manager on the same activity reuses it.
 */
public class SystemBarTintManager {
    private static final Object TINT_VIEW_TAG = new Object();
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 25;

    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        ViewGroup decorView = (ViewGroup) win.getDecorView();
        statusBarTintView = decorView.findViewWithTag(TINT_VIEW_TAG);
        if (statusBarTintView == null) {
            statusBarTintView = new View(activity);
            statusBarTintView.setTag(TINT_VIEW_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // as high as the status bar that the window really has above the content
                statusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                        return insets;
                    }
                });
            }
            decorView.addView(statusBarTintView);
        }
    }

    /**
     * 显示或隐藏系统栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 以drawable或颜色资源作为系统栏背景
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int height = res.getDimensionPixelSize(id);
            if (height > 0) {
                return height;
            }
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_STATUS_BAR_HEIGHT_DP, res.getDisplayMetrics());
    }
}
