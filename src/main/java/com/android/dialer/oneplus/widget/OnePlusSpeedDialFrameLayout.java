/*
 * A frame layout for a speed-dial tile whose height follows its width. The height-to-width ratio
 * is read once from a fraction resource. onMeasure takes the given width, derives the height, and
 * forces every child to exactly that size.
 */
package com.android.dialer.oneplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlalor.dialer.R;

public class OnePlusSpeedDialFrameLayout extends FrameLayout {
    public float aspectRatio;

    public OnePlusSpeedDialFrameLayout(Context context) {
        super(context);
        loadAspectRatio();
    }

    public OnePlusSpeedDialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAspectRatio();
    }

    public OnePlusSpeedDialFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAspectRatio();
    }

    public OnePlusSpeedDialFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAspectRatio();
    }

    public final void loadAspectRatio() {
        // A base and parent base of 1 return the fraction as written; a resource of 75%, for
        // example, yields 0.75.
        aspectRatio = getResources().getFraction(R.dimen.oneplus_contact_tile_height_to_width_ratio, 1, 1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, width 400 with ratio 0.75 gives height 300, and
        // the cast truncates any fractional part.
        int height = (int) (aspectRatio * width);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is measured EXACTLY at the tile size, so the children's own layout params
            // cannot change their size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }
}
