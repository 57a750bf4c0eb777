/*
 * Draws a cross-fade from a wrapped image to a circular check badge, with the fade itself handled
 * by CrossFadeDrawable and a separate ValueAnimator driving the badge's progress from 0 to 1. The
 * outer class writes CheckmarkDrawable.progress from startTransition, endTransition and
 * onAnimationUpdate, and CheckmarkDrawable.draw reads it to choose between a growing ring, a ring
 * with a fading check, and a filled disc with the check. ScaledDrawable sizes the wrapped image to
 * cover the bounds and passes invalidation and scheduling requests up through itself.
 */
package material.checkbox;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import app.graphics.drawable.CrossFadeDrawable;

public class AnimatedCheckDrawable extends CrossFadeDrawable implements ValueAnimator.AnimatorUpdateListener {

    public final ScaledDrawable wrapper;
    public final CheckmarkDrawable checkmark;
    public final ValueAnimator animator;

    public AnimatedCheckDrawable(Drawable drawable, Resources res, int normalColor, int checkTint, int animationDuration) {
        super(new ScaledDrawable(drawable), new CheckmarkDrawable(normalColor, checkTint), animationDuration, 0, 150);

        this.wrapper = (ScaledDrawable) this.startDrawable;
        this.checkmark = (CheckmarkDrawable) this.endDrawable;

        // At this point the local duration of the next line is not yet declared, so duration here
        // is the inherited field; with a field duration of 300 the animator starts startOffset +
        // 150 ms in and runs for endOffset + 150 ms.
        long startDelay = startOffset + (duration / 2L);
        long duration = endOffset + (this.duration / 2L);
        this.animator = ValueAnimator.ofFloat(0F, 1F).setDuration(duration);
        this.animator.setStartDelay(startDelay);
        // The progress follows a cubic curve with control points (0.4, 0) and (0.2, 1), so it
        // rises quickly and settles slowly near 1.
        this.animator.setInterpolator(new PathInterpolator(0.4F, 0F, 0.2F, 1F));
        this.animator.addUpdateListener(this);
    }

    @Override
    public void startTransition() {
        super.startTransition();

        // A running animator is turned around in place, so a second tap mid-animation retracts the
        // badge from its current progress rather than jumping; an idle animator runs forward
        // unless the inherited reversed flag asks for the backward run.
        if (this.animator.isStarted()) {
            this.animator.reverse();
        } else if (!this.reversed) {
            this.animator.start();
        } else {
            this.animator.reverse();
        }
    }

