/*
 * Makes a PrefsCache from a preferences provider and an executor provider, calling both on every
 * get(). Each cache is a new object even when the preferences and executor behind it are shared.
 */
package app.core.main.session;

import android.content.SharedPreferences;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new PrefsCache on each call. */
public final class PrefsCacheFactory implements Factory<PrefsCache> {
    public final Provider<SharedPreferences> preferences;
    public final Provider<ListeningExecutorService> executor;

    public PrefsCacheFactory(Provider<SharedPreferences> preferences, Provider<ListeningExecutorService> executor) {
        this.preferences = preferences;
        this.executor = executor;
    }

    @Override
    public PrefsCache get() {
        return new PrefsCache(this.preferences.get(), this.executor.get());
    }
}
