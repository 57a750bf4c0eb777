/*
 * Builds a Guava listening executor over a fixed thread pool sized to the processor count read at
 * call time. Every get() creates a new pool, so the caller decides how many pools exist.
 */
package app.core.main.concurrent.executors;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import dagger.internal.Factory;
import java.util.concurrent.Executors;

/** Scheduler for computation: one thread per processor. */
public final class ComputeSchedulerModule implements Factory<ListeningExecutorService> {
    public static final ComputeSchedulerModule INSTANCE = new ComputeSchedulerModule();

    @Override
    public ListeningExecutorService get() {
        return MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
    }
}
