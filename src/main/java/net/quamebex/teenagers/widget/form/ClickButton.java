/*
 * Button that scales down while pressed and back up on release, with a click listener that takes
 * no arguments.
 */
package net.quamebex.teenagers.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 按下时缩小的按钮，点击回调不带参数的 {@link OnClickListener#onClick()}
 */
public class ClickButton extends Button {

    private static final float PRESSED_SCALE = 0.95f;

    public ClickButton(Context context, AttributeSet attrs) {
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
