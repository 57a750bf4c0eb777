/*
 * Retries a failed BaseTask by re-broadcasting its restart intent after a delay, carrying an
 * attempt counter in the intent extras. onCreate must run before onCompleted, so that retryCount
 * and state come from the incoming extras.
 */
package app.core.voicemail.impl.retry;

import android.content.Intent;
import android.os.Bundle;

import app.base.vvm.impl.VvmStatus;
import app.dialer.common.concurrent.ThreadUtils;
import com.android.voicemail.impl.scheduling.BaseTask;

/** Runs a failed task again, up to a number of times, after a delay. */
public class RetryPolicy {
    /**
     * Key of the extra that carries the attempt count from one run to the next.
     */
    private static final String EXTRA_RETRY_COUNT = "extra_retry_count";

    private final int retries;
    private final int delayMillis;
    /**
     * Restored from the extras on each run rather than kept across runs, since every retry arrives
     * as a new broadcast.
     */
    private int retryCount;
    /** The status of the task's account. */
    public VvmStatus state;

    public RetryPolicy(int retries, int delayMillis) {
        this.retries = retries;
        this.delayMillis = delayMillis;
    }

    public void onCreate(BaseTask task, Bundle extras) {
        // A missing extra means a first run, which starts the count at 0.
        retryCount = extras.getInt(EXTRA_RETRY_COUNT, 0);
        state = new VvmStatus(task.getContext(), task.getPhoneAccountHandle());
    }

    public void onCompleted(BaseTask task) {
        // With retries set to 2, the runs carry counts 0, 1 and 2, and a failure at count 2 stops
        // the retries, so a task runs at most retries + 1 times.
        if (task.hasFailed() && retryCount < retries) {
            Intent restart = task.createRestartIntent();
            restart.putExtra(EXTRA_RETRY_COUNT, retryCount + 1);
            // The task is not run directly; after delayMillis the restart intent is broadcast
            // again.
            ThreadUtils.postDelayed(() -> task.getContext().sendBroadcast(restart), delayMillis);
        }
    }
}
