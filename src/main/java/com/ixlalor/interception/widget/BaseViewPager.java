/*
 * ViewPager variant that logs exceptions from touch handling and returns false instead of letting
 * them propagate. It ignores scrollTo while canScroll is false; canScroll can be set through the
 * public field or the setter.
 */
package com.ixlalor.interception.widget;

import app.dialer.core.log.DebugLog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager {
    public boolean canScroll = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            // If the superclass throws, handled stays false, so the event is reported as not
            // consumed.
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            DebugLog.error("BaseViewPager", "onTouchEvent exception");
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While canScroll is false, every scrollTo request is dropped and the pager keeps its
        // current offset.
        if (this.canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
