/*
 * Animation listener for OPEndCallFollowTouchView that logs the end of an animation and then
 * resets the view's state. The start callback does nothing.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.incallui.oneplus.OPEndCallFollowTouchView;

public class EndCallFollowAnimListener extends AnimatorListenerAdapter {
    public final OPEndCallFollowTouchView view;

    public EndCallFollowAnimListener(OPEndCallFollowTouchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d("OPEndCallFollowTouchView", "onAnimationEnd");
        // This also runs for a cancelled animation, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        this.view.resetState();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
