/*
 * A FrameLayout that paints its own rounded card behind its children, inset by margins read from
 * styled attributes and drawn with a fill, a shadow and a stroke. It also lets the user drag the
 * floating window. A 300 ms width animator from minWidth to maxWidth is built only when minWidth
 * is smaller than maxWidth. startExpand sets expanded and starts that animator, after which onDraw
 * takes the card's right edge from expandedWidth. dispatchTouchEvent tracks raw pointer motion
 * and, for the in-call view, moves the window through the callback's WindowManager.
 */
package com.android.incallui.oneplus.drivingmode.view;

import app.dialer.common.log.Logger;
import app.ui.animation.MotionInterpolators;
import app.drivingmode.ui.DrivingModeWindow;
import drivingmode.window.anim.api.DrivingModeCallback;
import drivingmode.view.anim.WindowViewUpdateListener;
import drivingmode.view.anim.WindowViewEndListener;
import app.core.ui.Styleables;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixlalor.dialer.R;

public class DrivingModeWindowView extends FrameLayout {
    public float minWidth;
    public float maxWidth;
    /**
     * While expanded is true, onDraw uses expandedWidth instead of the measured width for the
     * card's right edge.
     */
    public float expandedWidth;

    public boolean expanded;
    public ValueAnimator expandAnimator;

    /**
     * These fields hold the raw pointer position of the previous event. totalMovement sums |dx| +
     * |dy| since the last down, and dragging becomes true once that sum exceeds 40.
     */
    public float lastTouchX;
    public float lastTouchY;
    public float totalMovement;
    public boolean dragging;
    public DrivingModeCallback positionChangeCallback;

    public int marginLeft, marginRight, marginTop, marginBottom;
    public int strokeWidth;
    public int shadowDx;
    public int shadowDy;
    public int shadowRadius;
    public int cornerRadius;
    public int fillColor;
    public int strokeColor;
    public int shadowColor;
    public Paint fillPaint;
    public Paint strokePaint;
    public RectF rect;

    public DrivingModeWindowView(Context context) {
        this(context, null);
    }

