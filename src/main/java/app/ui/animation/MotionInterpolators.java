/*
 * Holds a shared cubic-bezier interpolator, STANDARD, with control points (0.4, 0) and (0.2, 1).
 */
package app.ui.animation;

import app.dialer.common.log.Logger;

import android.view.animation.Interpolator;

public class MotionInterpolators {
    public static final Interpolator STANDARD;

    static {
        Logger.createCubicBezier(0.0f, 0.0f, 0.2f, 1.0f);
        Logger.createCubicBezier(0.4f, 0.0f, 1.0f, 1.0f);
        STANDARD = Logger.createCubicBezier(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
