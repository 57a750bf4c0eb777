package app.core.dialer.util.touch;

import android.graphics.Point;

/** The last touch point on screen; (0, 0) while none is recorded. */
public final class TouchTracker {
    private static final Point lastTouchPoint = new Point();

    private TouchTracker() {
    }

    public static Point getLastTouchPoint() {
        return new Point(lastTouchPoint);
    }
}
