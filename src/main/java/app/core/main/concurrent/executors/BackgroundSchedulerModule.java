/*
 * Adapts the injected background ExecutorService into a Guava ListeningExecutorService.
 */
package app.core.main.concurrent.executors;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import dagger.internal.Factory;
import java.util.concurrent.ExecutorService;
import javax.inject.Provider;

/** Task scheduler over the background executor. */
public final class BackgroundSchedulerModule implements Factory<ListeningExecutorService> {
    public final Provider<ExecutorService> executor;

    public BackgroundSchedulerModule(Provider<ExecutorService> executor) {
        this.executor = executor;
    }

    @Override
    public ListeningExecutorService get() {
        // Each get wraps whatever the provider yields in a new decorator, whose submit returns
        // ListenableFutures while the underlying executor runs the work.
        return MoreExecutors.listeningDecorator(this.executor.get());
    }
}
