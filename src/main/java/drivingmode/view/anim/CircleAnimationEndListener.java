package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

/**
 * Starts shrinkAnimator whenever the attached animator ends, and a cancelled run counts as ending.
 */
public class CircleAnimationEndListener extends android.animation.AnimatorListenerAdapter {

    public final CircleImageView circle;

    public CircleAnimationEndListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        circle.shrinkAnimator.start();
    }
}
