/*
 * Cross-fades two views of the driving-mode window from one animated float. The incoming view
 * takes the value as its alpha and the in-call view takes one minus it, so one brightens as the
 * other fades.
 */
package app.drivingmode.ui;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final DrivingModeWindow host;

    public AlphaUpdateListener(DrivingModeWindow host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        host.incomingView.setAlpha(value);
        host.inCallView.setAlpha(1f - value);
    }
}
