// Stand-in for the vendor's spring list: a ListView whose overscroll drives edge effects made by its SpringRelativeLayout.
package com.google.android.material.edgeeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EdgeEffect;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public class SpringListView extends ListView {
    /** Makes the edge effect for one edge (RecyclerView.EdgeEffectFactory's DIRECTION_* values). */
    public interface EdgeEffectFactory {
        EdgeEffect createEdgeEffect(int direction);
    }

    private EdgeEffect topEdge;
    private EdgeEffect bottomEdge;

    public SpringListView(Context context) {
        this(context, null);
    }

    public SpringListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SpringListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEdgeEffectFactory(EdgeEffectFactory factory) {
        topEdge = factory.createEdgeEffect(RecyclerView.EdgeEffectFactory.DIRECTION_TOP);
        bottomEdge = factory.createEdgeEffect(RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && deltaY != 0 && topEdge != null && getHeight() > 0) {
            (deltaY < 0 ? topEdge : bottomEdge).onPull(Math.abs(deltaY) / (float) getHeight());
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            h();
        }
        return handled;
    }

    /** Lets go of both edges, so a pulled layout springs back. */
    public void h() {
        if (topEdge != null) {
            topEdge.onRelease();
            bottomEdge.onRelease();
        }
    }
}
