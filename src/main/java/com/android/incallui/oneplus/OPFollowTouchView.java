/*
 * A stroked ring driven by two animators that share one update callback. The first animator thins
 * the stroke from 3 px while it computes the radius from scaleRadius and maxRadius. fadeAnimator
 * lowers alpha linearly while moving the radius toward minRadius. startFadeOut snapshots the
 * current radius, color and alpha first, because each fade frame is computed from those snapshots
 * and not from the live fields. setFollowState places the ring directly, and reset hides it. Each
 * animator also has its own listener object built with this view.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import a.c.f.incall.FollowTouchAnimatorListener;
import a.c.f.incall.TouchAnimListener;
import app.dialer.util.text.StringUtils2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.dialer.R;

import com.google.android.material.animation.AnimationUtils;

public class OPFollowTouchView extends View implements ValueAnimator.AnimatorUpdateListener {
    public int color = 0xffffffff;
    public int alpha = 0;
    public float radius;
    public float maxRadius;
    public float scaleRadius;
    public float minRadius;
    public float strokeWidth;
    /**
     * startFadeOut sets these three saved fields, and fade frames read only them.
     */
    public float savedRadius;
    public int savedColor = 0xffffffff;
    public int savedAlpha = 0;
    public Paint paint;
    public ValueAnimator animator;
    public ValueAnimator fadeAnimator;
    public AnimListener animListener = null;
    public Context context;

    public OPFollowTouchView(Context context) {
        this(context, null);
    }

    public OPFollowTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPFollowTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * These values hold until the next animator frame, which overwrites the radius and stroke.
     */
    public void setFollowState(int color, int alpha, float radius, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.radius = radius;
        this.color = color;
        this.alpha = alpha;
        invalidate();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        maxRadius = context.getResources().getDimensionPixelSize(R.dimen.op_max_follow_circle_diameter) / 2;
        scaleRadius = context.getResources().getDimensionPixelSize(R.dimen.op_follow_circle_scale_diameter) / 2;
        minRadius = context.getResources().getDimensionPixelSize(R.dimen.op_touch_view_diameter) / 2;
        animator = ValueAnimator.ofFloat(0, 1f).setDuration(375);
        animator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(this);
        animator.addListener(new TouchAnimListener(this));
        fadeAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(375);
        fadeAnimator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
        fadeAnimator.addUpdateListener(this);
        fadeAnimator.addListener(new FollowTouchAnimatorListener(this));
    }

    public void startAnimation() {
        animator.start();
    }

    public void reset() {
        color = 0xffffffff;
        // An alpha of 0 hides the ring without changing its radius or stroke.
        alpha = 0;
        invalidate();
    }

    public void startFadeOut() {
        savedRadius = radius;
        savedColor = color;
        savedAlpha = alpha;
        fadeAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == animator) {
            float oldStrokeWidth = strokeWidth;
            radius = StringUtils2.interpolate(scaleRadius, maxRadius, value, maxRadius);
            // The stroke goes from 3 px at value 0 to 0 at value 1, which Paint draws as a
            // hairline.
            strokeWidth = (1f - value) * 3f;
            if (oldStrokeWidth != strokeWidth) {
                invalidate();
            }
        } else if (animation == fadeAnimator) {
            float oldAlpha = alpha;
            // The fade is linear: a savedAlpha of 200 gives 150 at value 0.25 and 0 at value 1.
            alpha = (int) (savedAlpha * (1f - value));
            color = savedColor;
            // The stroke is held at 3 px for the whole fade.
            strokeWidth = 3f;
            // Passing 1 - value means the fraction runs from 1 down to 0 as the fade advances.
            radius = StringUtils2.interpolate(savedRadius, minRadius, 1f - value, minRadius);
            // The repaint depends only on the integer alpha changing. With a savedAlpha of 0, no
            // fade frame repaints.
            if (oldAlpha != alpha) {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.d("OPFollowTouchView", "drawFollowCircle mFollowCircleStrokeWidth: " + strokeWidth + " , mFollowCircleRadius: "
                + radius + " , mFollowCircleAlpha: " + alpha);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(scaleRadius, scaleRadius, radius, paint);
        super.onDraw(canvas);
    }

    public void setAnimListener(AnimListener listener) {
        animListener = listener;
    }

    public interface AnimListener {
        void onFinished();
    }
}
