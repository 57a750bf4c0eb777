/*
 * Clears the circle view's secondRippleOn flag when the attached animator ends, which Animator
 * also reports after a cancel. No redraw is requested here.
 */
package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

public class CircleVisibilityEndListener extends android.animation.AnimatorListenerAdapter {

    public final CircleImageView circle;

    public CircleVisibilityEndListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        circle.secondRippleOn = false;
    }
}
