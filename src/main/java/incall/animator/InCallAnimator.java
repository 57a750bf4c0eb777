/*
 * Runs the in-call screen's dial and dial-to-active animations as a single shared instance, and
 * holds back work until the dial animation has finished. startDialAnimator staggers a list of
 * views, two call buttons and the end-call button into place, then posts a delayed task that sets
 * dialAnimatorState to 3 and calls onDialAnimatorEnd, which runs the queued tasks.
 * RapidDisplayManager.isActive is the shared flag: markNeedToPlayDialAnimator sets it,
 * needToPlayDialAnimator reads it, and resetRapidState clears it. playDialAnimatorOnView uses
 * dialStartTime to join a late view into a dial animation that is already running.
 */
package incall.animator;

import app.dialer.incall.InCallPresenter;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.RapidDisplayManager;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.incallui.incall.impl.OPCallButtonsLayout;
import com.ixlalor.dialer.R;

import app.dialer.animation.Interpolators;

import java.util.ArrayList;

public class InCallAnimator {

    private static final String TAG = "InCallAnimator";

    /**
     * Volatile together with the double-checked lock in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    public static volatile InCallAnimator instance;
    /**
     * Set from SystemClock.elapsedRealtime when the dial animation starts; playDialAnimatorOnView
     * measures elapsed time from it.
     */
    public long dialStartTime;
    // 2 while the dial animator is playing, 3 once it has finished
    public int dialAnimatorState;
    public Context appContext;
    /**
     * A single deferred task. onDialAnimatorEnd and resetRapidState run it once and then null it;
     * cancelPending drops it without running it.
     */
    public Runnable pendingRunnable;
    /**
     * Labelled tasks; the label is used only for logging by logAddCallRunnableError. Of the shown
     * methods, only onDialAnimatorEnd runs these, and resetRapidState leaves them queued.
     */
    public ArrayList<Pair<String, Runnable>> pendingAddCallRunnables = new ArrayList<>();
    /**
     * Combined with dialToActiveRunning in isIncomingToActiveAnimatorRunning.
     */
    public boolean incomingToActiveRunning;
    /**
     * True from the start of startDialToActiveAnimator until its animator set ends.
     */
    public boolean dialToActiveRunning;
    /**
     * Set to 3 when the dial-to-active animation ends.
     */
    public int primaryCallState;
    public boolean primaryCallActive;
    /**
     * The end-call alpha seen on the previous animation frame. The jump check in startDialAnimator
     * compares each new frame against it; it is reset to 0 when a dial animation starts.
     */
    public float lastCallButtonAlpha = 0.0f;
    public ArrayList<String> callIds = new ArrayList<>();
    /**
     * Ids recorded by addCallId and queried by containsCallId; being a set, an id that is added
     * twice is stored only once.
     */
    public ArraySet<String> callIdSet = new ArraySet<>();

    public InCallAnimator() {
        // The application context is kept for resource lookups, such as the dimension read in
        // getDialAnimatorTranslationY.
        appContext = InCallAppInitializer.getAppContext();
    }

    public static InCallAnimator getInstance() {
        if (instance == null) {
            synchronized (InCallAnimator.class) {
                if (instance == null) {
                    instance = new InCallAnimator();
                }
            }
        }
        return instance;
    }

