// Stand-in for the analytics service client: events are written to the log.
package app.intercept.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String name, String value) {
        Log.i("Analytics", name + "=" + value);
    }
}
