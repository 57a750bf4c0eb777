/*
 * Looks up an incoming caller's number and reacts to the result when the lookup finishes. Calling
 * run starts a timed background task that fetches the number's tag information and a
 * duplicate-call verdict, and packs both into a RecognitionHolder. Back on the main thread, the
 * result may trigger a broadcast asking for interception tips. It may also add one to a stored
 * count of tagged calls that were not intercepted. Both results are kept in the
 * "com.android.dialer_preferences" shared preferences.
 */
package app.incall;

import app.dialer.incall.call.CallManager;
import app.mdm.report.RecognitionHolder;
import app.common.safe.OPSafeUtils;
import app.core.dialer.util.IntentLauncher;
import app.dialer.core.util.AsyncTaskBase;
import app.dialer.core.log.DebugLog;
import app.dialer.core.util.ThreadChecks;
import a.c.f.incall.InCallAppInitializer;
import app.dialer.incall.call.Call2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

import java.util.Arrays;
import java.util.Iterator;

public class CallInterceptTask implements Runnable {

    /**
     * The only per-call state; the background lookup reads the caller's number from it, and the
     * CallManager passed to the constructor is not kept.
     */
    public final Call2 callInfo;

    public CallInterceptTask(CallManager callManager, Call2 callInfo) {
        this.callInfo = callInfo;
    }

    @Override
    public void run() {
        // The task is given 5000 ms; onCancelled only logs, so a lookup that runs too long
        // produces no tips and no count.
        AsyncTaskBase task = new AsyncTaskBase(5000L, true, null) {
            @Override
            public Object doInBackgroundTimed(Object[] params) {
                DebugLog.debug("Dialer", "doInBackgroundTimed, start query number info");
                // The 4500 ms lookup limit is below the task's 5000 ms limit, so the lookup can
                // return before the task itself times out.
                RecognitionTelephone recognitionTelephone = OPYuloreUtil.queryNumberInfoFromIncomingCall(CallInterceptTask.this.callInfo.getNumber(), true, 4500L);
                boolean isInterceptDuplicateCall = true;
                // The setting defaults to 1 when absent, so the duplicate check runs unless the
                // setting is explicitly set to another value.
                if (Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(),
                        "op_stop_intercept_duplicate_call", 1) != 1) {
                    isInterceptDuplicateCall = false;
                }
                if (isInterceptDuplicateCall) {
                    isInterceptDuplicateCall = OPYuloreUtil.isDuplicateIncomingCall(CallInterceptTask.this.callInfo.getNumber(), 15, 5000L);
                } else {
                    isInterceptDuplicateCall = false;
                }
                return new RecognitionHolder(recognitionTelephone, isInterceptDuplicateCall);
            }

            @Override
            public void onCancelled() {
                DebugLog.error("Dialer", "onCancelled, Timeout while retrieving extra info");
            }

            @Override
            public void onPostExecute(Object result) {
                RecognitionHolder holder = (RecognitionHolder) result;
                DebugLog.debug("Dialer", "onPostExecute, recognitionTelephone = " + holder.telephone);
                // A null lookup result ends processing, so neither the tips nor the missed count
                // are touched.
                if (holder.telephone != null) {
                    DebugLog.debug("Dialer", "onPostExecute, getTagType = " + holder.telephone.getTagType() + ", getMarkedTimes = " + holder.telephone.getMarkerCounter());
                    Context application = InCallAppInitializer.getAppContext().getApplicationContext();
                    if (IntentLauncher.isInterceptSupported()) {
                        SharedPreferences preferences = application.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
                        long lastTime = preferences.getLong("last_reject_marked_call_time", -1L);
                        int type = holder.telephone.getTagType();
                        DebugLog.info("DialUtils.showInterceptTipsIfNeed", "lastTime = %s, type = %s, contains = %s", Long.valueOf(lastTime), Integer.valueOf(type), Boolean.valueOf(Arrays.binarySearch(IntentLauncher.interceptTagTypes, type) >= 0));
                        // Tips are sent only when safe interception is off, no marked call has
                        // ever been rejected (the stored time is still -1), and the tag type is in
                        // interceptTagTypes. binarySearch gives a correct answer only if that
                        // array is sorted in ascending order.
                        if (!OPSafeUtils.isSafeInterceptOn() && lastTime == -1L && Arrays.binarySearch(IntentLauncher.interceptTagTypes, type) >= 0) {
                            Intent intent = new Intent("com.ixlalor.communication.call.showtips");
                            intent.addFlags(0x11000000);
                            application.sendBroadcast(intent);
                            DebugLog.info("DialUtils.showInterceptTipsIfNeed", "sendBroadcast to let OPSafe show tips ");
                        }
                    }

                    // Count calls of an intercepted type that got through without being intercepted
                    Context applicationContext = InCallAppInitializer.getAppContext().getApplicationContext();
                    int tagType = holder.telephone.getTagType();
                    int markerCounter = holder.telephone.getMarkerCounter();
                    boolean isDuplicateCall = holder.recognitionEnabled;
                    // Tag types of 0 or below are never counted.
                    if (IntentLauncher.isInterceptSupported() && tagType > 0 && OPSafeUtils.isSafeInterceptOn()) {
                        int timesLimit;
                        // With the setting at its default of 1, a call needs more than 20 marks;
                        // otherwise the limit is -1, so any mark count of 0 or more passes.
                        if (Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(),
                                "OP_ALLOW_CALLS_WITHOUT_SUFFICIENT_TAGS", 1) == 1) {
                            timesLimit = 20;
                        } else {
                            timesLimit = -1;
                        }
                        DebugLog.info("DialUtils.recordMissedInterception", "type = " + tagType + ", markedTimes = " + markerCounter + ", timesLimit = " + timesLimit + ", isDuplicateCall = " + isDuplicateCall);
                        Iterator iterator = OPYuloreUtil.getInterceptedTypeList(applicationContext, false).iterator();
                        // Walks the intercepted-type list looking for an entry equal to tagType.
                        // Such an entry counts only if there are enough marks and the call is not
                        // a duplicate. If no entry matches, the return leaves onPostExecute
                        // without writing. Example: type listed with 25 marks and limit 20 is
                        // counted; with exactly 20 marks it is not.
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                        } while (((Integer) iterator.next()).intValue() != tagType || markerCounter <= timesLimit || isDuplicateCall);
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
                        long previousCount = sharedPreferences.getLong("missed_interception_count", 0L);
                        long missedCount = 1L;
                        // A missing, zero or negative stored count restarts at 1; a stored 3
                        // becomes 4.
                        if (previousCount > 0L) {
                            missedCount = 1L + previousCount;
                        }
                        DebugLog.info("DialUtils.addMissedRecord", "missed count = " + missedCount);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putLong("missed_interception_count", missedCount);
                        editor.apply();
                    }
                }
            }
        };
        Void[] params = new Void[0];
        // Execution must start on the main thread, and submitted is set before the task is handed
        // to the shared executor.
        ThreadChecks.checkMainThread();
        task.submitted = true;
        task.executeOnExecutor(AsyncTaskBase.EXECUTOR, params);
    }
}
