/*
 * When the attached animator ends, sets the window view's expanded flag to false and invalidates
 * it so the next draw reflects that.
 */
package drivingmode.view.anim;

import com.android.incallui.oneplus.drivingmode.view.DrivingModeWindowView;

public class WindowViewEndListener extends android.animation.AnimatorListenerAdapter {

    public final DrivingModeWindowView windowView;

    public WindowViewEndListener(DrivingModeWindowView windowView) {
        this.windowView = windowView;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        super.onAnimationEnd(animation);
        windowView.expanded = false;
        windowView.invalidate();
    }
}
