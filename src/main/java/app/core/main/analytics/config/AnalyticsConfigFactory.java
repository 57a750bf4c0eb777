package app.core.main.analytics.config;

import dagger.internal.Factory;

/** Whether analytics are sent before the user chose: they are not. */
public final class AnalyticsConfigFactory implements Factory<Boolean> {
    public static final AnalyticsConfigFactory INSTANCE = new AnalyticsConfigFactory();

    @Override
    public Boolean get() {
        return Boolean.FALSE;
    }
}
