package app.dialer.application.core;

import android.app.Application;

import app.core.AppContextHolder;

/**
 * The dialer's application: keeps the application context for code without one.
 */
public class CacheApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = this;
    }
}
