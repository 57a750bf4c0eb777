/*
 * Animates a morph from an icon to a check badge: DrawableWrapper scales the source icon, and
 * CheckPathDrawable draws a ring that thickens into a filled disc while a check path grows and
 * fades in over it. CheckMorphDrawable hands both drawables to BaseMorphDrawable and runs its own
 * ValueAnimator, delayed by half the base duration, whose value is written into
 * CheckPathDrawable.progress on each frame. startAnimation and cancelAnimation extend the base
 * versions, so the check's progress follows the reversed flag: forward toward 1, reversed toward
 * 0.
 */
package app.calllog.menu;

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

public class CheckMorphDrawable extends BaseMorphDrawable implements
        ValueAnimator.AnimatorUpdateListener {

    /**
     * Field initializers run after the super constructor returns, so these casts read what
     * BaseMorphDrawable holds in startDrawable and endDrawable; they succeed only while those are
     * the wrapper and check drawables passed to super below.
     */
    public final DrawableWrapper iconWrapper = (DrawableWrapper) startDrawable;
    public final CheckPathDrawable checkDrawable = (CheckPathDrawable) endDrawable;

    /**
     * Drives CheckPathDrawable.progress from 0 to 1, apart from whatever animation the base class
     * runs.
     */
    public final ValueAnimator animator;

    public CheckMorphDrawable(Drawable iconDrawable, Resources res, int iconBgColor,
            int animBgColor, int animationDuration) {
        super(new DrawableWrapper(iconDrawable),
                new CheckPathDrawable(iconBgColor, animBgColor ),
                animationDuration, 0, 150);

        // The check animation starts halfway through the base animation.
        final long delay = duration / 2 + startDelay;
        // Example: with duration 300, startDelay 0 and extraDuration 150, the check waits 150 ms
        // and then runs for 300 ms. Integer division drops the half of an odd duration.
        final long checkDuration = duration / 2 + extraDuration;
        animator = ValueAnimator
            .ofFloat(0, 1)
            .setDuration(checkDuration);
        animator.setStartDelay(delay);
        // Cubic Bezier easing with a quick start and a long, slow settle toward 1.
        animator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        animator.addUpdateListener(this);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // A running animation is reversed in place. Otherwise it plays forward when not reversed and
        // backward, from 1 down to 0, when reversed.
        if (animator.isStarted()) {
            animator.reverse();
        } else if (!reversed) {
            animator.start();
        } else {
            // ValueAnimator.reverse on an animator that is not running plays it from its end value
            // back to its start.
            animator.reverse();
        }
    }

    @Override
    public void cancelAnimation() {
        super.cancelAnimation();
        // animator is still null if this runs before the constructor assigns it, for example when
        // called from the superclass constructor.
        if (animator == null) {
            return;
        }
        animator.cancel();
        // Snaps to the end state with no animation: progress 0 when reversed, 1 when not.
        final float progress = reversed ? 0 : 1;
        // Invalidating only on a real change skips a redraw when progress is already at the
        // target.
        float lastProgress = checkDrawable.progress;
        checkDrawable.progress = progress;
        if (lastProgress != checkDrawable.progress) {
            checkDrawable.invalidateSelf();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        // Only this class's own animator drives progress; updates from any other animator this
        // listener is attached to are ignored.
        if (animation == animator) {
            float lastProgress = checkDrawable.progress;
            checkDrawable.progress = val;
            if (lastProgress != checkDrawable.progress) {
                checkDrawable.invalidateSelf();
            }
        }
    }

    public static class CheckPathDrawable extends Drawable {
        /**
         * Shared by every instance and reset before each use in drawCheck, so it carries no state
         * between draws.
         */
        public static final Matrix transformMatrix = new Matrix();

        // Drawing path.
        public Path checkPath = null;
        /**
         * Size the path was last built for; draw compares the current bounds with these to decide
         * whether to rebuild checkPath, which stays null until the first draw with non-empty
         * bounds.
         */
        public int width = 0;
        public int height = 0;

        /**
         * Phase in 0 to 1: at or below 0 nothing is drawn, up to 0.4 only the ring, between 0.4
         * and 0.6 ring and check, from 0.6 a filled disc under the check.
         */
        public float progress;
        public final Paint paint;
        /**
         * Colour of the check; the paint's own colour is the ring and disc colour, swapped out
         * only while drawCheck runs.
         */
        public int fillColor;

        public CheckPathDrawable(final int iconBgColor, final int animBgColor) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(iconBgColor);
            this.fillColor = animBgColor;
        }

        public final void drawRing(Canvas canvas, Rect bounds) {
            final int w = bounds.right - bounds.left;
            final int h = bounds.bottom - bounds.top;
            // Half the shorter side, by integer division, is the outer radius the ring keeps at
            // every progress.
            float max = w > h ? h / 2 : w / 2;

            // The inner radius shrinks linearly and reaches 0 at progress 0.6. Example: a 100x80
            // bound gives max 40; at progress 0.3 min is 40 - 0.3*40/0.6 = 20, so a 20-wide stroke
            // centred on radius 30 covers 20 to 40.
            float min = max - progress * max / 0.6f;
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(max - min);
            canvas.drawCircle(w /2 + bounds.left, h /2 + bounds.top, (min + max) /2,
                    paint);
            // Restores FILL because drawCheck and the filled disc in draw use this same paint
            // without setting a style.
            paint.setStyle(android.graphics.Paint.Style.FILL);
        }

        public final void drawCheck(Canvas canvas, Rect bounds) {
            // Runs from 0 at progress 0.4 to 1 at progress 1 and serves as both scale and alpha
            // factor; progress 0.7 gives 0.5.
            float checkAlpha = (progress - 0.4f) / 0.6f;
            transformMatrix.reset();
            // checkPath is built from the origin, so it is scaled about its own centre and then
            // moved onto the bounds centre, which also covers bounds that do not start at 0,0.
            transformMatrix.setScale(checkAlpha, checkAlpha, width / 2, height / 2);
            transformMatrix.postTranslate(
                    bounds.centerX() - width / 2,
                    bounds.centerY() - height / 2);

            int prevColor = paint.getColor();
            int prevAlpha = paint.getAlpha();

            // Paint.setColor also replaces the alpha, so the alpha is saved first and set again
            // after the colour; a paint alpha of 255 at checkAlpha 0.5 draws the check at 127.
            paint.setColor(fillColor);
            paint.setAlpha((int) (checkAlpha * prevAlpha));

            // addPath copies the transformed outline into a new path, leaving checkPath at its
            // unscaled size for later frames.
            Path result = new Path();
            result.addPath(checkPath, transformMatrix);
            canvas.drawPath(result, paint);

            // Restores colour and alpha so the ring and disc keep the colour from the constructor
            // or setAlpha.
            paint.setColor(prevColor);
            paint.setAlpha(prevAlpha);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            if (width != w || height != h) {
                // Need to rebuild the path.
                width = w;
                height = h;
                // Path coordinates lie in a 126-unit square scaled to the shorter side; a 63x63
                // bound gives scale 0.5. The outline ends at its starting point.
                float scale = Math.min(w, h) / 126f;
                checkPath = new Path();
                checkPath.moveTo(55.14f * scale, 76.11f * scale);
                checkPath.lineTo(85.25f * scale, 46f * scale);
                checkPath.lineTo(88.03f * scale, 48.78f * scale);
                checkPath.cubicTo(
                        55.77f * scale, 81.05f * scale, 54.52f * scale, 81.05f * scale,
                        53.07f * scale, 80.28f * scale);
                checkPath.lineTo(38.64f * scale, 64.53f * scale);
                checkPath.lineTo(40.78f * scale, 61.75f * scale);
                checkPath.lineTo(55.14f * scale, 76.11f * scale);
            }
            // Progress at or below 0 draws nothing, though the path is still rebuilt above.
            if (progress <= 0) {
                return;
            }

            if (progress <= 0.4) {
                drawRing(canvas, bounds);
            } else if (progress > 0.4 && progress < 0.6) {
                drawRing(canvas, bounds);
                drawCheck(canvas, bounds);
            } else {
                // From progress 0.6 the ring would be fully filled, so a plain disc of the same
                // outer radius is drawn instead.
                int radius = w > h ? h / 2 : w / 2;
                canvas.drawCircle(bounds.left + w / 2, bounds.top + h / 2, radius, paint);
                drawCheck(canvas, bounds);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // drawCheck multiplies this alpha by checkAlpha, so it also fades the check.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public static class DrawableWrapper extends Drawable implements Drawable.Callback {

        public Drawable drawable;

        public DrawableWrapper(Drawable drawable) {
            this.drawable = drawable;
            // Making the wrapper the callback routes the wrapped drawable's invalidate and
            // schedule requests through the methods below to this wrapper's own host.
            this.drawable.setCallback(this);
        }

        /**
         * With a known intrinsic size the wrapped drawable keeps that size at the origin and draw
         * scales the canvas instead; otherwise it takes the wrapper's bounds as they are.
         */
        public final void updateDrawableBounds(Rect bounds) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            } else {
                drawable.setBounds(bounds);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                float xScale = (float) bounds.width() / intrinsicWidth;
                float yScale = (float) bounds.height() / intrinsicHeight;
                // The larger factor makes the icon cover the bounds in both directions,
                // overflowing one. Example: bounds 100x50 and a 24x24 icon give 4.17 and 2.08, so
                // the icon is drawn 100x100 and runs 50 past the bottom; no clip is applied here.
                float scale = Math.max(xScale, yScale);
                // save and restore keep the translate and scale from reaching later drawing on the
                // same canvas.
                canvas.save();
                canvas.translate(bounds.left, bounds.top);
                canvas.scale(scale, scale);
                drawable.draw(canvas);
                canvas.restore();

            } else {
                // Here the wrapped bounds already equal the wrapper's bounds, so no transform is
                // needed.
                drawable.draw(canvas);
            }
        }

        @Override
        public int getOpacity() {
            return drawable.getOpacity();
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            updateDrawableBounds(bounds);
        }

        @Override
        public void setAlpha(int alpha) {
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            drawable.setColorFilter(colorFilter);
        }

        @Override
        public boolean setState(int[] stateSet) {
            // Returns the wrapped drawable's answer, which reports whether the state change
            // altered its look.
            return drawable.setState(stateSet);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            drawable.setTintList(tint);
        }

        @Override
        public void setTintMode(PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }
}
