package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

/**
 * Starts expandAnimator again when the attached animator ends while the ripple is on, chaining
 * the two animations; stopRipple ends the loop.
 */
public class CircleRestartAnimationEndListener extends android.animation.AnimatorListenerAdapter {

    public final CircleImageView circle;

    public CircleRestartAnimationEndListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        if (circle.rippleOn) {
            circle.expandAnimator.start();
        }
    }
}
