package app.contacts.provider;

import a.e.b.e.a.u;

import android.content.Context;
import android.content.SharedPreferences;

import f.b.b;

import h.a.a_2;

public final class PrefsContactSourceProvider implements b {
    public final a_2<Context> contextProvider;
    public final a_2<SharedPreferences> prefsProvider;
    public final a_2<u> secondaryProvider;
    public final a_2<u> tertiaryProvider;

    public PrefsContactSourceProvider(a_2<Context> context, a_2<SharedPreferences> prefs, a_2<u> secondary, a_2<u> tertiary) {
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
