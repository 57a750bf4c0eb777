package core.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * An AsyncTask with a time limit: when setDelay is on and the task has not finished delay ms after
 * it starts, it is cancelled (onCancelled runs instead of onPostExecute) and timeoutRunnable runs.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final long delay;
    private final boolean setDelay;
    private final Runnable timeoutRunnable;

    public AsyncTaskBase(long delay, boolean setDelay, Runnable timeoutRunnable) {
        this.delay = delay;
        this.setDelay = setDelay;
        this.timeoutRunnable = timeoutRunnable;
    }

    @SafeVarargs
    public final void executeTask(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        if (setDelay) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getStatus() != Status.FINISHED && cancel(true) && timeoutRunnable != null) {
                    timeoutRunnable.run();
                }
            }, delay);
        }
    }
}
