package app.core.dialer.common.concurrent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The background executor and the task factory of the app. The app component supplies its own;
 * get() gives the process-wide one, over a cached thread pool that reports on the main thread.
 */
public abstract class ExecutorsComponent {

    private static ExecutorsComponent instance;

    public abstract ListeningExecutorService getTaskExecutor();

    public abstract ExecutorsBundle getExecutorsBundle();

    public static synchronized ExecutorsComponent get(Context context) {
        if (instance == null) {
            instance = new Default();
        }
        return instance;
    }

    public static ExecutorsComponent from(Context context) {
        return get(context);
    }

    public ListeningExecutorService backgroundExecutor() {
        return getTaskExecutor();
    }

    public ExecutorsBundle executors() {
        return getExecutorsBundle();
    }

    public ExecutorsBundle getExecutors() {
        return getExecutorsBundle();
    }

    public ExecutorsBundle executorsBundle() {
        return getExecutorsBundle();
    }

    public ExecutorsBundle executorFactory() {
        return getExecutorsBundle();
    }

    public ExecutorsBundle getBundle() {
        return getExecutorsBundle();
    }

    private static final class Default extends ExecutorsComponent {
        private final ListeningExecutorService background =
                MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
        private final ExecutorsImpl bundle = new ExecutorsImpl(background, null, new MainThreadExecutor(), null);

        @Override
        public ListeningExecutorService getTaskExecutor() {
            return background;
        }

        @Override
        public ExecutorsBundle getExecutorsBundle() {
            return bundle;
        }
    }

    /** Runs each task on the main thread, in order. */
    private static final class MainThreadExecutor extends AbstractExecutorService {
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
