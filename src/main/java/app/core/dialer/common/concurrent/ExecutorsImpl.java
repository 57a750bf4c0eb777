/*
 * Builds background tasks. createUiTaskBuilder and its three aliases make a TaskBuilder bound to a
 * fragment manager. submit binds no manager and names the task after the worker's class. A
 * TaskBuilder holds one success listener and one error callback, and build hands these to Futures,
 * which runs the worker on the background executor and delivers results on the UI executor.
 */
package app.core.dialer.common.concurrent;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Builds tasks that run on the background executor and report through the UI executor; UI tasks
 * are tied to a screen's fragment manager. The scheduled executors are not used by tasks.
 */
public class ExecutorsImpl implements ExecutorsBundle {

    private final Executor executor;
    private final Executor uiExecutor;

    /**
     * The two scheduled executors are accepted but not stored, so callers may pass null for both,
     * as ExecutorsComponent.Default does.
     */
    public ExecutorsImpl(ExecutorService background, ScheduledExecutorService scheduled, ExecutorService ui,
            ScheduledExecutorService retry) {
        this.executor = background;
        this.uiExecutor = ui;
    }

    /** A task whose results reach the listeners only while the fragment manager lives. */
    public TaskBuilder createUiTaskBuilder(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
        // The name appears in the RuntimeException that Futures throws on the UI executor when a
        // task fails and has no error callback.
        return new TaskBuilder(name, fragmentManager, worker, executor, uiExecutor);
    }

    public TaskBuilder createTaskBuilder(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
        // createTaskBuilder, newTask and runTask are aliases that behave exactly like
        // createUiTaskBuilder.
        return createUiTaskBuilder(fragmentManager, name, worker);
    }

    public TaskBuilder newTask(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
        return createUiTaskBuilder(fragmentManager, name, worker);
    }

    public TaskBuilder runTask(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
        return createUiTaskBuilder(fragmentManager, name, worker);
    }

    /** A task bound to no screen. */
    public TaskBuilder submit(Futures.BackgroundWorker worker) {
        // With no fragment manager, results are delivered whatever the state of any screen.
        return new TaskBuilder(worker.getClass().getSimpleName(), null, worker, executor, uiExecutor);
    }

    public static class TaskBuilder implements Futures.TaskBuilderRunner {
        private final String name;
        private final FragmentManager fragmentManager;
        private final Futures.BackgroundWorker worker;
        private final Executor executor;
        private final Executor uiExecutor;
        /**
         * One slot each, so a later onSuccess or onFailure replaces the earlier listener instead
         * of adding to it.
         */
        private Futures.SuccessListener successListener;
        private Futures.ErrorCallback errorCallback;

        TaskBuilder(String name, FragmentManager fragmentManager, Futures.BackgroundWorker worker, Executor executor,
                Executor uiExecutor) {
            this.name = name;
            this.fragmentManager = fragmentManager;
            this.worker = worker;
            this.executor = executor;
            this.uiExecutor = uiExecutor;
        }

        @Override
        public <O> TaskBuilder onSuccess(Futures.SuccessListener<O> listener) {
            this.successListener = listener;
            return this;
        }

        @Override
        public <O> TaskBuilder addOnSuccessListener(Futures.SuccessListener<O> listener) {
            // Despite its name, this replaces the success listener just as onSuccess does.
            return onSuccess(listener);
        }

        @Override
        public TaskBuilder onFailure(Futures.ErrorCallback listener) {
            this.errorCallback = listener;
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I> Futures<I> build() {
            // Each build creates a new Futures that shares the same worker and listeners. The
            // unchecked cast means the success listener's type is never matched against the
            // worker's output type.
            return new Futures<I>(name, fragmentManager, worker, successListener, errorCallback, executor, uiExecutor);
        }
    }

    /**
     * Behaves exactly like TaskBuilder; its package-private constructor limits creation to this
     * package.
     */
    public static class TaskBuilderRunnerImpl extends TaskBuilder {
        TaskBuilderRunnerImpl(String name, FragmentManager fragmentManager, Futures.BackgroundWorker worker,
                Executor executor, Executor uiExecutor) {
            super(name, fragmentManager, worker, executor, uiExecutor);
        }
    }
}
