/*
 * Turns touches on a side strip into jumps of the contacts list. setup and attachTo supply the
 * adapter, layout manager and list. Until the adapter and layout manager are set, touches are
 * still consumed but nothing scrolls. isDragging is true from a press or move until the finger
 * lifts or the gesture is cancelled.
 */
package com.android.dialer.contactsfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll handle beside the contacts list, used when the quick index bar is off: dragging it moves
 * the list to the same fraction of its length.
 */
public class FastScroller extends FrameLayout {
    private RecyclerView.Adapter<?> adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(RecyclerView.Adapter<?> adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                if (adapter != null && layoutManager != null && getHeight() > 0) {
                    // The touch height is clamped to 0..1 of the strip, so dragging above or below
                    // it still lands on the first or last row.
                    float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                    // The fraction is scaled to the last index. For example, with 101 items a
                    // touch at 40% gives round(0.4*100) = 40; an empty adapter gives 0.
                    int position = Math.round(fraction * Math.max(0, adapter.getItemCount() - 1));
                    // An offset of 0 places the chosen row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    if (recyclerView != null) {
                        recyclerView.invalidate();
                    }
                }
                // Returning true for the press keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
