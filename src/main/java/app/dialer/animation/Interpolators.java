package app.dialer.animation;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/** The in-call screen's motion curves. */
public final class Interpolators {
    /** Content that moves within the screen. */
    public static final Interpolator CONTENT = new FastOutSlowInInterpolator();
    /** The end-call button settling into place. */
    public static final Interpolator END_CALL = new LinearOutSlowInInterpolator();
    /** Views coming onto the screen. */
    public static final Interpolator ENTER = new LinearOutSlowInInterpolator();
    /** Views leaving the screen. */
    public static final Interpolator EXIT = new FastOutLinearInInterpolator();

    private Interpolators() {}

    /** The standard curve, for a release that is neither a fling nor a snap. */
    public static final Interpolator DEFAULT = new FastOutSlowInInterpolator();
    /** How a fling's linear start hands over to its curve. */
    public static final Interpolator BLEND = new FastOutLinearInInterpolator();
    public static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    public static final Interpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
}
