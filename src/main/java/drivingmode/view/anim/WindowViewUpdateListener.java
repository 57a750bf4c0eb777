/*
 * Copies each animated float into the window view's expandedWidth and invalidates the view so the
 * width change is drawn.
 */
package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.DrivingModeWindowView;

public class WindowViewUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final DrivingModeWindowView windowView;

    public WindowViewUpdateListener(DrivingModeWindowView windowView) {
        this.windowView = windowView;
    }

    @Override
    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        windowView.expandedWidth = (float) animation.getAnimatedValue();
        windowView.invalidate();
    }
}
