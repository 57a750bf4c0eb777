/*
 * Answers whether the phone should vibrate while ringing. One method reads the system
 * vibrate-when-ringing setting through a ContentResolver, and the other reports the in-memory
 * override.
 */
package app.call.ringer;

import app.dialer.incall.call.CallManager;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import java.util.Objects;

public class RingerSettings {

    private static final String VIBRATE_WHEN_RINGING = "vibrate_when_ringing";

    public final RingerCallbacks logger;
    public final CallManager prefs;
    /**
     * A null value means no override has been set, and isVibrateEnabled then treats it as false.
     */
    public Boolean vibrateOverride;

    public RingerSettings(RingerCallbacks logger, CallManager prefs) {
        // Both dependencies are checked here, so a null fails at construction instead of on first
        // use.
        this.logger = Objects.requireNonNull(logger);
        this.prefs = Objects.requireNonNull(prefs);
    }

    /**
     * Whether the system "vibrate when ringing" setting is turned on.
     */
    public boolean isVibrateWhenRinging(ContentResolver cr) {
        // A missing setting defaults to 0 and reads as off, while any nonzero stored value counts
        // as on.
        return 0 != Settings.System.getInt(cr, VIBRATE_WHEN_RINGING, 0);
    }

    public final boolean isVibrateEnabled() {
        boolean enabled = vibrateOverride != null ? vibrateOverride : false;
        int sdkInt = Build.VERSION.SDK_INT;
        return enabled;
    }

}
