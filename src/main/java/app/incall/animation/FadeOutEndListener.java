/*
 * Chains a second animation onto a finished one. After a cancel it clears the helper's
 * currentAnimator and activeView and runs the end action at once. After a normal end it builds a
 * radius animator from fadeIn, starts it after a 500 ms delay for 350 ms, and stores it as the
 * helper's current animator; its ResetEndListener does the same clearing and runs the end action
 * when it ends.
 */
package app.incall.animation;

import app.dialer.animation.Interpolators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class FadeOutEndListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final Runnable endAction;
    public final boolean fadeIn;
    public final AffordanceSwipeHelper helper;

    public FadeOutEndListener(final AffordanceSwipeHelper helper, final Runnable endAction, final boolean fadeIn) {
        this.helper = helper;
        this.endAction = endAction;
        this.fadeIn = fadeIn;
    }

    public void onAnimationCancel(final Animator animator) {
        this.cancelled = true;
    }

    public void onAnimationEnd(final Animator animator) {
        if (this.cancelled) {
            this.helper.currentAnimator = null;
            this.helper.activeView = null;
            this.endAction.run();
            return;
        }
        final ValueAnimator radiusAnimator = this.helper.createRadiusAnimator(this.fadeIn, 0);
        radiusAnimator.addListener(new ResetEndListener(this.helper, this.endAction));
        radiusAnimator.setInterpolator(Interpolators.DEFAULT);
        radiusAnimator.setDuration(350L);
        radiusAnimator.setStartDelay(500L);
        radiusAnimator.start();
        this.helper.currentAnimator = radiusAnimator;
    }
}
