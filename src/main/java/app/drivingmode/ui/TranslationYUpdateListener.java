/*
 * Slides the host window's incoming view vertically by copying each animated float straight into
 * its translationY.
 */
package app.drivingmode.ui;

import android.animation.ValueAnimator;

public class TranslationYUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final DrivingModeWindow host;

    public TranslationYUpdateListener(DrivingModeWindow host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        host.incomingView.setTranslationY(value);
    }
}
