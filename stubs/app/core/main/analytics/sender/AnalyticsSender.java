package app.core.main.analytics.sender;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Stand-in for the analytics sender (not rebuilt): it sends nothing. It serves as its own
 * provider.
 */
public final class AnalyticsSender implements Factory<AnalyticsSender> {
    public final Provider<Context> context;
    public final Provider<ListeningExecutorService> executor;

    public AnalyticsSender(Provider<Context> context, Provider<ListeningExecutorService> executor) {
        this.context = context;
        this.executor = executor;
    }

    @Override
    public AnalyticsSender get() {
        return this;
    }
}