    public DrivingModeWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrivingModeWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragging = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.OPShadowView);
            if (a != null) {
                marginLeft = a.getDimensionPixelOffset(2, 0);
                marginRight = a.getDimensionPixelOffset(3, 0);
                marginTop = a.getDimensionPixelOffset(4, 0);
                marginBottom = a.getDimensionPixelOffset(1, 0);
                strokeWidth = a.getDimensionPixelOffset(11, 0);
                shadowDx = a.getDimensionPixelOffset(7, 0);
                shadowDy = a.getDimensionPixelOffset(8, 0);
                shadowRadius = a.getDimensionPixelOffset(9, 0);
                cornerRadius = a.getDimensionPixelOffset(0, 0);
                // The default fill color of -1 is opaque white; the stroke and shadow colors
                // default to fully transparent.
                fillColor = a.getColor(5, -1);
                strokeColor = a.getColor(10, 0);
                shadowColor = a.getColor(6, 0);
                a.recycle();
            }
        }
        minWidth = (float) getResources().getDimensionPixelOffset(R.dimen.op_driving_mode_incall_window_height);
        maxWidth = (float) getResources().getDimensionPixelOffset(R.dimen.op_driving_mode_incall_window_width);
        // When minWidth is not smaller than maxWidth, expandAnimator stays null and startExpand
        // does nothing.
        if (minWidth < maxWidth) {
            expandAnimator = new ValueAnimator();
            expandAnimator.setFloatValues(new float[]{minWidth, maxWidth});
            expandAnimator.setDuration(300);
            expandAnimator.setRepeatCount(0);
            expandAnimator.setInterpolator(MotionInterpolators.STANDARD);
            expandAnimator.addUpdateListener(new WindowViewUpdateListener(this));
            expandAnimator.addListener(new WindowViewEndListener(this));
        }
        String tag = "DrivingModeWindowView";
        Logger.d(tag, "init mDrawMarginLeft " + marginLeft + " mDrawMarginRight " + marginRight
                + " mDrawMarginTop " + marginTop + " mDrawMarginBottom " + marginBottom + " mStrokeWith "
                + strokeWidth + " mShadowDx " + shadowDx + " mShadowDy " + shadowDy + " mShadowRadius "
                + shadowRadius + " mCornerRadius " + cornerRadius + " mFillColor " + fillColor + " mStrokeColor "
                + strokeColor + " mShadowColor " + shadowColor + " minWidth " + minWidth + " maxWidth "
                + maxWidth);
        // setShadowLayer on a filled shape needs software rendering to draw its shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        // The shadow is attached to the fill paint, so it is drawn together with the card body.
        fillPaint.setShadowLayer((float) shadowRadius, (float) shadowDx, (float) shadowDy, shadowColor);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth((float) strokeWidth);
        rect = new RectF();
    }

    public void setPositionChangeCallback(DrivingModeCallback callback) {
        this.positionChangeCallback = callback;
    }

    public void startExpand() {
        if (this.expandAnimator != null) {
            // expanded is set before the animator starts, so every frame after this call measures
            // the card from expandedWidth.
            this.expanded = true;
            this.expandAnimator.start();
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Actions 0, 1 and 2 are MotionEvent's down, up and move. A down event resets the drag
        // tracking.
        switch (event.getAction()) {
            case 0:
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                totalMovement = 0.0f;
                dragging = false;
                break;
            case 1:
                if (dragging) {
                    // After a drag, the up event is consumed without being passed to the children,
                    // so a drag does not end as a click on a child.
                    return true;
                }
                break;
            case 2:
                if (positionChangeCallback != null) {
                    float dx = event.getRawX() - lastTouchX;
                    float dy = event.getRawY() - lastTouchY;
                    // The callback is cast to DrivingModeWindow, so any other callback type throws
                    // a ClassCastException on the first move.
                    DrivingModeWindow window = (DrivingModeWindow) positionChangeCallback;
                    DrivingModeWindowView movableView = window.inCallView;
                    if (this == movableView) {
                        // Moves the floating window by the drag offset; the y axis is inverted
                        WindowManager.LayoutParams layoutParams = window.inCallLayoutParams;
                        // For example, with x 100, y 300 and a move of dx 12, dy 12, the window
                        // goes to x 112 and y 288.
                        layoutParams.x = (int) (layoutParams.x + dx);
                        layoutParams.y = (int) (layoutParams.y - dy);
                        window.windowManager.updateViewLayout(movableView, layoutParams);
                    } else if (this == window.incomingView) {
                        // Orientation 1 is portrait. For the incoming view, the offset is only
                        // logged and the window is not moved.
                        if (1 == window.context.getResources().getConfiguration().orientation) {
                            Log.d("DrivingModeWindow", "onTouchPositionChange port " + dx + " " + dy);
                        } else {
                            Log.d("DrivingModeWindow", "onTouchPositionChange land " + dx + " " + dy);
                        }
                    }
                    // Updating the last position after every move keeps dx and dy as per-event
                    // deltas rather than totals.
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    totalMovement += Math.abs(dx) + Math.abs(dy);
                    // For example, three moves of 15 px each reach 45, so dragging switches on
                    // with the third. Both this break and the fall-through still pass the move to
                    // the children.
                    if (!dragging && totalMovement > 40.0f) {
                        dragging = true;
                        break;
                    }
                }
            default:
                return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The card's right edge is expandedWidth minus marginRight while expanded, and otherwise
        // the measured width minus marginRight.
        rect.set((float) marginLeft, (float) marginTop, expanded ? expandedWidth - marginRight : (float) (getMeasuredWidth() - marginRight), (float) (getMeasuredHeight() - marginBottom));
        // The fill and its shadow are drawn first, then the stroke is drawn over the same
        // rectangle.
        canvas.drawRoundRect(rect, (float) cornerRadius, (float) cornerRadius, fillPaint);
        canvas.drawRoundRect(rect, (float) cornerRadius, (float) cornerRadius, strokePaint);
    }

    public void setFillColor(int fillColor) {
        // No redraw is requested here, so the new color appears on the next draw.
        this.fillColor = fillColor;
        fillPaint.setColor(this.fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
    }
}
