/*
 * Wraps whatever ExecutorService the injected provider yields in a Guava listening decorator, so
 * callers get ListenableFutures. Each get() makes a new wrapper, and whether the executor
 * underneath is shared depends on the provider.
 */
package app.core.main.concurrent.executors;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import dagger.internal.Factory;
import java.util.concurrent.ExecutorService;
import javax.inject.Provider;

/** Scheduler over a registered executor (the main thread, from ExecutorRegistry). */
public final class SchedulerModule implements Factory<ListeningExecutorService> {
    public final Provider<ExecutorService> executor;

    public SchedulerModule(Provider<ExecutorService> executor) {
        this.executor = executor;
    }

    @Override
    public ListeningExecutorService get() {
        return MoreExecutors.listeningDecorator(this.executor.get());
    }
}
