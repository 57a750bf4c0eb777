package app.dialer.animation;

import android.view.animation.Animation;

/** An animation listener that needs only the end. */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
