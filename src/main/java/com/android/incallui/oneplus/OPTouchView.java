/*
 * Draws a round call button as a white disc, a tinted circle on top of it, and an icon bitmap that
 * is scaled to the button's diameter, tinted and rotated. Callers set the five drawing values
 * through setColors or reset, and each of those requests a redraw. animateOut copies the current
 * values into the last* fields and starts a 375 ms animator; each of its frames fades the circle
 * alpha and the rotation to zero and blends the icon color toward black. setVideoMode swaps the
 * icon between the voice-call and video-call drawables.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import app.core.ui.incall.TouchViewAnimatorListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.dialer.R;

import com.google.android.material.animation.AnimationUtils;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public class OPTouchView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String LOG_TAG = "OPTouchView";
    public Paint paint;
    public float radius;
    public Context context;

    public Bitmap bitmap;
    public int circleColor;
    public int circleAlpha;
    public int bitmapColor;
    public int bitmapAlpha;
    public int bitmapRotate;

    /**
     * The last* fields are the starting points that onAnimationUpdate interpolates from; their
     * defaults equal the values reset restores.
     */
    public int lastCircleColor = Color.WHITE;
    public int lastBitmapColor = Color.BLACK;
    public int lastCircleAlpha = 255;
    public int lastBitmapRotate = 0;

    public ValueAnimator animator;


    public OPTouchView(Context context) {
        this(context, null);
    }

    public OPTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        circleColor = Color.WHITE;
        circleAlpha = 255;
        bitmapColor = Color.BLACK;
        bitmapAlpha = 255;
        bitmapRotate = 0;
        init();
    }


    public final void init() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // getDimensionPixelSize returns an int, so the halving is integer division: a 121 px
        // diameter gives a radius of 60.
        this.radius = this.context.getResources().getDimensionPixelSize(
                R.dimen.op_touch_view_diameter) / 2;
        Bitmap bitmapFab = toBitmap(getResources().getDrawable(R.drawable.op_ic_touch_view_fab_call));
        this.bitmap = bitmapFab;
        // The animator only supplies progress from 0 to 1; onAnimationUpdate turns that progress
        // into colors, alpha and rotation.
        this.animator = ValueAnimator.ofFloat(0f, 1f);
        this.animator.setDuration(375L);
        this.animator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
        this.animator.addUpdateListener(this);
        this.animator.addListener(new TouchViewAnimatorListener(this));
    }

    /**
     * All five values take effect together on the next onDraw, since onDraw reads these fields
     * directly.
     */
    public void setColors(int circleColor, int circleAlpha, int bitmapRotate, int bitmapColor, int bitmapAlpha) {
        this.circleColor = circleColor;
        this.circleAlpha = circleAlpha;
        this.bitmapRotate = bitmapRotate;
        this.bitmapColor = bitmapColor;
        this.bitmapAlpha = bitmapAlpha;
        invalidate();
    }

    public void reset() {
        this.circleColor = Color.WHITE;
        this.circleAlpha = 255;
        this.bitmapColor = Color.BLACK;
        this.bitmapAlpha = 255;
        this.bitmapRotate = 0;
        invalidate();
    }

    /**
     * The snapshot has to happen before start, because every frame recomputes from the last*
     * fields. Values set through setColors while the animation runs are overwritten on the next
     * frame.
     */
    public void animateOut(float velocity) {
        this.lastCircleColor = this.circleColor;
        this.lastCircleAlpha = this.circleAlpha;
        this.lastBitmapColor = this.bitmapColor;
        this.lastBitmapRotate = this.bitmapRotate;
        this.animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        // The guard restricts the interpolation to this view's own animator, even if this listener
        // is attached elsewhere.
        if (animation == this.animator) {
            int previousCircleAlpha = this.circleAlpha;
            int previousCircleColor = this.circleColor;
            int previousBitmapRotate = this.bitmapRotate;
            int previousBitmapColor = this.bitmapColor;
            int previousBitmapAlpha = this.bitmapAlpha;
            // Alpha falls linearly and is truncated: with lastCircleAlpha 255, progress 0.5 gives
            // 127 and progress 1 gives 0.
            this.circleAlpha = (int) (((float) this.lastCircleAlpha) * (1.0f - value));
            this.circleColor = this.lastCircleColor;
            this.bitmapRotate = (int) (((float) this.lastBitmapRotate) * (1.0f - value));
            // The icon color blends from the snapshot color toward black, with a new evaluator
            // created on every frame.
            this.bitmapColor = ((Integer) new ArgbEvaluator().evaluate(value, Integer.valueOf(this.lastBitmapColor), Integer.valueOf(Color.BLACK))).intValue();
            this.bitmapAlpha = 255;
            // A redraw is requested only when the truncated integers actually change, so frames
            // that round to the same values skip invalidate.
            if (previousCircleAlpha != this.circleAlpha || previousCircleColor != this.circleColor
                    || previousBitmapRotate != this.bitmapRotate || previousBitmapColor != this.bitmapColor
                    || previousBitmapAlpha != this.bitmapAlpha) {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.d(LOG_TAG, "onDraw mBitmapRotate: " + this.bitmapRotate + " , mBitmapColorAlpha: " + this.bitmapAlpha
                + " , mBitmapColorAlpha: " + this.bitmapAlpha);
        // The white disc sits under the tinted circle, so a partly transparent circleColor shows
        // over white rather than over whatever is behind the view. Both circles are inset 5 px
        // from the edge.
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        canvas.drawCircle(this.radius, this.radius, this.radius - 5.0f, bgPaint);
        this.paint.setColor(this.circleColor);
        this.paint.setAlpha(this.circleAlpha);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.radius, this.radius, this.radius - 5.0f, this.paint);
        if (this.bitmap != null) {
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The bitmap is scaled so it spans 2 * radius on both axes. For example, a 96x96 icon
            // with radius 60 scales by 1.25 to 120x120. A new scaled bitmap is created on every
            // draw.
            matrix.postScale((this.radius * 2.0f) / ((float) bitmapWidth), (this.radius * 2.0f) / ((float) bitmapHeight));
            Bitmap resizeBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            Paint iconPaint = new Paint();
            iconPaint.setColor(this.bitmapColor);
            iconPaint.setAlpha(this.bitmapAlpha);
            iconPaint.setAntiAlias(true);
            iconPaint.setStyle(Paint.Style.FILL);
            // SRC_IN keeps the icon's shape from its alpha channel and replaces its colors with
            // bitmapColor.
            iconPaint.setColorFilter(new PorterDuffColorFilter(this.bitmapColor, PorterDuff.Mode.SRC_IN));
            // The canvas is not restored, so the rotation about the center also applies to
            // super.onDraw.
            canvas.rotate((float) this.bitmapRotate, this.radius, this.radius);
            // Flags 3 combine Paint's anti-alias (1) and bitmap-filter (2) flags, which smooths
            // the rotated, scaled icon.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.drawBitmap(resizeBitmap, 0.0f, 0.0f, iconPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap of its intrinsic size, or into a 1x1 bitmap when either intrinsic dimension
     * is not positive.
     */
    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public void setVideoMode(boolean isEnabled) {
        // The voice-call icon is the default and is replaced only when video mode is enabled.
        Drawable drawable = getResources().getDrawable(R.drawable.op_ic_touch_view_fab_call);
        if (isEnabled) {
            drawable = getResources().getDrawable(R.drawable.op_ic_touch_view_fab_video_call);
        }
        this.bitmap = toBitmap(drawable);
        invalidate();
    }
}
