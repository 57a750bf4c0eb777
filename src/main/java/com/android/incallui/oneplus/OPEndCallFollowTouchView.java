/*
 * A stroked ring that, over 375 ms with fast-out-slow-in easing, thins from 3 px, changes its
 * radius through StringUtils2.interpolate using scaleRadius and maxRadius, and blends its color
 * from answerColor to declineColor. resetAnimationState sets the starting look before
 * startAnimation. resetState hides the ring and undoes any scaling. An EndCallFollowAnimListener
 * built with this view receives the animator's lifecycle events, and getViewAnimator exposes the
 * animator to callers.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import a.c.f.incall.EndCallFollowAnimListener;
import app.dialer.util.text.StringUtils2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.dialer.R;

import com.google.android.material.animation.AnimationUtils;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public class OPEndCallFollowTouchView extends View implements ValueAnimator.AnimatorUpdateListener {
    public int color = 0x00ffffff;
    /**
     * The draw alpha always comes from this field, not from the color's alpha byte; 0 makes the
     * ring invisible.
     */
    public int alpha = 0x00000000;
    public int answerColor = 0x0000c853;
    public int declineColor = 0x00eb0028;
    public float radius;
    public float maxRadius;
    public float scaleRadius;
    public float strokeWidth;
    public Paint paint;
    public ValueAnimator animator;
    public Context context;

    public OPEndCallFollowTouchView(Context context) {
        this(context, null);
    }

    public OPEndCallFollowTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPEndCallFollowTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The pixel sizes are halved with integer division before being stored, so odd diameters
        // round down.
        maxRadius = context.getResources().getDimensionPixelSize(R.dimen.op_max_follow_circle_diameter) / 2;
        scaleRadius = context.getResources().getDimensionPixelSize(R.dimen.op_follow_circle_scale_diameter) / 2;
        int radius = context.getResources().getDimensionPixelSize(R.dimen.op_touch_view_diameter) / 2;
        answerColor = ContextCompat.getColor(context, R.color.op_ic_lockscreen_answer_color);
        declineColor = ContextCompat.getColor(context, R.color.op_ic_lockscreen_decline_color);
        animator = ValueAnimator.ofFloat(0, 1f).setDuration(375);
        animator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(this);
        animator.addListener(new EndCallFollowAnimListener(this));
    }

    public void resetState() {
        setScaleX(1f);
        setScaleY(1f);
        // Setting alpha to 0 hides the ring whatever its color.
        color = 0x00ffffff;
        alpha = 0x00000000;
        invalidate();
    }

    public void resetAnimationState() {
        strokeWidth = 3f;
        // These values match the animator's frame at value 0, apart from radius, which is set to
        // maxRadius.
        radius = maxRadius;
        color = answerColor;
        alpha = 255;
        invalidate();
    }

    public void startAnimation() {
        animator.start();
    }

    public Animator getViewAnimator() {
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Logger.d("OPEndCallFollowTouchView", "onAnimationUpdate value: " + value);
        if (animation == animator) {
            float oldStrokeWidth = strokeWidth;
            // Value 0 gives 3 px, 0.5 gives 1.5 px and 1 gives 0, which Paint draws as a one-pixel
            // hairline instead of hiding the ring.
            strokeWidth = (1f - value) * 3f;
            radius = StringUtils2.interpolate(scaleRadius, maxRadius, value, maxRadius);
            // The evaluator blends each ARGB channel separately, and a new one is created every
            // frame.
            int color = (int) new ArgbEvaluator().evaluate(value, answerColor, declineColor);
            this.color = color;
            alpha = 255;
            // The repaint is keyed on stroke width alone. That width changes with every new value,
            // so the radius and color updates reach the screen with it.
            if (oldStrokeWidth != strokeWidth) {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.d("OPEndCallFollowTouchView", "drawFollowCircle mFollowCircleStrokeWidth: " + strokeWidth + " , mFollowCircleRadius: "
                + radius + " , mFollowCircleAlpha: " + alpha);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The ring is centered at half the scale diameter, not at its own radius.
        canvas.drawCircle(scaleRadius, scaleRadius, radius, paint);
        super.onDraw(canvas);
    }
}
