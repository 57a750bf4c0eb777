/*
 * Lays out children like a FrameLayout but erases the areas outside smoothly rounded corners after
 * the children draw. The corner shapes come from VoicemailSyncHelper.buildCornerPaths applied to
 * the shared bounds and cornerRadius. onSizeChanged, drawChild, setBackground and setCornerRadius
 * each rebuild paths, and dispatchDraw clears those paths inside an offscreen layer.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import util.draw.shape.round.VoicemailSyncHelper;

import app.ids.AttrIds;
import app.ui.DimenIds;
import app.ui.StyleableIds;

import java.util.List;

public class SmoothRoundLayout extends FrameLayout {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rectangle the corner paths are built from; whichever rebuilding method ran last decides it.
     */
    public RectF bounds = new RectF();
    public float cornerRadius;
    public PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Areas to erase on each draw, rebuilt whenever bounds or cornerRadius change.
     */
    public List<Path> paths;

    public SmoothRoundLayout(Context context) {
        this(context, null);
    }

    public SmoothRoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.SmoothRoundStyle);
    }

    public SmoothRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SmoothRoundLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.SmoothRoundLayout, defStyleAttr, defStyleRes);
        // Fallback radius from a dimension resource, truncated to whole pixels.
        float defaultRadius = context.getResources().getDimensionPixelOffset(DimenIds.oneplus_smooth_round_radius);
        // An explicit cornerRadius attribute or style value overrides the fallback and keeps
        // fractional pixels.
        cornerRadius = typedArray.getDimension(StyleableIds.SmoothRoundLayout_cornerRadius, defaultRadius);
        typedArray.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw into a layer limited to bounds, so CLEAR below erases only that layer
        // before it is composited back.
        int saveCount = canvas.saveLayer(bounds, paint);
        super.dispatchDraw(canvas);
        // Clear the corner areas outside the smooth rounded outline
        paint.setXfermode(clearMode);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        // Restores normal compositing so the next saveLayer call does not get the CLEAR mode.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // With a 800px-tall layout and a 600px child, the corners follow the child's rectangle; a
        // child as tall as the layout keeps the bounds set by onSizeChanged.
        if (getHeight() > child.getHeight()) {
            bounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            paths = VoicemailSyncHelper.buildCornerPaths(bounds, cornerRadius);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int bottom = getPaddingBottom();
        int top = getPaddingTop();
        int right = getPaddingEnd();
        int left = getPaddingStart();
        // For w=400, h=300 and 10px padding on every side, bounds become (10, 10, 390, 290).
        bounds.set(left, top, w - right, h - bottom);
        paths = VoicemailSyncHelper.buildCornerPaths(bounds, cornerRadius);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // bounds is still null while the super constructor sets the background
        if (background != null && !(background instanceof ColorDrawable) && bounds != null) {
            // Non-color drawables size the bounds from their intrinsic width and height, anchored
            // at the origin.
            bounds.set(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
            paths = VoicemailSyncHelper.buildCornerPaths(bounds, cornerRadius);
            invalidate();
        }
    }

    /**
     * Reuses the current bounds, so only the corner shape changes; invalidate triggers a redraw
     * with the new paths.
     */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        paths = VoicemailSyncHelper.buildCornerPaths(bounds, cornerRadius);
        invalidate();
    }
}
