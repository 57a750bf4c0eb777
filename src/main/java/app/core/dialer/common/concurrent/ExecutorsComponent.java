/*
 * Supplies the background executor and the task factory. get prefers the app's own component when
 * the application context is an AppComponentHolder whose component is a ComponentBase. Otherwise
 * it creates one Default lazily and reuses it for the whole process. Default wraps a cached thread
 * pool as a listening executor and builds an ExecutorsImpl with that pool for background work and
 * ExecutorRegistry's executor for delivering results. The six bundle accessors all forward to
 * getExecutorsBundle.
 */
package app.core.dialer.common.concurrent;

import android.content.Context;

import app.core.main.component.base.ComponentBase;
import app.core.main.concurrent.executors.ExecutorRegistry;
import app.inject.AppComponentHolder;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

/**
 * The background executor and the task factory of the app. The app component supplies its own;
 * get() gives the process-wide one, over a cached thread pool that reports on the main thread.
 */
public abstract class ExecutorsComponent {

    /**
     * Created only when no app component is available; once created it is never replaced.
     */
    private static ExecutorsComponent instance;

    public abstract ListeningExecutorService getTaskExecutor();

    public abstract ExecutorsBundle getExecutorsBundle();

    /** The app component's executors, or the process-wide ones outside the app. */
    public static synchronized ExecutorsComponent get(Context context) {
        // The application context is used, so the result does not depend on whether an activity, a
        // service or the application itself is passed in.
        Object holder = context.getApplicationContext();
        if (holder instanceof AppComponentHolder && ((AppComponentHolder) holder).component() instanceof ComponentBase) {
            // The app component's executorBuilder result is returned directly on each call; it is
            // not cached in instance.
            return ((ComponentBase) ((AppComponentHolder) holder).component()).executorBuilder();
        }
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

    /**
     * This accessor and the five after it return the same getExecutorsBundle result.
     */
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
        /**
         * Both scheduled-executor slots are null; ExecutorsImpl does not store them.
         */
        private final ExecutorsImpl bundle = new ExecutorsImpl(background, null, ExecutorRegistry.getExecutor(), null);

        @Override
        public ListeningExecutorService getTaskExecutor() {
            return background;
        }

        @Override
        public ExecutorsBundle getExecutorsBundle() {
            return bundle;
        }
    }
}
