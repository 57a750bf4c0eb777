package app.contacts.provider;

import com.google.common.util.concurrent.ListeningExecutorService;

import android.content.Context;

import dagger.internal.Factory;

import h.a.a_2;

public final class ContextContactSourceProvider implements Factory {
    public final a_2<Context> contextProvider;
    public final a_2<ListeningExecutorService> firstProvider;
    public final a_2<ListeningExecutorService> secondProvider;

    public ContextContactSourceProvider(a_2<Context> context, a_2<ListeningExecutorService> first, a_2<ListeningExecutorService> second) {
        this.contextProvider = context;
        this.firstProvider = first;
        this.secondProvider = second;
    }

    @Override
    public Object get() {
        // A new ServiceConfig per call. First and second share a type, so their order is not
        // checked by the compiler.
        return new ServiceConfig(this.contextProvider.get(), this.firstProvider.get(), this.secondProvider.get());
    }
}
