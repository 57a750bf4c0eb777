/*
 * Resets the OPFollowTouchView it was given whenever the animation ends, which Android also
 * reports after a cancel; the start callback does nothing.
 */
package a.c.f.incall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPFollowTouchView;

public class TouchAnimListener extends AnimatorListenerAdapter {
    public final OPFollowTouchView touchView;

    public TouchAnimListener(OPFollowTouchView touchView) {
        this.touchView = touchView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.touchView.reset();
    }
}
