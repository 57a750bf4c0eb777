/*
 * Draws an image over a filled circle, with up to two ripple circles around the same center.
 * startRipple configures expandAnimator from radius to maxRadius and shrinkAnimator back again.
 * startSecondRipple runs a 150 ms pulse from 0 to radius. startColorAnimation fades the fill color
 * over 300 ms. onMeasure sets the center and maxRadius that onDraw and startRipple read, and the
 * animators report progress to the listener objects attached in the constructor.
 */
package com.android.incallui.oneplus.drivingmode.view;

import a.c.f.incall.InCallAppInitializer;
import app.ui.animation.MotionInterpolators;
import drivingmode.view.anim.CircleRadiusUpdateListener;
import drivingmode.view.anim.CircleAnimationEndListener;
import drivingmode.view.anim.CircleAlphaUpdateListener;
import drivingmode.view.anim.CircleRestartAnimationEndListener;
import drivingmode.view.anim.CircleProgressUpdateListener;
import drivingmode.view.anim.CircleVisibilityEndListener;
import app.core.ui.Styleables;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlalor.dialer.R;

public class CircleImageView extends ImageView {

    /**
     * While rippleOn is true, onDraw paints a circle of rippleRadius; stopRipple clears the flag
     * and zeroes the radius.
     */
    public boolean rippleOn;
    public float radius;
    public float rippleRadius;
    public Paint ripplePaint;

    public boolean secondRippleOn;
    public float secondRippleRadius;
    public Paint secondRipplePaint;

    /**
     * While colorAnimating is true, onDraw copies animatedColor into fillPaint on every frame.
     */
    public boolean colorAnimating;
    public int animatedColor;

    public Paint fillPaint;

