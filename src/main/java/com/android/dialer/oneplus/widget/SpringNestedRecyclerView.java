/*
 * A RecyclerView that starts a vertical nested scroll on every touch event before its normal touch
 * handling, so a nested-scrolling parent is engaged from the first event of a gesture.
 */
package com.android.dialer.oneplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SpringNestedRecyclerView extends RecyclerView {
    public SpringNestedRecyclerView(Context context) {
        super(context);
    }

    public SpringNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringNestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // This is called on each event, not only on the first touch-down.
        startNestedScroll(SCROLL_AXIS_VERTICAL);
        return super.onTouchEvent(motionEvent);
    }
}
