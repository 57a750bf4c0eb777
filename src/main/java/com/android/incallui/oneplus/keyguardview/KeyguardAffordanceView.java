/*
 * Draws a swipeable answer-screen icon: a translucent white circle of circleRadius centred in the
 * view, with the ImageView picture on top, scaled by imageScale. Radius, picture alpha and scale
 * each have their own animator. Every setter first cancels the running animator of its kind, so a
 * new target starts from the current value and does not race the old one. finishAnimation grows
 * the circle past the view's corners and then runs the caller's action.
 */
package com.android.incallui.oneplus.keyguardview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.incall.animation.CancelAwareEndListener;

/**
 * An answer-screen icon that can be swiped (AffordanceSwipeHelper): a circle grows behind it as it
 * is dragged, and its picture fades and scales with the drag.
 */
public class KeyguardAffordanceView extends ImageView {
    /** The picture's alpha while the icon is not touched. */
    private static final float RESTING_ALPHA = 0.5f;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float circleRadius;
    private float imageScale = 1f;
    private ValueAnimator circleAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator scaleAnimator;

    public KeyguardAffordanceView(Context context) {
        this(context, null);
    }

    public KeyguardAffordanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.WHITE);
        // Alpha 64 out of 255 makes the circle about a quarter opaque.
        circlePaint.setAlpha(64);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle is drawn first so it stays behind the picture; save and restore keep the
        // scale from reaching anything drawn after.
        canvas.drawCircle(cx, cy, circleRadius, circlePaint);
        canvas.save();
        canvas.scale(imageScale, imageScale, cx, cy);
        super.onDraw(canvas);
        canvas.restore();
    }

    public float getRestingAlpha() {
        return RESTING_ALPHA;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /** Animates the circle to the radius; slowly when slowAnimation is set. */
    public void setCircleRadius(float radius, boolean slowAnimation) {
        cancel(circleAnimator);
        // Starts from the current radius, so a change in mid-animation continues without a jump.
        circleAnimator = ValueAnimator.ofFloat(circleRadius, radius);
        circleAnimator.addUpdateListener(a -> setCircle((float) a.getAnimatedValue()));
        circleAnimator.setDuration(slowAnimation ? 300L : 100L);
        circleAnimator.start();
    }

    public void setCircleRadiusWithoutAnimation(float radius) {
        cancel(circleAnimator);
        setCircle(radius);
    }

    public void setImageAlpha(float alpha, boolean animate) {
        cancel(alphaAnimator);
        // Maps 0..1 onto 0..255, so 0.5 gives 127 after truncation.
        int target = (int) (alpha * 255f);
        if (!animate) {
            // Calls the int overload inherited from ImageView, not this method.
            setImageAlpha(target);
            return;
        }
        alphaAnimator = ValueAnimator.ofInt(getImageAlpha(), target);
        alphaAnimator.addUpdateListener(a -> setImageAlpha((int) a.getAnimatedValue()));
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }

    public void setImageScale(float scale, boolean animate) {
        cancel(scaleAnimator);
        if (!animate) {
            setScale(scale);
            return;
        }
        scaleAnimator = ValueAnimator.ofFloat(imageScale, scale);
        scaleAnimator.addUpdateListener(a -> setScale((float) a.getAnimatedValue()));
        scaleAnimator.setDuration(200L);
        scaleAnimator.start();
    }

    /**
     * After a fling to this icon: the circle grows over the whole view, faster for a faster fling,
     * then endAction runs (not if the growth is cancelled).
     */
    public void finishAnimation(float velocity, Runnable endAction) {
        cancel(circleAnimator);
        // The full diagonal is twice the centre-to-corner distance: a 300 by 400 view gives 500,
        // so the circle covers the whole view.
        float target = (float) Math.hypot(getWidth(), getHeight());
        circleAnimator = ValueAnimator.ofFloat(circleRadius, target);
        circleAnimator.addUpdateListener(a -> setCircle((float) a.getAnimatedValue()));
        circleAnimator.addListener(new CancelAwareEndListener(this, endAction));
        // Time is the remaining distance over the fling speed, at most 300 ms: from radius 100 to
        // 500 at velocity 2000 it is 200 ms, and velocity 0 gives 300 ms.
        long duration = velocity == 0f ? 300L : (long) Math.min(300f, 1000f * (target - circleRadius) / Math.abs(velocity));
        // At least 50 ms: at velocity 20000 the same growth would compute 20 ms.
        circleAnimator.setDuration(Math.max(duration, 50L));
        circleAnimator.start();
    }

    private void setCircle(float radius) {
        circleRadius = radius;
        // invalidate makes onDraw run again with the new radius; setScale below does the same for
        // the scale.
        invalidate();
    }

    private void setScale(float scale) {
        imageScale = scale;
        invalidate();
    }

    private static void cancel(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
