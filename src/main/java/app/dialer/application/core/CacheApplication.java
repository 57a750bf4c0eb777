package app.dialer.application.core;

import android.app.Application;

import app.core.AppContextHolder;
import app.dialer.cache.DialerDataCache;

/**
 * The dialer's application: keeps the application context for code without one and the
 * process-wide DialerDataCache.
 */
public class CacheApplication extends Application {
    private DialerDataCache dialerDataCache;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.appContext = this;
        dialerDataCache = new DialerDataCache(this);
        dialerDataCache.initialize();
    }

    public DialerDataCache getDialerDataCache() {
        return dialerDataCache;
    }
}
