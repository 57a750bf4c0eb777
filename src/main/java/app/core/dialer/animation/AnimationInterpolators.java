package app.core.dialer.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The curves of sliding a list in (decelerating) and out (accelerating). */
public final class AnimationInterpolators {
    public static final Interpolator slideInInterpolator = new PathInterpolator(0f, 0f, 0.2f, 1f);
    public static final Interpolator slideOutInterpolator = new PathInterpolator(0.4f, 0f, 1f, 1f);

    private AnimationInterpolators() {
    }
}
