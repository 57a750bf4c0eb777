/*
 * Copies each animated float value into the helper's translation, but only while the helper's
 * dismissed flag is set; frames arriving otherwise are ignored.
 */
package app.incall.animation;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener  {

    public final AffordanceSwipeHelper helper;

    public AlphaUpdateListener(final AffordanceSwipeHelper helper) {
        this.helper = helper;
    }

    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        if (!this.helper.dismissed) {
            return;
        }
        this.helper.translation = (float)valueAnimator.getAnimatedValue();
    }
}
