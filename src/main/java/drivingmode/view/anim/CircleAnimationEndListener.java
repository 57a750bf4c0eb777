package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

/**
 * Starts shrinkAnimator when the attached animator ends while the ripple is on.
 */
public class CircleAnimationEndListener extends android.animation.AnimatorListenerAdapter {

    public final CircleImageView circle;

    public CircleAnimationEndListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        if (circle.rippleOn) {
            circle.shrinkAnimator.start();
        }
    }
}
