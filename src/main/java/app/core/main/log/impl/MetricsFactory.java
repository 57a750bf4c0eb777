package app.core.main.log.impl;

import app.core.main.log.Metrics;
import dagger.internal.Factory;

/** Builds the metrics; the component keeps one. */
public final class MetricsFactory implements Factory<Metrics> {
    public static final MetricsFactory INSTANCE = new MetricsFactory();

    @Override
    public Metrics get() {
        return new Metrics();
    }
}
