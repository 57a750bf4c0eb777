/*
 * Creates a new single-thread scheduled executor on each get(), so tasks given to one instance run
 * one at a time, in order of their due time.
 */
package app.core.main.concurrent.executors;

import dagger.internal.Factory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Executor for delayed tasks. */
public final class ScheduledExecutorModule implements Factory<ScheduledExecutorService> {
    public static final ScheduledExecutorModule INSTANCE = new ScheduledExecutorModule();

    @Override
    public ScheduledExecutorService get() {
        return Executors.newSingleThreadScheduledExecutor();
    }
}
