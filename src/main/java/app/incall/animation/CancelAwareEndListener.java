/*
 * Runs an end action when an animation finishes normally. Animator calls onAnimationEnd after
 * onAnimationCancel too, so the cancelled flag recorded first keeps the action from running after
 * a cancel.
 */
package app.incall.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.keyguardview.KeyguardAffordanceView;

public class CancelAwareEndListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final Runnable endAction;

    public CancelAwareEndListener(final KeyguardAffordanceView keyguardAffordanceView, final Runnable endAction) {
        this.endAction = endAction;
    }

    public void onAnimationCancel(final Animator animator) {
        this.cancelled = true;
    }

    public void onAnimationEnd(final Animator animator) {
        if (!this.cancelled) {
            this.endAction.run();
        }
    }
}
