/*
 * A round toggle button that draws up to three layers centered on the point (radius, radius): an
 * optional video backdrop bitmap, a white circle, and a tinted icon. One value, progress, drives
 * the look; 0 means unchecked and 1 means checked. setCheckedAnimated either plays a 225 ms
 * animator toward the new state or jumps progress there directly. onAnimationUpdate copies each
 * animated value into progress and invalidates, so onDraw repaints. Drawables passed to
 * setBackground or setVideoBgBackground are turned into bitmaps once by toBitmap and reused on
 * every draw.
 */
package com.android.incallui.oneplus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.dialer.R;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class OPCheckableImageView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * This flag only decides whether videoBgBitmap is drawn, and nothing in this class sets it to
     * true.
     */
    public boolean showVideoBg = false;
    public boolean checked = false;
    public CharSequence checkedDescription;
    /**
     * onDraw rewrites currentColor and alpha every time it draws an icon, so -1 and 255 are only
     * starting values.
     */
    public int currentColor = -1;
    public int alpha = 255;
    public Drawable background;
    public Bitmap backgroundBitmap;
    public Bitmap videoBgBitmap;
    public ValueAnimator animator;
    /**
     * Values between 0 and 1 occur only while the animator runs.
     */
    public float progress;
    /**
     * This serves as both the center coordinate for every layer and the base size of the circle.
     */
    public float radius;
    public int normalColor = Color.WHITE;
    public int pressColor = Color.BLACK;
    public CharSequence uncheckedDescription;

    public OPCheckableImageView(Context context) {
        super(context);
        this.init();
    }

    public OPCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public OPCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public OPCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    public final void init() {
        // The integer division happens before the float cast, so an odd size of 25 px gives 12.0
        // rather than 12.5.
        this.radius = (float) (this.getResources().getDimensionPixelSize(R.dimen.op_in_call_button_icon_size) / 2);
        this.getResources().getColor(R.color.op_call_button_disabled_color);
        this.normalColor = this.getResources().getColor(R.color.op_call_button_normal_color_default);
        this.pressColor = this.getResources().getColor(R.color.op_call_button_press_color);
        // A single animator serves both directions: start() plays 0 to 1 and reverse() plays back
        // toward 0.
        this.animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.animator.setDuration(225L);
        this.animator.setInterpolator(new LinearOutSlowInInterpolator());
        // The view is its own listener, and onAnimationUpdate ignores updates from any other
        // animator.
        this.animator.addUpdateListener(this);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // A null drawable is ignored, so the previous icon and its bitmap stay in place;
        // setBackground(null) cannot clear the icon.
        if (drawable != null) {
            this.background = drawable;
            this.backgroundBitmap = this.toBitmap(drawable);
            this.invalidate();
        }

    }

    @Override
    public void setBackgroundResource(int resId) {
        // The drawable is loaded with no theme.
        Drawable drawable = this.getResources().getDrawable(resId, null);
        this.setBackground(drawable);
    }

    public void setVideoBgBackground(Drawable drawable) {
        if (drawable != null) {
            this.videoBgBitmap = this.toBitmap(drawable);
            this.invalidate();
        }

    }

    public void setContentDescriptionChecked(CharSequence description) {
        this.checkedDescription = description;
    }

    public void setContentDescriptionUnChecked(CharSequence description) {
        this.uncheckedDescription = description;
    }

    /**
     * This returns the drawable last stored by setBackground, which is the icon drawn in onDraw.
     */
    @Override
    public Drawable getBackground() {
        return this.background;
    }

    /**
     * Going through this path always animates the change.
     */
    public void setChecked(boolean checked) {
        this.setCheckedAnimated(checked, true);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setCheckedAnimated(boolean checked, boolean animate) {
        // Setting the current state again does nothing, not even an accessibility announcement.
        // With `animate` false, any running animation stops and `progress` jumps straight to the
        // end state.
        if (this.checked != checked) {
            this.checked = checked;
            this.updateContentDescription();
            if (animate) {
                if (this.checked) {
                    this.animator.start();
                } else {
                    this.animator.reverse();
                }
            } else {
                this.animator.cancel();
                this.progress = this.checked ? 1.0F : 0.0F;
                this.invalidate();
            }

        }
    }

    /**
     * Whatever description is set for the current state, including null, becomes the content
     * description and is also announced.
     */
    public void updateContentDescription() {
        CharSequence description;
        if (this.checked) {
            description = this.checkedDescription;
        } else {
            description = this.uncheckedDescription;
        }

        this.setContentDescription(description);
        this.announceForAccessibility(description);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rasterized at its
     * intrinsic size, and calling setBounds on it changes its bounds. A drawable that reports no
     * positive size, such as -1, is drawn into a 1x1 bitmap.
     */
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
        float value = (Float) animation.getAnimatedValue();
        if (animation == this.animator) {
            float oldProgress = this.progress;
            this.progress = value;
            // The view repaints only when progress actually moves.
            if (oldProgress != this.progress) {
                this.invalidate();
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The backdrop is drawn first so the circle and icon paint over it. A 100x100 bitmap with
        // radius 60 lands at (10, 10).
        if (this.showVideoBg && this.videoBgBitmap != null) {
            float videoBgWidth = (float) this.videoBgBitmap.getWidth();
            float videoBgHeight = (float) this.videoBgBitmap.getHeight();
            Bitmap videoBg = this.videoBgBitmap;
            float center = this.radius;
            canvas.drawBitmap(videoBg, center - videoBgWidth / 2.0F, center - videoBgHeight / 2.0F, null);
        }

        if (this.isEnabled()) {
            int circleAlpha;
            if (this.isEnabled()) {
                circleAlpha = (int) (255.0F * this.progress);
            } else {
                circleAlpha = 0;
            }

            // The circle grows from 40% to 100% of radius, minus 5 px. With radius 60, progress 0
            // gives 19 and progress 1 gives 55, and its alpha of 255*progress hides it completely
            // at 0.
            float circleRadius = (this.progress * 0.6F + 0.4F) * this.radius - 5.0F;
            Paint circlePaint = new Paint();
            // -1 is opaque white, and the following setAlpha replaces its alpha.
            circlePaint.setColor(-1);
            circlePaint.setAlpha(circleAlpha);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setAntiAlias(true);
            float center = this.radius;
            canvas.drawCircle(center, center, circleRadius, circlePaint);
        }

        if (this.backgroundBitmap != null) {
            float bitmapWidth = (float) this.backgroundBitmap.getWidth();
            float bitmapHeight = (float) this.backgroundBitmap.getHeight();
            int iconAlpha;
            if (this.isEnabled()) {
                // The icon crossfades through the midpoint. At progress 0.4 it uses normalColor at
                // alpha 153, at 0.6 it uses pressColor at alpha 153, and exactly 0.5 gives
                // normalColor at alpha 127.
                if (this.progress > 0.5F) {
                    this.currentColor = this.pressColor;
                    iconAlpha = (int) (255.0F * this.progress);
                } else {
                    this.currentColor = this.normalColor;
                    iconAlpha = (int) (255.0F * (1.0F - this.progress));
                }

                this.alpha = iconAlpha;
            } else {
                // When disabled, the icon is drawn fully opaque in normalColor whatever the
                // progress.
                this.currentColor = this.normalColor;
                this.alpha = 255;
            }

            Paint iconPaint = new Paint();
            iconPaint.setColor(this.currentColor);
            iconPaint.setAlpha(this.alpha);
            iconPaint.setAntiAlias(true);
            iconPaint.setStyle(Paint.Style.FILL);
            int filterColor = this.currentColor;
            PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_IN;
            // SRC_IN keeps the icon's shape from its bitmap alpha and paints every covered pixel
            // in currentColor.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(filterColor, filterMode);
            iconPaint.setColorFilter(colorFilter);
            // Flag value 3 adds ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, and the filter stays on
            // the canvas for any later drawing.
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
            canvas.setDrawFilter(drawFilter);
            Bitmap icon = this.backgroundBitmap;
            float center = this.radius;
            canvas.drawBitmap(icon, center - bitmapWidth / 2.0F, center - bitmapHeight / 2.0F, iconPaint);
        }

        super.onDraw(canvas);
    }
}
