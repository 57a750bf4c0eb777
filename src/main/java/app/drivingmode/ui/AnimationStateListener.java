/*
 * Mirrors whether a view Animation is running into the host window's rotateRunning flag. It is set
 * true on start and false on end, and repeats leave it unchanged.
 */
package app.drivingmode.ui;

public class AnimationStateListener implements android.view.animation.Animation.AnimationListener {

    public final DrivingModeWindow host;

    public AnimationStateListener(DrivingModeWindow host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(android.view.animation.Animation animation) {
        host.rotateRunning = true;
    }

    @Override
    public void onAnimationEnd(android.view.animation.Animation animation) {
        host.rotateRunning = false;
    }

    @Override
    public void onAnimationRepeat(android.view.animation.Animation animation) {
    }
}
