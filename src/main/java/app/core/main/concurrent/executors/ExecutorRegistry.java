/*
 * Hands out one process-wide executor that posts tasks to the Android main looper. It is created
 * lazily on first request, and every later call to the static getter or to get() reuses it. Its
 * lifecycle methods do nothing, so calling shutdown has no effect and isShutdown stays false.
 */
package app.core.main.concurrent.executors;

import android.os.Handler;
import android.os.Looper;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** The executor of the main thread, one for the whole process. */
public final class ExecutorRegistry implements Factory<ExecutorService> {
    public static final ExecutorRegistry INSTANCE = new ExecutorRegistry();

    /**
     * Null until the first getExecutor() call, and read or written only inside that synchronized
     * getter.
     */
    private static ExecutorService mainExecutor;

    /**
     * The lock is class-level, so two threads racing on the first call still end up sharing one
     * instance.
     */
    public static synchronized ExecutorService getExecutor() {
        if (mainExecutor == null) {
            mainExecutor = new MainThreadExecutor();
        }
        return mainExecutor;
    }

    @Override
    public ExecutorService get() {
        return getExecutor();
    }

    /** Runs each task on the main thread, in order. */
    static final class MainThreadExecutor extends AbstractExecutorService {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return false;
        }
    }
}
