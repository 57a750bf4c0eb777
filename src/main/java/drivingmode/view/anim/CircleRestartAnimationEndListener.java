package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

/**
 * Starts expandAnimator whenever the attached animator ends, cancelled runs included, chaining the
 * two animations.
 */
public class CircleRestartAnimationEndListener extends android.animation.AnimatorListenerAdapter {

    public final CircleImageView circle;

    public CircleRestartAnimationEndListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        circle.expandAnimator.start();
    }
}
