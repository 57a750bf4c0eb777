package app.dialer.application.core;

import android.app.Application;

import a.c.f.incall.InCallAppInitializer;

import app.call.compose.CapabilityManager;
import app.component.AppComponent;
import app.component.ContextModule;
import app.core.AppContextHolder;
import app.core.dialer.binding.root.RootComponent;
import app.core.dialer.inject.HasRootComponent;
import app.dialer.cache.DialerDataCache;
import app.dialer.cache.LayoutCache;
import app.dialer.common.notification.NotificationHelper;
import app.inject.AppComponentHolder;

/**
 * The dialer's application: keeps the application context for code without one, the
 * process-wide DialerDataCache, and the app's component, built on first use.
 */
public class CacheApplication extends Application implements AppComponentHolder, HasRootComponent {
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
        // Sets the context that the RCS store and capability lookups read, before any call or call log needs it.
        CapabilityManager.isRcsInstalled(this);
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

    private RootComponent rootComponent;

    /** The dialer's root component (the favorites' photo loader), built on first use. */
    @Override
    public synchronized Object rootComponent() {
        if (rootComponent == null) {
            rootComponent = new RootComponent();
        }
        return rootComponent;
    }

    private LayoutCache layoutCache;

    /** The pre-inflated screens of the main activity and its tabs, inflated on first use. */
    public synchronized LayoutCache getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new LayoutCache(this, dialerDataCache);
        }
        return layoutCache;
    }

    /** The context whose configuration (locale, region) formatted texts follow. */
    public android.content.Context getContext() {
        return this;
    }
}
