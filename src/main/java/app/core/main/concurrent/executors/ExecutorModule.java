package app.core.main.concurrent.executors;

import dagger.internal.Factory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Builds the background thread pool; the component keeps one. */
public final class ExecutorModule implements Factory<ExecutorService> {
    public static final ExecutorModule INSTANCE = new ExecutorModule();

    @Override
    public ExecutorService get() {
        return Executors.newCachedThreadPool();
    }
}
