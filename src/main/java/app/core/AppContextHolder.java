package app.core;

import android.content.Context;

/**
 * The application context, for code that has none at hand; CacheApplication sets it on start.
 */
public class AppContextHolder {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
