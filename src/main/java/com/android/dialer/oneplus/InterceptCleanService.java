/*
 * Deletes intercepted-call log entries older than thirty days, in the background. Callers use
 * startCleanService, which enqueues a job unless DialerDataCache.isUstOrUss is set.
 * JobIntentService then calls onHandleWork on a worker thread, and that runs deleteOldCalls
 * against the intercepted call log content provider.
 */
package com.android.dialer.oneplus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.intercept.provider.InterceptedCallLogContract;
import app.dialer.core.log.DebugLog;
import app.dialer.cache.DialerDataCache;

public class InterceptCleanService extends JobIntentService {

    private static final String TAG = "InterceptCleanService";

    /**
     * 30 days × 86,400,000 ms per day = 2,592,000,000 ms.
     */
    private static final long THIRTY_DAY_THRESHOLD_MILS = 2592000000L;

    private static final int JOB_ID_CLEAN_OLD_INTERCEPT = 10111;

    public InterceptCleanService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleWork(Intent intent) {
        DebugLog.d(TAG, "start clean old intercept");
        deleteOldCalls();
    }

    public static void startCleanService(Context context) {
        if (!DialerDataCache.isUstOrUss) {
            Intent cleanService = new Intent(context, InterceptCleanService.class);
            // JobIntentService expects the same job ID for all work enqueued to one component, so
            // this constant is used for every enqueue.
            enqueueWork(context, new ComponentName(context, InterceptCleanService.class), JOB_ID_CLEAN_OLD_INTERCEPT, cleanService);
        }
    }

    public void deleteOldCalls() {
        long now = System.currentTimeMillis();
        try {
            // Rows at or before the cutoff are removed. For example, now = 3,000,000,000 gives the
            // selection "intercepted_time <= 408000000". Any provider failure is only logged, so
            // the job still completes.
            String selection = new StringBuilder().append("intercepted_time <= ").append(now - THIRTY_DAY_THRESHOLD_MILS).toString();
            int deleteCount = getContentResolver().delete(InterceptedCallLogContract.contentUri, selection, null);
            DebugLog.d(TAG, "deleteCalls count:" + deleteCount);
        } catch (Exception e) {
            DebugLog.w(TAG, "deleteCalls error" + e.getMessage());
        }
    }
}