    // Extracts the id from the text of Call.toString(): "Call [id: <id>, state: ..."
    public final String getCallId(Call call) {
        String callStr = call.toString();
        // A null or empty string gives an empty id rather than reaching substring.
        if (TextUtils.isEmpty(callStr)) {
            return "";
        }
        try {
            // The start is the marker's index plus its 10 characters. For "Call [id: 5, state:
            // ACTIVE]" that gives start 10 and end 11, so the result is "5". If ", state: " is
            // absent, the end is -1 and substring throws, so the catch returns "".
            return callStr.substring(callStr.indexOf("Call [id: ") + "Call [id: ".length(), callStr.indexOf(", state: "));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clears the rapid state through resetRapidState when the first of these matches: there is a
     * secondary call, the call is ringing, the call is selecting a phone account, the call has a
     * non-zero video state, driving mode is on, the in-call activity has not started, or the
     * outgoing call is a video call. Otherwise the state is left as it is, and a null call changes
     * nothing.
     */
    public void resetRapidStateForSpecialCall(Call call) {
        if (call == null) {
            return;
        }
        if (CallManager.instance.getSecondaryCallCount() > 0) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for second call");
            resetRapidState();
            return;
        } else if (call.getState() == Call.STATE_RINGING) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for STATE_RINGING");
            resetRapidState();
            return;
        } else if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for SELECT_PHONE_ACCOUNT");
            resetRapidState();
            return;
        } else if (call.getDetails() != null && call.getDetails().getVideoState() != 0) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for Video");
            resetRapidState();
            return;
        } else if (PhoneUtils.DrivingMode.isDrivingModeOn()) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for DrivingMode");
            resetRapidState();
            return;
        } else if (!InCallPresenter.getInstance().inCallActivityStarted) {
            Logger.d(TAG, "resetRapidStateForSpecialCall for InCallActivity not started");
            resetRapidState();
            return;
        } else {
            Call2 outgoingCall = CallManager.instance.getOutgoingCall();
            if (outgoingCall != null && outgoingCall.isVideoCall()) {
                Logger.d(TAG, "resetRapidStateForSpecialCall for active Video");
                resetRapidState();
                return;
            }
            return;
        }
    }

    public boolean isDialToActiveAnimatorRunning() {
        Logger.d(TAG, "isDialToActiveAnimatorRunning: " + dialToActiveRunning);
        return dialToActiveRunning;
    }

    /**
     * Also reports true while the dial-to-active animation runs, so callers asking about
     * incoming-to-active see either transition.
     */
    public boolean isIncomingToActiveAnimatorRunning() {
        Logger.d(TAG, "isIncomingToActiveAnimatorRunning: " + incomingToActiveRunning);
        return incomingToActiveRunning || isDialToActiveAnimatorRunning();
    }

    public boolean needToPlayDialAnimator() {
        boolean active = RapidDisplayManager.isActive;
        Logger.d(TAG, "needToPlayDialAnimator: " + active);
        return active;
    }

    public void onDialAnimatorEnd() {
        Logger.d(TAG, "onDialAnimatorEnd: " + this.pendingRunnable + " " + this.pendingAddCallRunnables);
        // The single pending task runs before the add-call tasks.
        if (this.pendingRunnable != null) {
            this.pendingRunnable.run();
            this.pendingRunnable = null;
        }
        if (this.pendingAddCallRunnables.size() != 0) {
            try {
                // The tasks run in insertion order. An exception stops the loop, and finally still
                // clears the whole list, so the tasks after the failing one are dropped.
                for (Pair<String, Runnable> pair : this.pendingAddCallRunnables) {
                    pair.second.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.pendingAddCallRunnables.clear();
            }
        }
    }

    /** Drops the work waiting for the dial animation, as the screen that would show it goes away. */
    public void cancelPending() {
        this.pendingRunnable = null;
        this.pendingAddCallRunnables.clear();
    }

    /**
     * Runs only the task of the pair; the label is ignored.
     */
    public static void runPending(Pair<String, Runnable> pending) {
        pending.second.run();
    }

    /**
     * Clears the flag read by needToPlayDialAnimator and runs the pending task right away, so it
     * is not left waiting for a dial animation that will not come.
     */
    public final void resetRapidState() {
        RapidDisplayManager.isActive = false;
        if (this.pendingRunnable != null) {
            this.pendingRunnable.run();
            this.pendingRunnable = null;
        }
    }

    public void markNeedToPlayDialAnimator() {
        RapidDisplayManager.isActive = true;
    }

    public static void logAddCallRunnableError(Pair pair) {
        // The pair is raw, so its first element is cast to String for the message.
        Logger.error(TAG, "checkToRunAddCallRunnable error: " + ((String) pair.first));
    }

    public void setPrimaryCallActive(boolean active) {
        // Logs only when the value actually changes.
        if (this.primaryCallActive != active) {
            Logger.d(TAG, "setPrimaryCallActive active: " + active);
            this.primaryCallActive = active;
        }
    }

    public void addCallId(Call2 call) {
        if (call != null) {
            this.callIdSet.add(call.id);
        }
    }

    public void playDialAnimatorOnView(View tvStatus) {
        Logger.d(TAG, "startDialAnimator isDialAnimatorState: " + this.dialAnimatorState + " view: " + tvStatus);
        // Acts only while the dial animation is playing; in any other state the view is left
        // untouched.
        if (getInstance().dialAnimatorState == 2) {
            final float dialTranslationY = (float) tvStatus.getResources().getDimensionPixelSize(R.dimen.op_in_call_dial_animator_translation_y);
            int hasPlayedTime = (int) (SystemClock.elapsedRealtime() - this.dialStartTime);
            // Once the full 375 ms has passed, the view snaps to its final alpha and offset.
            if (hasPlayedTime > 375) {
                tvStatus.setAlpha(1.0f);
                tvStatus.setTranslationY(0.0f);
                return;
            }
            // Places the view where the running animation would have it. For example, 150 ms
            // played gives alpha 0.4; with a 40 px dimension the translation is 0.6 × 40 = 24 px,
            // and the remaining animation lasts 375 − 150 = 225 ms.
            float alpha = ((float) hasPlayedTime) / 375.0f;
            float translation = (1.0f - alpha) * dialTranslationY;
            tvStatus.setAlpha(alpha);
            tvStatus.setTranslationY(translation);
            Logger.d(TAG, "startDialAnimator hasPlayedTime: " + hasPlayedTime + " translation: " + translation + " alpha: " + alpha);
            tvStatus.animate().translationY(0.0f).alpha(1.0f).setDuration(375 - ((long) hasPlayedTime)).setInterpolator(Interpolators.CONTENT).withLayer().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Logger.d(InCallAnimator.TAG, "startDialAnimator onAnimationUpdate " + ((Float) animation.getAnimatedValue()).floatValue());
                }
            }).start();
        }
    }

    public final float getDialAnimatorTranslationY() {
        // The dimension is read again on every call; startDialToActiveAnimator calls this twice.
        float dialAnimatorTranslationY = (float) this.appContext.getResources().getDimensionPixelSize(R.dimen.op_in_call_dial_animator_translation_y);
        Logger.d(TAG, "dialAnimatorTranslationY: " + dialAnimatorTranslationY);
        return dialAnimatorTranslationY;
    }

    public boolean containsCallId(Call2 call) {
        if (call == null) {
            return false;
        }
        return this.callIdSet.contains(call.id);
    }

    /**
     * Each view i gets translationY to 0 and alpha to 1 after i × 32 ms. Then call button 1 starts
     * at 32 × n, call button 2 at 32 × (n + 1), and the end-call scale and alpha at 32 × (n + 2).
     * With three views, the delays are 0, 32, 64, 96, 128 and 160 ms, and each part lasts 375 ms,
     * so the whole animation ends at 535 ms.
     */
    public void startDialAnimator(final OPCallButtonsLayout callButtonsLayout, final View endCall, ArrayList<View> viewList) {
        Logger.d(TAG, "startDialAnimator: " + viewList.size());
        this.dialAnimatorState = 2;
        this.lastCallButtonAlpha = 0.0f;
        // Stays disabled until the task posted after the animation ends.
        endCall.setEnabled(false);
        AnimatorSet updateCallCardSet = new AnimatorSet();
        AnimatorSet updateCallButtonSet = new AnimatorSet();
        AnimatorSet updateEndCallSet = new AnimatorSet();
        ArrayList<Animator> arrayAnimator = new ArrayList<>();
        ArrayList<Animator> arrayEndCallAnimator = new ArrayList<>();
        int viewNum = viewList.size();
        for (int i = 0; i < viewNum; i++) {
            // A single-value ObjectAnimator starts from the property's current value, so the
            // motion shows only if the caller has already offset the views and made them
            // transparent.
            Animator translationYAnimator = ObjectAnimator.ofFloat(viewList.get(i), "translationY", new float[]{0.0f});
            translationYAnimator.setStartDelay((long) (i * 32));
            Animator alphaAnimator = ObjectAnimator.ofFloat(viewList.get(i), "alpha", new float[]{1.0f});
            alphaAnimator.setStartDelay((long) (i * 32));
            if (i == viewNum - 1) {
                // On the last view's alpha animator, the start listener stamps dialStartTime as
                // well.
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animator) {
                        Logger.d(InCallAnimator.TAG, "startDialAnimator CallCardView onAnimationStart");
                        InCallAnimator.this.dialStartTime = SystemClock.elapsedRealtime();
                    }

                    public void onAnimationEnd(Animator animator) {
                    }
                });
            }
            arrayAnimator.add(translationYAnimator);
            arrayAnimator.add(alphaAnimator);
        }
        if (callButtonsLayout.getCallButton1() == null || callButtonsLayout.getCallButton2() == null) {
            Logger.error(TAG, "Call Button get null");
        }
        Animator callButton1TranslationYAnimator = ObjectAnimator.ofFloat(callButtonsLayout.getCallButton1(), "translationY", new float[]{0.0f});
        callButton1TranslationYAnimator.setStartDelay((long) (32 * viewNum));
        Animator callButton1AlphaAnimator = ObjectAnimator.ofFloat(callButtonsLayout.getCallButton1(), "alpha", new float[]{1.0f});
        callButton1AlphaAnimator.setStartDelay((long) (32 * viewNum));
        Animator callButton2TranslationYAnimator = ObjectAnimator.ofFloat(callButtonsLayout.getCallButton2(), "translationY", new float[]{0.0f});
        callButton2TranslationYAnimator.setStartDelay((long) (32 * (viewNum + 1)));
        Animator callButton2AlphaAnimator = ObjectAnimator.ofFloat(callButtonsLayout.getCallButton2(), "alpha", new float[]{1.0f});
        callButton2AlphaAnimator.setStartDelay((long) (32 * (viewNum + 1)));
        Animator endCallScaleXAnimator = ObjectAnimator.ofFloat(endCall, "scaleX", new float[]{1.0f});
        endCallScaleXAnimator.setStartDelay((long) (32 * (viewNum + 2)));
        Animator endCallScaleYAnimator = ObjectAnimator.ofFloat(endCall, "scaleY", new float[]{1.0f});
        endCallScaleYAnimator.setStartDelay((long) (32 * (viewNum + 2)));
        ObjectAnimator endCallAlphaAnimator = ObjectAnimator.ofFloat(endCall, "alpha", new float[]{1.0f});
        endCallAlphaAnimator.setStartDelay((long) (32 * (viewNum + 2)));
        // Logs an error if the first observed frame is already above 0.2, or if alpha rises by
        // more than 0.2 between frames. For example, 0.05 followed by 0.3 is a jump of 0.25 and is
        // logged.
        endCallAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                if (InCallAnimator.this.lastCallButtonAlpha == 0.0f && alpha > 0.2f) {
                    Logger.error(InCallAnimator.TAG, "startDialAnimator error, init value: " + alpha);
                } else if (alpha - InCallAnimator.this.lastCallButtonAlpha > 0.2f) {
                    Logger.error(InCallAnimator.TAG, "startDialAnimator error, skip value: " + alpha);
                }
                InCallAnimator.this.lastCallButtonAlpha = alpha;
                Logger.d(InCallAnimator.TAG, "startDialAnimator endCall update: " + InCallAnimator.this.lastCallButtonAlpha);
            }
        });
        arrayAnimator.add(callButton1TranslationYAnimator);
        arrayAnimator.add(callButton1AlphaAnimator);
        arrayAnimator.add(callButton2TranslationYAnimator);
        arrayAnimator.add(callButton2AlphaAnimator);
        arrayEndCallAnimator.add(endCallScaleXAnimator);
        arrayEndCallAnimator.add(endCallScaleYAnimator);
        arrayEndCallAnimator.add(endCallAlphaAnimator);
        updateCallButtonSet.playTogether(arrayAnimator);
        // The set's duration overrides the duration of each child animator, while each child's
        // start delay still applies.
        updateCallButtonSet.setDuration(375);
        updateCallButtonSet.setInterpolator(Interpolators.CONTENT);
        updateEndCallSet.playTogether(arrayEndCallAnimator);
        updateEndCallSet.setDuration(375);
        updateEndCallSet.setInterpolator(Interpolators.END_CALL);
        // The two sets play together: the list and call buttons use the CONTENT interpolator, and
        // the end-call button uses END_CALL.
        updateCallCardSet.play(updateCallButtonSet).with(updateEndCallSet);
        updateCallCardSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                Logger.d(InCallAnimator.TAG, "startDialAnimator update onAnimationEnd");
                // The work runs 50 ms after the animation ends. The state becomes 3 before the
                // pending tasks run, so a playDialAnimatorOnView call made from those tasks does
                // nothing.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callButtonsLayout.resetCallButtonsIfFaded();
                        InCallAnimator.this.dialAnimatorState = 3;
                        InCallAnimator.getInstance().onDialAnimatorEnd();
                        endCall.setEnabled(true);
                    }
                }, 50L);
            }

            public void onAnimationStart(Animator animator) {
                Logger.d(InCallAnimator.TAG, "startDialAnimator update onAnimationStart");
                InCallAnimator.this.dialStartTime = SystemClock.elapsedRealtime();
            }
        });
        updateCallCardSet.start();
        Logger.d(TAG, "CallButton startAnimator...");
    }

    /**
     * Swaps the status line. The incoming statusContainer starts one dimension below and
     * transparent, then slides to 0 and fades in. At the same time, activeStatusContainer moves up
     * by that amount and fades out, and the switch icon fades to 0.2 alpha, all over 375 ms. For
     * example, with a 40 px dimension, statusContainer moves from 40 to 0 and
     * activeStatusContainer moves to −40.
     */
    public void startDialToActiveAnimator(final ViewGroup statusContainer, final ViewGroup activeStatusContainer, ImageView ivPrimarySwitch) {
        Logger.d(TAG, "startDialToActiveAnimator");
        this.dialToActiveRunning = true;
        statusContainer.setTranslationY(getDialAnimatorTranslationY());
        statusContainer.setAlpha(0.0f);
        AnimatorSet primaryStatusAnimatorSet = new AnimatorSet();
        Animator activeStatusContainerTransY = ObjectAnimator.ofFloat(activeStatusContainer, "translationY", new float[]{-getDialAnimatorTranslationY()});
        Animator activeStatusContainerAlpha = ObjectAnimator.ofFloat(activeStatusContainer, "alpha", new float[]{0.0f});
        Animator statusContainerTransY = ObjectAnimator.ofFloat(statusContainer, "translationY", new float[]{0.0f});
        ObjectAnimator statusContainerAlpha = ObjectAnimator.ofFloat(statusContainer, "alpha", new float[]{1.0f});
        statusContainerAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger.d(InCallAnimator.TAG, "startDialToActiveAnimator statusContainerAlpha update: " + ((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        Animator switchStatusContainerAlpha = ObjectAnimator.ofFloat(ivPrimarySwitch, "alpha", new float[]{0.2f});
        primaryStatusAnimatorSet.playTogether(new Animator[]{activeStatusContainerTransY, activeStatusContainerAlpha, statusContainerTransY, statusContainerAlpha, switchStatusContainerAlpha});
        primaryStatusAnimatorSet.setInterpolator(Interpolators.CONTENT);
        primaryStatusAnimatorSet.setDuration(375);
        primaryStatusAnimatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                activeStatusContainer.setVisibility(View.INVISIBLE);
                // The translation is reset after hiding, so the container is back in place the
                // next time it is shown.
                activeStatusContainer.setTranslationY(0.0f);
                InCallAnimator.this.primaryCallState = 3;
                InCallAnimator.this.dialToActiveRunning = false;
                Logger.d(InCallAnimator.TAG, "startDialToActiveAnimator onAnimationEnd");
                Call2 primaryCall = CallManager.instance.getFirstCall();
                if (primaryCall != null) {
                    // Refreshes the first call's state once the transition has finished.
                    primaryCall.refreshState();
                }
            }

            public void onAnimationStart(Animator animator) {
                Logger.d(InCallAnimator.TAG, "startDialToActiveAnimator onAnimationStart");
            }
        });
        primaryStatusAnimatorSet.start();
    }

    /** Fades the emergency location line in. */
    public void animateEmergencyLocation(android.widget.TextView locationView) {
        // Alpha is forced to 0 first, so the fade always runs from fully transparent, even if the
        // view was already visible.
        locationView.setAlpha(0f);
        locationView.animate().alpha(1f).setDuration(375).start();
    }
}
