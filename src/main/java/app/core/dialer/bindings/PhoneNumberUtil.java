package app.core.dialer.bindings;

import android.content.Context;

import app.core.dialer.logging.EventLogger;
import app.dialer.common.log.Logger;

/** The app's bindings for the metrics logger; no metrics service is bound, so events go to the log. */
public final class PhoneNumberUtil {
    private static final EventLogger LOG_LOGGER = new EventLogger() {
        @Override
        public void log() {
            Logger.d("EventLogger", "user event");
        }

        @Override
        public void logScreenView() {
            Logger.d("EventLogger", "screen view");
        }
    };

    private PhoneNumberUtil() {}

    public static EventLogger getEventLogger(Context context) {
        return LOG_LOGGER;
    }
}
