package app.core.main.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import javax.inject.Provider;

/** Stand-in for the analytics service (not rebuilt): it holds where its settings are kept. */
public final class AnalyticsTracker {
    public final Provider<Context> context;
    public final Provider<SharedPreferences> config;
    public final Provider<Boolean> defaultOptIn;

    public AnalyticsTracker(Provider<Context> context, Provider<SharedPreferences> config, Provider<Boolean> defaultOptIn) {
        this.context = context;
        this.config = config;
        this.defaultOptIn = defaultOptIn;
    }
}
