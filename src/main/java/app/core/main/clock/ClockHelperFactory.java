/*
 * Builds ClockHelper objects around whatever executor the injected provider yields.
 */
package app.core.main.clock;

import com.google.common.util.concurrent.ListeningExecutorService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new ClockHelper on each call. */
public final class ClockHelperFactory implements Factory<ClockHelper> {
    public final Provider<ListeningExecutorService> executor;

    public ClockHelperFactory(Provider<ListeningExecutorService> executor) {
        this.executor = executor;
    }

    @Override
    public ClockHelper get() {
        // Queried per get; helpers share an executor only when the provider returns the same one.
        return new ClockHelper(this.executor.get());
    }
}
