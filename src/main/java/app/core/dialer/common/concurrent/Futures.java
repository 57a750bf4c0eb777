package app.core.dialer.common.concurrent;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.Executor;

/**
 * A built background task: each execute runs the worker with the input on the executor, then
 * hands the result or the failure to the listeners through the UI executor. A task bound to a fragment
 * manager delivers nothing once that manager is destroyed (its screen is gone).
 */
public final class Futures<I> {

    /** The work, run off the main thread. */
    public interface BackgroundWorker<I, O> {
        O doInBackground(I input) throws Throwable;
    }

    public interface SuccessListener<O> {
        void onSuccess(O output);
    }

    public interface OnSuccessListener<O> extends SuccessListener<O> {
    }

    public interface ErrorCallback {
        void onFailure(Throwable error);
    }

    /** Collects the listeners of a task, then builds it. */
    public interface Builder {
        <O> Builder onSuccess(SuccessListener<O> listener);

        <O> Builder addOnSuccessListener(SuccessListener<O> listener);

        Builder onFailure(ErrorCallback listener);

        <I> Futures<I> build();
    }

    public interface TaskBuilderRunner extends Builder {
    }

    private final String name;
    private final FragmentManager fragmentManager;
    private final BackgroundWorker<I, Object> worker;
    private final SuccessListener<Object> successListener;
    private final ErrorCallback errorCallback;
    private final Executor executor;
    private final Executor uiExecutor;

    Futures(String name, FragmentManager fragmentManager, BackgroundWorker<I, Object> worker,
            SuccessListener<Object> successListener, ErrorCallback errorCallback, Executor executor,
            Executor uiExecutor) {
        this.name = name;
        this.fragmentManager = fragmentManager;
        this.worker = worker;
        this.successListener = successListener;
        this.errorCallback = errorCallback;
        this.executor = executor;
        this.uiExecutor = uiExecutor;
    }

    public void execute(I input) {
        executor.execute(() -> {
            try {
                Object output = worker.doInBackground(input);
                deliver(() -> {
                    if (successListener != null) {
                        successListener.onSuccess(output);
                    }
                });
            } catch (Throwable error) {
                deliver(() -> {
                    if (errorCallback == null) {
                        throw new RuntimeException("Task " + name + " failed", error);
                    }
                    errorCallback.onFailure(error);
                });
            }
        });
    }

    public void submit(I input) {
        execute(input);
    }

    public void bindTo(I input) {
        execute(input);
    }

    private void deliver(Runnable result) {
        uiExecutor.execute(() -> {
            if (fragmentManager == null || !fragmentManager.isDestroyed()) {
                result.run();
            }
        });
    }
}
