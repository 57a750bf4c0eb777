/*
 * Cross-fades two layered child drawables by one fraction that a ValueAnimator drives. reverse()
 * flips the target between 0 and 1, and startAnimation() animates from wherever the fraction
 * stands. Each update stores the value and invalidates, and draw() paints each child at the
 * matching alpha. The children report redraws and scheduling to this drawable, which passes them
 * on to its own callback.
 */
package app.calllog.menu;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Cross-fades from startDrawable to endDrawable over duration ms; reverse() turns the fade back.
 * At rest it is reversed and shows startDrawable.
 */
public abstract class BaseMorphDrawable extends Drawable implements Drawable.Callback {
    public final Drawable startDrawable;
    public final Drawable endDrawable;
    public final long duration;
    public final long startDelay;
    public final long extraDuration;
    /**
     * Starts reversed, so the first reverse() runs towards 1 and endDrawable.
     */
    public boolean reversed = true;
    /** 0 shows startDrawable, 1 shows endDrawable. */
    public float fraction;
    private final ValueAnimator fade;

    public BaseMorphDrawable(Drawable startDrawable, Drawable endDrawable, long duration,
            long startDelay, long extraDuration) {
        this.startDrawable = startDrawable;
        this.endDrawable = endDrawable;
        this.duration = duration;
        this.startDelay = startDelay;
        this.extraDuration = extraDuration;
        // Without these callbacks the children's own invalidations and scheduled frames would not
        // reach the host view.
        startDrawable.setCallback(this);
        endDrawable.setCallback(this);
        fade = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        fade.setStartDelay(startDelay);
        fade.addUpdateListener(this::onFadeUpdate);
    }

    /** Turns the direction and starts the fade towards the new end. */
    public void reverse() {
        reversed = !reversed;
        startAnimation();
    }

    public void startAnimation() {
        // The fade starts from the current fraction, so a reverse mid-fade runs back from where it
        // stands. For example, at 0.4 after a flip to reversed, it animates from 0.4 to 0 over the
        // full duration.
        fade.setFloatValues(fraction, reversed ? 0 : 1);
        fade.start();
    }

    public void cancelAnimation() {
        fade.cancel();
        // Snaps to the end of the current direction and redraws, since the cancelled animator
        // sends no further update.
        fraction = reversed ? 0 : 1;
        invalidateSelf();
    }

    /** Jumps to the state the current direction leads to. */
    public void finishTransition() {
        cancelAnimation();
    }

    private void onFadeUpdate(ValueAnimator animation) {
        fraction = (float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Alphas are set again on every draw from fraction. At 0.25, startDrawable gets 191 and
        // endDrawable 63, and a child with no share is skipped.
        if (fraction < 1) {
            startDrawable.setAlpha((int) (255 * (1 - fraction)));
            startDrawable.draw(canvas);
        }
        if (fraction > 0) {
            endDrawable.setAlpha((int) (255 * fraction));
            endDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        startDrawable.setBounds(bounds);
        endDrawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        endDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        startDrawable.setColorFilter(colorFilter);
        endDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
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
