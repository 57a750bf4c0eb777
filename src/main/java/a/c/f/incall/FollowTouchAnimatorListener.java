/*
 * Ends a follow-touch animation by resetting the view it was built for and then, if that view has
 * an animation listener set, telling that listener the animation finished.
 */
package a.c.f.incall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPFollowTouchView;

public class FollowTouchAnimatorListener extends AnimatorListenerAdapter {
    public final OPFollowTouchView view;

    public FollowTouchAnimatorListener(OPFollowTouchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.reset();
        OPFollowTouchView.AnimListener l = this.view.animListener;
        if (l != null) {
            l.onFinished();
        }
    }
}
