/*
 * Supplies the private analytics_config preferences, asking the context provider on each get.
 */
package app.core.main.analytics.config;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/** The preferences that hold the analytics settings. */
public final class AnalyticsConfigProvider implements Factory<SharedPreferences> {
    public final Provider<Context> context;

    public AnalyticsConfigProvider(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public SharedPreferences get() {
        // Android hands back one shared preferences object per file name, so repeated calls share
        // state.
        return this.context.get().getSharedPreferences("analytics_config", Context.MODE_PRIVATE);
    }
}
