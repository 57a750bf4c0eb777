/*
 * A filled circular button with a rotatable icon that animates from an answer look to a decline
 * look. Over the 375 ms animator, each frame blends the fill color from answerColor to
 * declineColor and sets the icon rotation from 0 to 135 degrees. resetToAnswerState sets the
 * starting look, and resetState hides both the circle and the icon. The icon is rasterized once by
 * toBitmap and rescaled to the circle's diameter on every onDraw. An EndCallTouchAnimListener
 * built with this view receives the animator's lifecycle events.
 */
package com.android.incallui.oneplus;

import app.dialer.common.log.Logger;
import a.c.f.incall.EndCallTouchAnimListener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public class OPEndCallTouchView extends View implements ValueAnimator.AnimatorUpdateListener {
    public int color = 0x00eb0028;
    /**
     * onDraw applies this alpha to the fill only; the icon uses iconAlpha.
     */
    public int alpha = 0x000000ff;
    public int iconColor = 0xffffffff;
    public int iconAlpha = 0x00000000;
    /**
     * The rotation is in degrees around the circle's center, and 135 matches the animator's end
     * frame.
     */
    public int rotation = 135;
    public int answerColor = 0x0000c853;
    public int declineColor = 0x00eb0028;
    public float radius;
    public Paint paint;
    public Bitmap icon;
    public TouchListener listener;
    public ValueAnimator animator;
    public Context context;

    public OPEndCallTouchView(Context context) {
        this(context, null);
    }

    public OPEndCallTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPEndCallTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Integer division is applied before the result is stored as a float.
        radius = context.getResources().getDimensionPixelSize(R.dimen.op_end_call_floating_action_button_diameter) / 2;
        answerColor = ContextCompat.getColor(context, R.color.op_ic_lockscreen_answer_color);
        declineColor = ContextCompat.getColor(context, R.color.op_ic_lockscreen_decline_color);
        icon = toBitmap(getResources().getDrawable(R.drawable.op_ic_touch_view_fab_call));
        animator = ValueAnimator.ofFloat(0, 1f).setDuration(375);
        animator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(this);
        animator.addListener(new EndCallTouchAnimListener(this));
    }

    /**
     * The decline color and the 135 degree rotation are kept, but both alphas drop to 0, so
     * nothing shows.
     */
    public void resetState() {
        color = 0x00eb0028;
        alpha = 0x00000000;
        iconColor = 0xffffffff;
        iconAlpha = 0x00000000;
        rotation = 135;
        invalidate();
    }

    public void resetToAnswerState() {
        color = answerColor;
        alpha = 255;
        iconColor = 0xffffffff;
        iconAlpha = 255;
        // Rotation 0 together with answerColor matches the animator's frame at value 0.
        rotation = 0;
        invalidate();
    }

    public void startAnimation() {
        animator.start();
    }

    public Animator getViewAnimator() {
        return animator;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Logger.d("OPEndCallTouchView", "onAnimationUpdate value: " + value);
        if (animation == animator) {
            float oldColor = color;
            int newColor = (int) new ArgbEvaluator().evaluate(value, answerColor, declineColor);
            color = newColor;
            // Value 0 gives 0 degrees, 0.5 gives 67 after truncation, and 1 gives 135.
            rotation = (int) (value * 135f);
            // Only a change in the blended color triggers a repaint; a rotation change on its own
            // does not.
            if (oldColor != color) {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        // The fill is inset by 3 px, so with radius 50 it has a radius of 47 around (50, 50).
        canvas.drawCircle(radius, radius, radius - 3f, paint);
        if (icon != null) {
            float width = icon.getWidth();
            float height = icon.getHeight();
            Matrix matrix = new Matrix();
            // Each axis is scaled separately to the full diameter. A 24x24 icon with radius 50
            // scales by about 4.17 on each axis, and a non-square icon is stretched into a square.
            float iconSize = 2f * radius;
            float widthMix = iconSize / width;
            float heightMix = iconSize / height;
            matrix.postScale(widthMix, heightMix);
            // A new scaled bitmap is created on every draw.
            Bitmap bitmap = Bitmap.createBitmap(icon, 0, 0, (int) width, (int) height, matrix, true);
            Paint paint = new Paint();
            paint.setColor(iconColor);
            paint.setAlpha(iconAlpha);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(filter);
            // This rotation stays on the canvas for the rest of onDraw, including super.onDraw.
            canvas.rotate(rotation, radius, radius);
            PaintFlagsDrawFilter flagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(flagsDrawFilter);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * The icon is replaced and the rotation reset, while the colors and alphas stay as they were.
     */
    public void setImageResource(int resId) {
        icon = toBitmap(getResources().getDrawable(resId));
        rotation = 0;
        invalidate();
    }

    /**
     * This declares no methods, and the view only stores the instance it is given.
     */
    public interface TouchListener {
    }
}
