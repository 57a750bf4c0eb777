package app.dialer.application.core;

import app.component.DialerApplication;

import app.core.AppContextHolder;

/**
 * The dialer's application: keeps the application context for code without one.
 */
public class CacheApplication extends DialerApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = this;
    }
}
