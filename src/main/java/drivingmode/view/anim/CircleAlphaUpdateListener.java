/*
 * Copies each animated float into the circle view's rippleRadius and invalidates the view so the
 * next draw picks it up.
 */
package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.CircleImageView;

public class CircleAlphaUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final CircleImageView circle;

    public CircleAlphaUpdateListener(CircleImageView circleImageView) {
        this.circle = circleImageView;
    }

    @Override
    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        circle.rippleRadius = (float) animation.getAnimatedValue();
        circle.invalidate();
    }
}
