/*
 * Makes a dialpad key that reports every change of its pressed state to one optional listener,
 * through the setPressed hook the view system calls on touch.
 */
package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** One dialpad key; tells its listener when it is pressed and released. */
public class DialpadKeyButton extends FrameLayout {
    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }

    private OnPressedListener onPressedListener;

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so a touch sets the pressed state and setPressed runs.
        setClickable(true);
    }

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.onPressedListener = onPressedListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The listener is told after the view updates its own state, on release as well as on
        // press.
        super.setPressed(pressed);
        if (onPressedListener != null) {
            onPressedListener.onPressed(this, pressed);
        }
    }
}
