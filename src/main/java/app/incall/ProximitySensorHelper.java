/*
 * Wraps one proximity wake lock, created once only if the device supports that level; enable and
 * disable acquire or release it, and without it they do nothing and isHeld reports false.
 */
package app.incall;

import android.content.Context;
import android.os.PowerManager;

/** Turns the screen off while the phone is held to the ear, through the proximity wake lock. */
public class ProximitySensorHelper {
    private final PowerManager.WakeLock wakeLock;

    public ProximitySensorHelper(Context context) {
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        wakeLock = powerManager != null
                && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)
                ? powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "InCallActivity:proximity")
                : null;
    }

    public void enable(boolean on) {
        if (!on) {
            disable();
        } else if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void disable() {
        if (wakeLock != null && wakeLock.isHeld()) {
            // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until nothing is near the
            // sensor, so a release while the phone is still at the ear does not light the screen
            // against the face.
            wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
    }

    public boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }
}