    @Override
    public void endTransition() {
        super.endTransition();

        if (this.animator == null) return;

        this.animator.cancel();

        // Snaps the badge to its finished state for the current direction, and redraws only when
        // that actually changes the value.
        float newState = this.reversed ? 0F : 1F;
        CheckmarkDrawable cd = this.checkmark;
        float saved = cd.progress;
        cd.progress = newState;

        if (saved != cd.progress) {
            cd.invalidateSelf();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float state = (float) animation.getAnimatedValue();

        // The listener is only registered on this.animator, so the check just guards against being
        // attached to another animator.
        if (animation == this.animator) {
            CheckmarkDrawable cd = this.checkmark;
            float saved = cd.progress;
            cd.progress = state;

            if (saved != cd.progress) {
                cd.invalidateSelf();
            }
        }
    }

    public static class CheckmarkDrawable extends Drawable {

        public final Paint paint = new Paint();
        public int checkColor;
        /**
         * Runs from 0 to 1 and selects the drawing phase: up to 0.4 only a ring, between 0.4 and
         * 0.6 ring plus check, from 0.6 a filled disc plus check.
         */
        public float progress;
        /**
         * The last drawn size; checkPath is rebuilt only when it changes, and drawCheck uses it as
         * the path's own extent.
         */
        public int lastWidth = 0;
        public int lastHeight = 0;
        public Path checkPath = null;
        public static final Matrix tempMatrix = new Matrix();

        public CheckmarkDrawable(int normalColor, int checkedTint) {
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setColor(normalColor);
            this.checkColor = checkedTint;
        }

        public final void drawCheck(Canvas canvas, Rect bounds) {
            // Maps progress 0.4..1 onto 0..1 for the check's scale and alpha; at progress 0.7 the
            // check is drawn at half size and half alpha.
            float progress = (this.progress - 0.4F) / 0.6F;
            tempMatrix.reset();

            // Scales around the centre of the path's own box and then moves that centre onto the
            // bounds' centre, so the check grows outward from the middle.
            tempMatrix.setScale(progress, progress, this.lastWidth / 2, this.lastHeight / 2);
            tempMatrix.postTranslate(bounds.centerX() - this.lastWidth / 2, bounds.centerY() - this.lastHeight / 2);

            int originalColor = this.paint.getColor();
            int originalAlpha = this.paint.getAlpha();
            // setColor also replaces the paint's alpha, so the faded alpha must be applied after
            // it, and both are restored so the circle keeps normalColor and the alpha given to
            // setAlpha.
            this.paint.setColor(this.checkColor);
            this.paint.setAlpha((int) ((float) originalAlpha * progress));
            Path checkPath = new Path();
            checkPath.addPath(this.checkPath, tempMatrix);
            canvas.drawPath(checkPath, this.paint);

            this.paint.setColor(originalColor);
            this.paint.setAlpha(originalAlpha);
        }

        public final void drawCircleStroke(Canvas canvas, Rect bounds, float radius) {
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            float progress = this.progress;
            // The ring's outer edge stays at radius while its inner edge shrinks to zero at
            // progress 0.6; with radius 20 and progress 0.3 the inner edge is 10, the stroke is 10
            // wide and is centred at 15, covering 10 to 20.
            float innerRadius = radius - progress * radius / 0.6F;
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(radius - innerRadius);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), (radius + innerRadius) / 2.0F, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = this.getBounds();
            if (this.isVisible() && !bounds.isEmpty()) {
                int width = bounds.right - bounds.left;
                int height = bounds.bottom - bounds.top;

                if (this.lastWidth != width || this.lastHeight != height) {
                    this.lastWidth = width;
                    this.lastHeight = height;
                    // The check mark is laid out on a 126 x 126 grid and scaled to the smaller side
                    float scale = (float) (width > height ? height : width) / 126.0F;
                    this.checkPath = new Path();
                    this.checkPath.moveTo(scale * 55.14F, scale * 76.11F);
                    this.checkPath.lineTo(scale * 85.25F, scale * 46.0F);
                    this.checkPath.lineTo(scale * 88.03F, scale * 48.78F);
                    this.checkPath.cubicTo(scale * 55.77F, scale * 81.05F, scale * 54.52F, scale * 81.05F, scale * 53.07F, scale * 80.28F);
                    this.checkPath.lineTo(scale * 38.64F, scale * 64.53F);
                    this.checkPath.lineTo(scale * 40.78F, scale * 61.75F);
                    this.checkPath.lineTo(scale * 55.14F, scale * 76.11F);
                }

                if (this.progress > 0.0F) {
                    // Keeps the circle 0.45 px inside the smaller side of the bounds.
                    float d = Math.min(width, height) - 0.9F;
                    float radius = d / 2.0F;
                    if (this.progress <= 0.4) {
                        this.drawCircleStroke(canvas, bounds, radius);
                    } else {
                        if (this.progress > 0.4 && this.progress < 0.6) {
                            this.drawCircleStroke(canvas, bounds, radius);
                            this.drawCheck(canvas, bounds);
                        } else {
                            canvas.drawARGB(0, 0, 0, 0);
                            // Paint is back in FILL style here, since drawCircleStroke restores it
                            // after stroking.
                            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, this.paint);
                            this.drawCheck(canvas, bounds);
                        }
                    }
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
            this.paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Becomes the wrapped drawable's callback so its invalidations and scheduled frames are
     * forwarded through this drawable's own callback.
     */
    public static class ScaledDrawable extends Drawable implements Drawable.Callback {

        public Drawable drawable;

        public ScaledDrawable(Drawable d) {
            this.drawable = d;
            this.drawable.setCallback(this);
        }

        public final void updateDrawableBounds(Rect bounds) {
            int w = this.drawable.getIntrinsicWidth();
            int h = this.drawable.getIntrinsicHeight();
            if (w > 0 && h > 0) {
                // With an intrinsic size the child keeps that size at the origin and draw scales
                // it; without one it takes the outer bounds unchanged.
                this.drawable.setBounds(0, 0, w, h);
            } else {
                this.drawable.setBounds(bounds);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = this.getBounds();
            if (this.isVisible() && !bounds.isEmpty()) {
                int originWidth = this.drawable.getIntrinsicWidth();
                int originHeight = this.drawable.getIntrinsicHeight();
                if (originWidth > 0 && originHeight > 0) {
                    // Takes the larger ratio so the image covers the bounds; for 48 x 48 bounds
                    // and a 24 x 32 image the scale is 2, giving 48 x 64, and nothing clips the 16
                    // px that extend past the bottom.
                    float scale = Math.max((float) bounds.width() / (float) originWidth, (float) bounds.height() / (float) originHeight);
                    canvas.save();
                    canvas.translate(bounds.left, bounds.top);
                    canvas.scale(scale, scale);
                    this.drawable.draw(canvas);
                    canvas.restore();
                } else {
                    this.drawable.draw(canvas);
                }
            }
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.updateDrawableBounds(bounds);
        }

        @Override
        public void setAlpha(int alpha) {
            this.drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.drawable.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return this.drawable.getOpacity();
        }

        @Override
        public void setTintList(ColorStateList tint) {
            this.drawable.setTintList(tint);
        }

        @Override
        public void setTintMode(PorterDuff.Mode tintMode) {
            this.drawable.setTintMode(tintMode);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            this.invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            this.scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            this.unscheduleSelf(what);
        }

        @Override
        public boolean setState(int[] stateSet) {
            // Returns the child's own answer, so a state change redraws only when the wrapped
            // drawable reports that its appearance changed.
            return this.drawable.setState(stateSet);
        }
    }
}
