package app.contacts.provider;

import com.google.common.util.concurrent.ListeningExecutorService;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import h.a.a_2;

public final class PrefsContactSourceProvider implements Factory {
    public final a_2<Context> contextProvider;
    public final a_2<SharedPreferences> prefsProvider;
    public final a_2<ListeningExecutorService> secondaryProvider;
    public final a_2<ListeningExecutorService> tertiaryProvider;

    public PrefsContactSourceProvider(a_2<Context> context, a_2<SharedPreferences> prefs, a_2<ListeningExecutorService> secondary, a_2<ListeningExecutorService> tertiary) {
        this.contextProvider = context;
        this.prefsProvider = prefs;
        this.secondaryProvider = secondary;
        this.tertiaryProvider = tertiary;
    }

    @Override
    public Object get() {
        // Each call builds a new PrefsSource from fresh provider values. Secondary and tertiary
        // share a type, so swapping them compiles but swaps their roles.
        return new PrefsSource(this.contextProvider.get(), this.prefsProvider.get(), this.secondaryProvider.get(), this.tertiaryProvider.get());
    }
}
