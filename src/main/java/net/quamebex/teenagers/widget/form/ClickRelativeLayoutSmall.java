/*
 * RelativeLayout that shrinks only slightly while pressed and scales back on release, with a click
 * listener that takes no arguments.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按下时轻微缩小的RelativeLayout（用于列表中的大块区域），点击回调不带参数的 {@link OnClickListener#onClick()}
 */
public class ClickRelativeLayoutSmall extends RelativeLayout {

    private static final float PRESSED_SCALE = 0.98f;

    public ClickRelativeLayoutSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, since the nested interface is a
     * different type; the View version can still be called and bypasses this wrapper. Null removes
     * the listener.
     */
    public void setOnClickListener(final OnClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before calling super so the animation only starts on a real change, not on
        // repeated calls with the same state.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            float scale = pressed ? PRESSED_SCALE : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
