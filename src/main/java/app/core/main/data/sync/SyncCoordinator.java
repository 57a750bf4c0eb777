/*
 * Builds a SyncSource from four providers, calling each once per get() in the order background
 * executor, main executor, preferences, clock. Each call therefore yields a new SyncSource.
 */
package app.core.main.data.sync;

import android.content.SharedPreferences;
import app.core.main.clock.ClockHelper;
import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new SyncSource on each call. */
public final class SyncCoordinator implements Factory<SyncSource> {
    public final Provider<ListeningExecutorService> backgroundExecutor;
    public final Provider<ListeningExecutorService> mainExecutor;
    public final Provider<SharedPreferences> preferences;
    public final Provider<ClockHelper> clock;

    /**
     * Both executor providers have the same type, so only argument position tells background from
     * main, and passing them swapped still compiles.
     */
    public SyncCoordinator(Provider<ListeningExecutorService> backgroundExecutor, Provider<ListeningExecutorService> mainExecutor, Provider<SharedPreferences> preferences, Provider<ClockHelper> clock) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
        this.preferences = preferences;
        this.clock = clock;
    }

    @Override
    public SyncSource get() {
        return new SyncSource(this.backgroundExecutor.get(), this.mainExecutor.get(), this.preferences.get(), this.clock.get());
    }
}
