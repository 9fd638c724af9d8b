/*
 * Image view whose press state drives a scale animation: a quick shrink on press and a springy
 * return on release. Clicks go through a no-argument listener.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/**
 * 菜单图片：按下时缩小，松开时弹回，点击回调 {@link OnImgClickListener#onClick()}
 */
public class ImageAnimView extends ImageView {

    private static final float PRESSED_SCALE = 0.85f;

    public ImageAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the listener in a standard View click listener; null removes it.
     */
    public void setOnImgClickListener(final OnImgClickListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before calling super so repeated calls with the same state do not restart the
        // animation.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (!changed) {
            return;
        }
        if (pressed) {
            // The view's animator is reused between calls, so the interpolator is reset here or
            // the press would keep the overshoot from the last release.
            animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100)
                    .setInterpolator(null).start();
        } else {
            // Tension 3 makes the scale pass 1 and settle back over 250 ms.
            animate().scaleX(1f).scaleY(1f).setDuration(250)
                    .setInterpolator(new OvershootInterpolator(3f)).start();
        }
    }

    public interface OnImgClickListener {
        void onClick();
    }
}