    public int centerX;
    public int centerY;
    /**
     * maxRadius first comes from a dimension in init and is then replaced in onMeasure by half the
     * smaller measured side.
     */
    public float maxRadius;
    public final ValueAnimator pulseAnimator;
    public final ValueAnimator expandAnimator;
    public final ValueAnimator shrinkAnimator;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rippleOn = false;
        secondRippleOn = false;
        colorAnimating = false;
        expandAnimator = new ValueAnimator();
        shrinkAnimator = new ValueAnimator();
        pulseAnimator = new ValueAnimator();
        // The listeners are added once: expand and shrink chain into each other while rippleOn.
        expandAnimator.addUpdateListener(new CircleRadiusUpdateListener(this));
        expandAnimator.addListener(new CircleAnimationEndListener(this));
        shrinkAnimator.addUpdateListener(new CircleAlphaUpdateListener(this));
        shrinkAnimator.addListener(new CircleRestartAnimationEndListener(this));
        pulseAnimator.addUpdateListener(new CircleProgressUpdateListener(this));
        pulseAnimator.addListener(new CircleVisibilityEndListener(this));
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Flag 1 is Paint's anti-alias flag, so all three circles get smooth edges.
        ripplePaint = new Paint(1);
        fillPaint = new Paint(1);
        secondRipplePaint = new Paint(1);
        // Without attributes, the paints keep their default color and radius stays 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.OPCircleImageView);
            int rippleColor = a.getColor(0, Color.TRANSPARENT);
            int fillColor = a.getColor(2, Color.TRANSPARENT);
            int secondRippleColor = a.getColor(1, Color.TRANSPARENT);
            ripplePaint.setColor(rippleColor);
            fillPaint.setColor(fillColor);
            secondRipplePaint.setColor(secondRippleColor);
            // The dimension is truncated to whole pixels, so 40.7 becomes 40.
            radius = (float) ((int) a.getDimension(3, 0.0f));
            maxRadius = (float) ((int) InCallAppInitializer.getAppContext().getResources().getDimension(R.dimen.op_driving_mode_incall_imageview_width_height));
            a.recycle();
        }
    }

    public void setColors(int rippleColor, int fillColor, int secondRippleColor) {
        ripplePaint.setColor(rippleColor);
        fillPaint.setColor(fillColor);
        secondRipplePaint.setColor(secondRippleColor);
    }

    /**
     * Any running ripple is stopped and its radius zeroed before a new one is configured. The
     * return value tells whether a ripple started. For example, with radius 40 and maxRadius 60,
     * the circle expands from 40 to 60 in 640 ms, and shrinkAnimator is set to run from 60 back to
     * 40.
     */
    public boolean startRipple() {
        boolean success = false;
        stopRipple();
        // When radius exceeds maxRadius (for example 70 against 60), nothing starts, rippleOn
        // stays false and false is returned.
        if (radius <= maxRadius) {
            success = true;
            expandAnimator.setRepeatCount(0);
            expandAnimator.setFloatValues(radius, maxRadius);
            expandAnimator.setDuration(640);
            expandAnimator.setInterpolator(MotionInterpolators.STANDARD);
            shrinkAnimator.setRepeatCount(0);
            shrinkAnimator.setFloatValues(maxRadius, radius);
            shrinkAnimator.setDuration(640);
            shrinkAnimator.setInterpolator(MotionInterpolators.STANDARD);
        }
        if (success) {
            rippleOn = true;
            expandAnimator.start();
            postInvalidate();
        }
        return success;
    }

    public void startSecondRipple() {
        boolean success = false;
        if (radius >= 0.0f) {
            success = true;
            pulseAnimator.setRepeatCount(0);
            // The pulse grows from a point to the fill radius; with radius 40 it reaches 40 after
            // 150 ms.
            pulseAnimator.setFloatValues(0.0f, radius);
            pulseAnimator.setDuration(150);
            pulseAnimator.setInterpolator(MotionInterpolators.STANDARD);
        }
        if (success) {
            secondRippleOn = true;
            pulseAnimator.start();
            postInvalidate();
        }
    }

    /**
     * Each call builds a new animator from the clicked-dark color to the radius color. The end
     * handler writes the final color into fillPaint, so the color persists after colorAnimating is
     * cleared.
     */
    public void startColorAnimation() {
        colorAnimating = true;
        ValueAnimator rippleColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getContext().getColor(R.color.op_driving_mode_incoming_answer_clicked_dark), getContext().getColor(R.color.op_driving_mode_incall_radius_color));
        rippleColorAnimator.setDuration(300);
        rippleColorAnimator.setInterpolator(MotionInterpolators.STANDARD);
        rippleColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedColor = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        rippleColorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fillPaint.setColor(animatedColor);
                colorAnimating = false;
                postInvalidate();
            }
        });
        rippleColorAnimator.start();
        postInvalidate();
    }

    public void stopRipple() {
        // rippleOn is cleared before the animators are ended, so the expand/shrink chain described
        // in the constructor does not carry on.
        rippleOn = false;
        if (expandAnimator.isRunning()) {
            expandAnimator.end();
        }
        if (shrinkAnimator.isRunning()) {
            shrinkAnimator.end();
        }
        // The radius is zeroed after end(), which jumps the animator to its final value.
        rippleRadius = 0.0f;
        postInvalidate();
    }

    public void stopSecondRipple() {
        secondRippleOn = false;
        if (pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }
        secondRippleRadius = 0.0f;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rippleOn) {
            // center x, center y, radius, paint
            canvas.drawCircle((float) centerX, (float) centerY, rippleRadius, ripplePaint);
            // While a ripple is on, a redraw is scheduled every 50 ms, so the circle keeps being
            // repainted as its radius changes.
            postInvalidateDelayed(50);
        }
        if (secondRippleOn) {
            canvas.drawCircle((float) centerX, (float) centerY, secondRippleRadius, secondRipplePaint);
            postInvalidateDelayed(50);
        }
        if (colorAnimating) {
            fillPaint.setColor(animatedColor);
        }
        // The fill circle is drawn after the ripples and before super.onDraw, so it covers the
        // ripples' centers and lies under the image.
        canvas.drawCircle((float) centerX, (float) centerY, radius, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        centerX = w / 2;
        centerY = h / 2;
        // For a 200x160 measured view, the center is (100, 80) and maxRadius is 80.
        maxRadius = (float) (Math.min(w, h) / 2);
    }
}
