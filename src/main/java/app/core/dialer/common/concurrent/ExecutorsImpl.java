package app.core.dialer.common.concurrent;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;

/** Builds tasks that run on one executor; UI tasks are tied to a screen's fragment manager. */
public class ExecutorsImpl implements ExecutorsBundle {

    private final Executor executor;

    public ExecutorsImpl(Executor executor) {
        this.executor = executor;
    }

    /** A task whose results reach the listeners only while the fragment manager lives. */
    public TaskBuilder createUiTaskBuilder(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
        return new TaskBuilder(name, fragmentManager, worker, executor);
    }

    public TaskBuilder createTaskBuilder(FragmentManager fragmentManager, String name, Futures.BackgroundWorker worker) {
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
        return new TaskBuilder(worker.getClass().getSimpleName(), null, worker, executor);
    }

    public static class TaskBuilder implements Futures.TaskBuilderRunner {
        private final String name;
        private final FragmentManager fragmentManager;
        private final Futures.BackgroundWorker worker;
        private final Executor executor;
        private Futures.SuccessListener successListener;
        private Futures.ErrorCallback errorCallback;

        TaskBuilder(String name, FragmentManager fragmentManager, Futures.BackgroundWorker worker, Executor executor) {
            this.name = name;
            this.fragmentManager = fragmentManager;
            this.worker = worker;
            this.executor = executor;
        }

        @Override
        public <O> TaskBuilder onSuccess(Futures.SuccessListener<O> listener) {
            this.successListener = listener;
            return this;
        }

        @Override
        public <O> TaskBuilder addOnSuccessListener(Futures.SuccessListener<O> listener) {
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
            return new Futures<I>(name, fragmentManager, worker, successListener, errorCallback, executor);
        }
    }

    public static class TaskBuilderRunnerImpl extends TaskBuilder {
        TaskBuilderRunnerImpl(String name, FragmentManager fragmentManager, Futures.BackgroundWorker worker, Executor executor) {
            super(name, fragmentManager, worker, executor);
        }
    }
}
