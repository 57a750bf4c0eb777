package app.contacts.provider;

import a.e.b.e.a.u;

import android.content.Context;

import f.b.b;

import h.a.a_2;

public final class ContextContactSourceProvider implements b {
    public final a_2<Context> contextProvider;
    public final a_2<u> firstProvider;
    public final a_2<u> secondProvider;

    public ContextContactSourceProvider(a_2<Context> context, a_2<u> first, a_2<u> second) {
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
