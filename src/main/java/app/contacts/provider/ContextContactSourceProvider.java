/*
 * Dagger factory that builds a new ServiceConfig from an injected Context and two executor
 * services, asking each provider again on every get call.
 */
package app.contacts.provider;

import com.google.common.util.concurrent.ListeningExecutorService;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextContactSourceProvider implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ListeningExecutorService> firstProvider;
    public final Provider<ListeningExecutorService> secondProvider;

    public ContextContactSourceProvider(Provider<Context> context, Provider<ListeningExecutorService> first, Provider<ListeningExecutorService> second) {
        this.contextProvider = context;
        this.firstProvider = first;
        this.secondProvider = second;
    }

    @Override
    public Object get() {
        // The executors go in first-then-second order, so swapping the two providers would swap
        // which executor ServiceConfig receives in each position.
        return new ServiceConfig(this.contextProvider.get(), this.firstProvider.get(), this.secondProvider.get());
    }
}
