package app.core.main.concurrent.executors;

import dagger.internal.Factory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Executor for tasks tried again after a delay; kept apart from the delayed-task executor. */
public final class RetryExecutorModule implements Factory<ScheduledExecutorService> {
    public static final RetryExecutorModule INSTANCE = new RetryExecutorModule();

    @Override
    public ScheduledExecutorService get() {
        return Executors.newSingleThreadScheduledExecutor();
    }
}
