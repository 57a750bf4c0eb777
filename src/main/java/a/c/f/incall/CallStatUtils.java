/*
 * Times how long an incoming call takes to become answered or rejected after the user acts, and
 * counts slow or never-finished cases as an issue. onAnswer and onReject stamp the call id with
 * elapsed realtime and post a timeout message. onStateChange clears that stamp when the screen
 * leaves INCOMING, logs the delay and cancels the timeout. Both paths end in
 * ISSUE_ANSWER_FAIL_NET, which adds one to issue counter entry 82. While driving mode is on, it
 * also times INCALL periods and reports them in minutes.
 */
package a.c.f.incall;

import app.dialer.incall.call.CallManager;
import app.base.issue.count.IssueCounter;
import app.core.AppContextHolder;
import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter.InCallState;
import app.mdm.report.MdmUtils;
import app.phone.common.util.thread.WorkerThread;
import app.dialer.incall.call.Call2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;

public class CallStatUtils {

    /**
     * A single shared instance is built at class load, and its constructor needs the app context
     * to be available then.
     */
    public static CallStatUtils instance = new CallStatUtils();

    private static final int ANSWER_RECORD_DURATION = 8000;
    /**
     * Maps a call id to the time onAnswer ran. An entry stays until the answered state is seen or
     * the timeout fires, whichever comes first.
     */
    public HashMap<String, Long> answerTimes = new HashMap<>(3);
    /**
     * Maps a call id to the time onReject ran, with the same lifetime as answerTimes.
     */
    public HashMap<String, Long> rejectTimes = new HashMap<>(3);

    private static final int ISSUE_ANSWER_RECORD = 101;
    private static final int ISSUE_REJECT_RECORD = 102;
    private static final int ISSUE_ANSWER_FAIL_NET = 10;
    // An answer or reject still pending after ANSWER_RECORD_DURATION counts as a failure.
    public Handler handler = new Handler(WorkerThread.getInstance().getLooper()) {
        @Override
        public void handleMessage(Message message) {
            String id = String.valueOf(message.obj);
            switch (message.what) {
                // If the id is still present at the timeout, no state change cleared it, so it is
                // counted once and dropped. If onStateChange already removed it, nothing is
                // counted.
                case ISSUE_ANSWER_RECORD:
                    if (answerTimes.containsKey(id)) {
                        handler.sendEmptyMessage(ISSUE_ANSWER_FAIL_NET);
                        answerTimes.remove(id);
                    }
                    break;

                case ISSUE_REJECT_RECORD:
                    if (rejectTimes.containsKey(id)) {
                        handler.sendEmptyMessage(ISSUE_ANSWER_FAIL_NET);
                        rejectTimes.remove(id);
                    }
                    break;
                // A failing counter call is logged and does not propagate out of handleMessage.
                case ISSUE_ANSWER_FAIL_NET:
                    try {
                        if (issueCounter != null) {
                            issueCounter.addIssueCount(82, 1);
                        }
                    } catch (Exception e) {
                        Logger.e("OPCallStatUtils", "Can't add ISSUE_ANSWER_FAIL_NET count", e);
                    }
                    break;
            }
        }
    };
    public IssueCounter issueCounter;
    /**
     * Holds the elapsed realtime at which INCALL was entered in driving mode; 0 means no period is
     * being timed.
     */
    public long callStartTime;

    public CallStatUtils() {
        issueCounter = new IssueCounter(AppContextHolder.getAppContext());
    }

