/*
 * Dagger factory that creates a new PrefsSource on each get call from an injected Context,
 * SharedPreferences and two executor services.
 */
package app.contacts.provider;

import app.core.main.data.sources.PrefsSource;
import com.google.common.util.concurrent.ListeningExecutorService;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefsContactSourceProvider implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<SharedPreferences> prefsProvider;
    public final Provider<ListeningExecutorService> secondaryProvider;
    public final Provider<ListeningExecutorService> tertiaryProvider;

    /**
     * The argument order here fixes the order passed into PrefsSource: context, prefs, the
     * secondary executor, then the tertiary executor.
     */
    public PrefsContactSourceProvider(Provider<Context> context, Provider<SharedPreferences> prefs, Provider<ListeningExecutorService> secondary, Provider<ListeningExecutorService> tertiary) {
        this.contextProvider = context;
        this.prefsProvider = prefs;
        this.secondaryProvider = secondary;
        this.tertiaryProvider = tertiary;
    }

    @Override
    public Object get() {
        // Every provider is queried again on each call, so this factory holds no PrefsSource
        // between calls.
        return new PrefsSource(this.contextProvider.get(), this.prefsProvider.get(), this.secondaryProvider.get(), this.tertiaryProvider.get());
    }
}
