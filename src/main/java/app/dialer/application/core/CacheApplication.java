package app.dialer.application.core;

import android.app.Application;

import app.component.AppComponent;
import app.component.ContextModule;
import app.core.AppContextHolder;
import app.dialer.cache.DialerDataCache;
import app.inject.AppComponentHolder;

/**
 * The dialer's application: keeps the application context for code without one, the
 * process-wide DialerDataCache, and the app's component, built on first use.
 */
public class CacheApplication extends Application implements AppComponentHolder {
    private DialerDataCache dialerDataCache;
    private AppComponent component;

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

    @Override
    public synchronized Object component() {
        if (component == null) {
            AppComponent.BuilderArgHolder builderArg = new AppComponent.BuilderArgHolder();
            builderArg.context = new ContextModule(this);
            component = new AppComponent(builderArg);
        }
        return component;
    }

    /** Whether one of the app's screens is in front of the user (the in-call screen sets it). */
    public boolean activityVisible;

    public void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    /** The context whose configuration (locale, region) formatted texts follow. */
    public android.content.Context getContext() {
        return this;
    }
}