    public void onStateChange(InCallState oldState, InCallState newState) {
        // Only a move out of INCOMING can resolve a pending answer or reject.
        if (oldState == InCallState.INCOMING && newState != InCallState.INCOMING) {
            Call2 call = CallManager.instance.getFirstCall();
            if (call == null) {
                call = CallManager.instance.getBackgroundCall();
            }
            if (call != null) {
                String id = call.id;
                Logger.log("OPCallStatUtils", "onStateChange id " + call.id + " state: " + call.getState());
                // An answer resolves only in call state 3 and a reject only in state 10. Otherwise
                // the entry stays and the timeout counts it later.
                if (answerTimes.containsKey(id) && call.getState() == 3) {
                    recordTimeOfAnswer(answerTimes.get(id));
                    answerTimes.remove(id);
                    // Cancels the pending timeout so the same answer is not counted twice.
                    handler.removeMessages(ISSUE_ANSWER_RECORD, id);
                } else if (rejectTimes.containsKey(id) && call.getState() == 10) {
                    recordTimeOfReject(rejectTimes.get(id));
                    rejectTimes.remove(id);
                    handler.removeMessages(ISSUE_REJECT_RECORD, id);
                }
            }
        }

        if (PhoneUtils.DrivingMode.isDrivingModeOn()) {
            if (oldState != InCallState.INCALL && newState == InCallState.INCALL) {
                callStartTime = SystemClock.elapsedRealtime();
            } else if (oldState == InCallState.INCALL && newState != InCallState.INCALL) {
                // Periods of 1000 ms or less are not reported, and callStartTime keeps its value
                // until the next INCALL entry overwrites it.
                if (callStartTime > 0 && SystemClock.elapsedRealtime() - callStartTime > 1000) {
                    // Gives whole minutes plus one: 90,000 ms becomes 90000/1000/60 = 1, then 2;
                    // 59,000 ms becomes 0, then 1.
                    long duration = (SystemClock.elapsedRealtime() - callStartTime) / 1000 / 60 + 1;
                    Logger.log("OPCallStatUtils", "duration = " + duration);
                    MdmUtils.sendImmediately("phone.duration", "call.duration", String.valueOf(duration));
                    callStartTime = 0;
                }
            }
        }
    }

    /**
     * Counts a failure when the state change came more than 8000 ms after onReject. A stamp at
     * 10,000 and now 19,000 give 9000, which is over 8000. The log shows whole seconds.
     */
    private void recordTimeOfReject(Long aLong) {
        long delay = SystemClock.elapsedRealtime() - aLong;
        Logger.log("OPCallStatUtils", "recordTimeOfReject: " + delay / 1000);
        if (delay > ANSWER_RECORD_DURATION){
            handler.sendEmptyMessage(ISSUE_ANSWER_FAIL_NET);
        }
    }

    /**
     * Applies the same 8000 ms rule as recordTimeOfReject, measured from onAnswer.
     */
    private void recordTimeOfAnswer(Long aLong) {
        long delay = SystemClock.elapsedRealtime() - aLong;
        Logger.log("OPCallStatUtils", "recordTimeOfAnswer: " + delay / 1000);
        if (delay > ANSWER_RECORD_DURATION){
            handler.sendEmptyMessage(ISSUE_ANSWER_FAIL_NET);
        }
    }

    /**
     * A null call is ignored. Only the first reject per id is stamped, so repeats keep the earlier
     * time and post no second timeout.
     */
    public void onReject(Call2 call) {
        if (call != null) {
            String id = call.id;
            if (!rejectTimes.containsKey(id)) {
                rejectTimes.put(id, SystemClock.elapsedRealtime());
                handler.sendMessageDelayed(handler.obtainMessage(ISSUE_REJECT_RECORD, id), ANSWER_RECORD_DURATION);
            }
        }
    }

    /**
     * A null call is ignored. Only the first answer per id is stamped and given a timeout.
     */
    public void onAnswer(Call2 call) {
        if (call != null) {
            String id = call.id;
            if (!answerTimes.containsKey(id)) {
                answerTimes.put(id, SystemClock.elapsedRealtime());
                handler.sendMessageDelayed(handler.obtainMessage(ISSUE_ANSWER_RECORD, id), ANSWER_RECORD_DURATION);
            }
        }
    }
}
