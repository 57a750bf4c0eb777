/*
 * A contact badge drawn as a square with rounded top corners. onMeasure shrinks the measured size
 * to its smaller side. The constructors that take attributes load the top radii from a resource
 * and set the bottom ones to 0. onDraw clips the canvas to a path with quadratic curves at the
 * corners when the view is big enough for the radii.
 */
package com.android.dialer.oneplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import com.ixlalor.dialer.R;

@SuppressLint({"AppCompatCustomView"})
public class SquareImageView extends QuickContactBadge {
    // Corner radii in pixels used by onDraw's clip path; a radius of 0 gives a square corner.
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public int topLeftRadius;
    public int topRightRadius;

    public interface OnDrawableChangeListener {
    }

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRadii(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadii(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRadii(context);
    }

    public void setOnDrawableChangeListener(OnDrawableChangeListener listener) {
    }

    public final void initRadii(Context context) {
        topLeftRadius = context.getResources().getDimensionPixelOffset(R.dimen.oneplus_favorites_row_bg_radius);
        topRightRadius = context.getResources().getDimensionPixelOffset(R.dimen.oneplus_favorites_row_bg_radius);
        // The bottom corners stay square, so only the top of the badge is rounded.
        bottomLeftRadius = 0;
        bottomRightRadius = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Clip to rounded corners only when the view is large enough for them.
        if (width < Math.max(topLeftRadius, bottomLeftRadius)
                + Math.max(topRightRadius, bottomRightRadius)
                || height <= Math.max(topLeftRadius, topRightRadius)
                + Math.max(bottomLeftRadius, bottomRightRadius)) {
            // For example, with top radii of 16 and bottom radii of 0, a width under 32 or a
            // height of 16 or less draws the badge unclipped.
            super.onDraw(canvas);
            return;
        }
        // The outline runs clockwise from the end of the top-left curve. Each corner is a
        // quadratic curve whose control point is the true corner, not a circular arc.
        Path path = new Path();
        path.moveTo((float) topLeftRadius, 0.0f);
        path.lineTo((float) (width - topRightRadius), 0.0f);
        path.quadTo((float) width, 0.0f, (float) width, (float) topRightRadius);
        path.lineTo((float) width, (float) (height - bottomRightRadius));
        path.quadTo((float) width, (float) height, (float) (width - bottomRightRadius), (float) height);
        path.lineTo((float) bottomLeftRadius, (float) height);
        path.quadTo(0.0f, (float) height, 0.0f, (float) (height - bottomLeftRadius));
        path.lineTo(0.0f, (float) topLeftRadius);
        path.quadTo(0.0f, 0.0f, (float) topLeftRadius, 0.0f);
        // Clipping before super.onDraw cuts the badge's drawing to this outline.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The smaller side wins; a 120×90 measure, for example, becomes 90×90.
        if (measuredWidth < measuredHeight) {
            setMeasuredDimension(measuredWidth, measuredWidth);
        } else {
            setMeasuredDimension(measuredHeight, measuredHeight);
        }
    }
}
