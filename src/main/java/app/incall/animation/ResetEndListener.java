/*
 * Clears the helper's currentAnimator and activeView, then runs the end action, whenever the
 * animation ends; having no cancel check, it does this after a cancel as well.
 */
package app.incall.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetEndListener extends AnimatorListenerAdapter {
    public final Runnable endAction;
    public final AffordanceSwipeHelper helper;

    public ResetEndListener(final AffordanceSwipeHelper helper, final Runnable endAction) {
        this.helper = helper;
        this.endAction = endAction;
    }

    public void onAnimationEnd(final Animator animator) {
        this.helper.currentAnimator = null;
        this.helper.activeView = null;
        this.endAction.run();
    }
}
