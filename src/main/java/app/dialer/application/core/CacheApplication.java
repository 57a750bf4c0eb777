package app.dialer.application.core;

import android.app.Application;

import a.c.f.incall.InCallAppInitializer;

import app.component.AppComponent;
import app.component.ContextModule;
import app.core.AppContextHolder;
import app.dialer.cache.DialerDataCache;
import app.dialer.common.notification.NotificationHelper;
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
        InCallAppInitializer.appContext = this;
        dialerDataCache = new DialerDataCache(this);
        dialerDataCache.initialize();
        NotificationHelper.createChannels(this);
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
}
