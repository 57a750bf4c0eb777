/*
 * Hands each caller a new EventLogger that writes its events to the Android log under the tag
 * DialerEvent, each marked with the calling context's class name.
 */
package app.core.dialer.metrics;

import android.content.Context;
import android.util.Log;

import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;

/** The metrics logger of a screen: events go to the log. */
public final class LoggingBindings {
    private LoggingBindings() {
    }

    public static EventLogger get(Context context) {
        // Taken once per logger, so both log methods name the same screen.
        String screen = context.getClass().getSimpleName();
        return new EventLogger() {
            @Override
            public void log() {
                Log.i("DialerEvent", "user event on " + screen);
            }

            @Override
            public void log(ButtonEvent event) {
                Log.i("DialerEvent", event + " on " + screen);
            }
        };
    }
}
