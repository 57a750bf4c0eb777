package app.core.main.data.sources;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new PrefsSource on each call. */
public final class PrefsSourceFactory implements Factory<PrefsSource> {
    public final Provider<Context> context;
    public final Provider<SharedPreferences> preferences;
    public final Provider<ListeningExecutorService> backgroundExecutor;
    public final Provider<ListeningExecutorService> mainExecutor;

    public PrefsSourceFactory(Provider<Context> context, Provider<SharedPreferences> preferences, Provider<ListeningExecutorService> backgroundExecutor, Provider<ListeningExecutorService> mainExecutor) {
        this.context = context;
        this.preferences = preferences;
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    @Override
    public PrefsSource get() {
        return new PrefsSource(this.context.get(), this.preferences.get(), this.backgroundExecutor.get(), this.mainExecutor.get());
    }
}
