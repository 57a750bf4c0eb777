/*
 * Coordinates gesture-driven call features from one lazily built instance. After setUp registers
 * it with InCallPresenter, each state change runs onCallListChanged. That method reads global and
 * system settings into public flags, asks the InCallSensorListener to start sensors, plays
 * incoming-call speech and may schedule a route switch. GestureRouteListener and RouteEventHandler
 * read and write the same flags, while proximityTimeout (2 s) and sensorStopTask (5 s) run later
 * through ThreadUtils. Leaving the incoming state or ending all calls runs resetInCallManager,
 * which posts each one-time notification, clears flags and stops the timers and the audio
 * listener.
 */
package a.c.f.incall;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.cache.DialerDataCache;
import app.dialer.common.log.Logger;
import app.dialer.common.notification.NotificationHelper;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.Call2;
import app.incall.tts.IncomingCallTtsPlayer;
import app.dialer.util.text.StringUtils2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.CallAudioState;

import com.android.dialer.oneplus.activity.OPSoundSettingsActivity;
import com.ixlalor.dialer.R;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InCallManager implements InCallPresenter.PhoneStateListener {
    public final Context appContext;
    /**
     * Built in the constructor with routeCallback and the background handler; every sensor start
     * and stop in this class goes through it.
     */
    public final InCallSensorListener routeController;
    public final Runnable sensorStopTask;
    public final Vibrator vibrator;
    /**
     * Created on the first getInstance call and kept for the process.
     */
    public static InCallManager instance = null;
    /**
     * Null until setUp; tearDown unregisters only when it was set.
     */
    public InCallPresenter phoneStateMachine = null;
    public boolean hasIgnoredIncoming = false;
    public boolean answerOnGesture = false;
    public boolean ringerDecreased = false;
    public boolean silentMode = false;
    /**
     * Reread from the route setting when a call is added, a route switch is considered or a call
     * event arrives; routeToEarpiece clears it, so at most one switch happens per read.
     */
    public boolean routeAudioEnabled = false;
    public boolean ringerReset = false;
    /**
     * Set once route 1 is reported after a gesture switch; it blocks later switches and the
     * timeout's bring-to-ear check, and lets reset post the audio route notification. Only a full
     * reset clears it.
     */
    public boolean gestureRouteActive = false;
    public boolean ringerNotifyPending = false;
    public boolean audioRouteNotify;
    public boolean ringerNotify;
    /**
     * Scheduled 2 s after routeToEarpiece; if route 1 has not been reported by then, it asks the
     * sensor listener to check for bring-to-ear and stops waiting for the route.
     */
    public final Runnable proximityTimeout = new Runnable() {
        @Override
        public void run() {
            if (InCallManager.this.gestureRouteActive) {
                return;
            }
            InCallManager.this.routeController.checkBringToEar();
            unregisterAudioListener(InCallManager.this);
        }
    };
    public final InCallCallback routeCallback = new GestureRouteListener(this);
    /**
     * Speaks for the incoming call when a single call starts ringing; every reset stops it.
     */
    public final IncomingCallTtsPlayer gestureState = new IncomingCallTtsPlayer();
    /**
     * Backed by a ConcurrentHashMap so setHasIgnoredIncoming can iterate while listeners are added
     * or removed, without ConcurrentModificationException.
     */
    public final Set<StateListener> stateListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(3, 0.9f, 1));
    /**
     * Registered only by routeToEarpiece and removed on the first report of route 1, by the
     * timeout, or by reset.
     */
    public final AudioRouteType.CallStateListener audioStateListener = new AudioRouteType.CallStateListener() {
        @Override
        public void onCallAudioStateChanged(CallAudioState callAudioState) {
            if (callAudioState.getRoute() == 1) {
                InCallManager.this.gestureRouteActive = true;
                unregisterAudioListener(InCallManager.this);
            }
        }
    };
    public final CallHandler callHandler;

    /**
     * Has no methods; it types GestureRouteListener as the callback handed to
     * InCallSensorListener.
     */
    public interface InCallCallback {
    }

    public interface StateListener {
        void onStateChanged(InCallPresenter.InCallState prev, InCallPresenter.InCallState next, CallManager callList);
    }

    /**
     * Static accessors on a given instance; setSilent returns the value it stored.
     */
    public static boolean setSilent(InCallManager callManager, boolean isSilent) {
        callManager.silentMode = isSilent;
        return isSilent;
    }

    public static boolean isSilent(InCallManager callManager) {
        return callManager.silentMode;
    }

    public static boolean isRingerDecreased(InCallManager callManager) {
        return callManager.ringerDecreased;
    }

    /**
     * Runs on the InCallManager background thread; the constructor passes it to
     * InCallSensorListener.
     */
    public final class CallHandler extends Handler {
        public CallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
        }
    }

    /**
     * Requires InCallAppInitializer to have run, since getAppContext throws otherwise.
     */
    public InCallManager() {
        this.appContext = InCallAppInitializer.getAppContext();
        this.vibrator = (Vibrator) this.appContext.getSystemService("vibrator");
        HandlerThread thread = new HandlerThread("InCallManager");
        // The thread is started before getLooper, which yields a looper only for a started thread.
        thread.start();
        this.callHandler = new CallHandler(thread.getLooper());
        this.routeController = new InCallSensorListener(this.routeCallback, this.callHandler);
        this.sensorStopTask = new Runnable() {
            @Override
            public void run() {
                if (InCallManager.this.routeController != null) {
                    Logger.info("InCallManager", "After 5 sec, stop sensor.");
                    InCallManager.this.routeController.stopSensors();
                }
            }
        };
    }

    /**
     * Synchronized so concurrent first calls build a single instance and a single background
     * thread.
     */
    public static synchronized InCallManager getInstance() {
        if (instance == null) {
            instance = new InCallManager();
        }
        return instance;
    }

    /**
     * Defaults to 0, so gesture answering is off unless the setting is exactly 1.
     */
    public static boolean isAnswerCallEnabled() {
        return 1 == Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "opguest_answer_call", 0);
    }

    /**
     * Defaults to 1, so routing is on unless the setting exists with another value.
     */
    public static boolean isRouteAudioEnabled() {
        return 1 == Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "opguest_route_audio", 1);
    }

    /**
     * Requires the current route to be 2 and bit 1 set in the supported mask: route 2 with mask 3
     * gives true, route 2 with mask 2 gives false, and route 1 gives false whatever the mask.
     */
    public final boolean isSpeakerRouteAvailable() {
        return AudioRouteType.instance.audioState.getRoute() == 2 && (AudioRouteType.instance.audioState.getSupportedRouteMask() & 1) != 0;
    }

    public void tearDown() {
        Logger.info("InCallManager", "tearDown");
        if (this.phoneStateMachine != null) {
            this.phoneStateMachine.removePhoneStateListener(this);
        }
    }

    /**
     * With start false it acts only while the current route is 1; with start true it skips the
     * route check.
     */
    public final void turnOnProximitySensor(boolean start) {
        if (!start && AudioRouteType.instance.audioState.getRoute() != 1) {
            return;
        }
        Call2 call = CallManager.instance.getFirstCall();
        InCallPresenter.InCallState callState = InCallPresenter.getInstance().inCallState;
        Logger.debug("InCallManager", "turnOnProximitySensor inCallState: " + callState + " call: " + call);
        // No sensor change while the first call is dialing or in state 8, 10 or 4.
        if (call != null && (PhoneUtils.isDialing(call) || call.getState() == 8 || call.getState() == 10 || call.getState() == 4)) {
            return;
        }
        // In INCALL or INCOMING, the sensor changes only when CallManager reports a pending call.
        if ((callState == InCallPresenter.InCallState.INCALL || callState == InCallPresenter.InCallState.INCOMING) && CallManager.instance.hasLiveCall()) {
            this.routeController.onInCallChanged(start);
            return;
        }
        // Outgoing states change the sensor without needing a live call.
        if ((callState == InCallPresenter.InCallState.PENDING_OUTGOING || callState == InCallPresenter.InCallState.OUTGOING) && this.routeController != null) {
            this.routeController.onInCallChanged(start);
        }
    }

    /**
     * Listeners get the current state as both previous and next, so they see a refresh rather than
     * a transition.
     */
    public final void setHasIgnoredIncoming(boolean hasIgnored) {
        StringUtils2.logValue("setHasIgnoredIncoming: ", hasIgnored, "InCallManager");
        this.hasIgnoredIncoming = hasIgnored;
        for (StateListener l : this.stateListeners) {
            l.onStateChanged(InCallPresenter.getInstance().inCallState, InCallPresenter.getInstance().inCallState, CallManager.instance);
        }
    }

    public void setUp(InCallPresenter stateMachine) {
        Logger.info("InCallManager", "setUp");
        this.phoneStateMachine = stateMachine;
        this.phoneStateMachine.addPhoneStateListener(this);
    }

    public void onCallAdded(Call call) {
        Logger.info("InCallManager", "onCallAdded call: " + call.getDetails().getState() + " " + CallManager.instance.getCallCount());
        // Only a call in state 9 or 1 that arrives while the list is still empty counts, so later
        // calls never start sensors from here.
        if ((call.getDetails().getState() == 9 || call.getDetails().getState() == 1) && CallManager.instance.getCallCount() == 0) {
            this.routeAudioEnabled = isRouteAudioEnabled();
            if (this.routeAudioEnabled && isSpeakerRouteAvailable()) {
                this.routeController.onInCallChanged(false);
            }
        }
    }

    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call2 call) {
        // The ignored flag is cleared on every state change before the transition handling runs.
        setHasIgnoredIncoming(false);
        onCallListChanged(oldState, newState, CallManager.instance);
    }

    public void readGestureSettings() {
        // Each flag is true while its setting is 0, the default; resetInCallManager writes 1 after
        // posting, so the next read makes it false and that notification is not posted again.
        this.audioRouteNotify = Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_gesture_audio_route_notification", 0) == 0;
        this.ringerNotify = Settings.Global.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_gesture_ringer_notification", 0) == 0;
    }

    public void onCallListChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallManager callList) {
        // Entering INCOMING: features are read and sensors started only for a single call; with a
        // second call only ringerReset is cleared.
        if (oldState != InCallPresenter.InCallState.INCOMING && newState == InCallPresenter.InCallState.INCOMING) {
            this.ringerReset = false;
            if (callList.getCallCount() == 1) {
                this.answerOnGesture = isAnswerCallEnabled();
                // Ringer decrease defaults to on, and silent-on-rotate defaults to off.
                this.ringerDecreased = 1 == Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_ringer_volume_decrease", 1);
                this.silentMode = 1 == Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "oem_acc_sensor_rotate_silent", 0);
                StringUtils2.appendAndLog(StringUtils2.newBuilder("answer: ").append(this.answerOnGesture).append(" ,ringer: ").append(this.ringerDecreased).append(" ,silent: "), this.silentMode, "InCallManager");
                // Sensors start only if at least one incoming gesture feature is on, but speech
                // plays regardless.
                if (this.ringerDecreased || this.silentMode || this.answerOnGesture) {
                    this.routeController.onInCallChanged(true);
                }
                this.gestureState.playTts(callList.getIncomingCall());
            }
        }
        // Leaving INCOMING gives a full reset only when no calls remain, otherwise a partial one.
        // A change from INCOMING to NO_CALLS also passes the last check below, so the full reset
        // runs a second time with the flags already cleared.
        if (oldState == InCallPresenter.InCallState.INCOMING && newState != InCallPresenter.InCallState.INCOMING) {
            resetInCallManager(newState == InCallPresenter.InCallState.NO_CALLS);
        }
        // A new outgoing call: OUTGOING from NO_CALLS, PENDING_OUTGOING or WAITING_FOR_ACCOUNT, or
        // PENDING_OUTGOING from NO_CALLS.
        if ((newState == InCallPresenter.InCallState.OUTGOING && (oldState == InCallPresenter.InCallState.NO_CALLS || oldState == InCallPresenter.InCallState.PENDING_OUTGOING || oldState == InCallPresenter.InCallState.WAITING_FOR_ACCOUNT)) || (newState == InCallPresenter.InCallState.PENDING_OUTGOING && oldState == InCallPresenter.InCallState.NO_CALLS)) {
            switchRouteByGesture(callList);
        }
        if (newState == InCallPresenter.InCallState.INCALL) {
            Call2 call = callList.getFirstCall();
            // For an incoming video call the switch is tried only on INCALL to INCALL updates, and
            // only when not CDMA dialing and the cache flag is unset; other calls try it only on
            // entering INCALL.
            if (PhoneUtils.isIncomingVideo(call)) {
                if (oldState == InCallPresenter.InCallState.INCALL && !PhoneUtils.isCdmaDialing() && !DialerDataCache.skipGestureRoute) {
                    switchRouteByGesture(callList);
                }
            } else if (oldState != InCallPresenter.InCallState.INCALL) {
                switchRouteByGesture(callList);
            }
        }
        // Any transition into NO_CALLS clears everything.
        if (oldState != InCallPresenter.InCallState.NO_CALLS && newState == InCallPresenter.InCallState.NO_CALLS) {
            resetInCallManager(true);
        }
    }

    public final void switchRouteByGesture(CallManager callList) {
        this.routeAudioEnabled = isRouteAudioEnabled();
        StringUtils2.appendAndLog(StringUtils2.newBuilder("isGestureRouteEnabled: "), this.routeAudioEnabled, "InCallManager");
        // Acts only for exactly one call whose route check passes; with two calls nothing starts.
        if (this.routeAudioEnabled && callList.getCallCount() == 1 && isSpeakerRouteAvailable()) {
            this.routeController.onInCallChanged(false);
            // Removing first restarts the 5-second window instead of stacking stops, so sensors
            // run until 5 s after the last switch attempt.
            ThreadUtils.removeCallbacks(this.sensorStopTask);
            ThreadUtils.runDelayed(this.sensorStopTask, 5000L);
        }
    }

    public final void resetInCallManager(boolean allReset) {
        StringUtils2.logValue("resetInCallManager allReset: ", allReset, "InCallManager");
        // Posts the audio route notification only if a gesture switch took effect; the setting is
        // written first and the flag cleared, so it is not posted again.
        if (this.audioRouteNotify && this.gestureRouteActive) {
            this.audioRouteNotify = false;
            Settings.Global.putInt(this.appContext.getContentResolver(), "op_gesture_audio_route_notification", 1);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$OPGestureAnswerSettingsActivity");
            PendingIntent pi = PendingIntent.getActivity(this.appContext, 0, new Intent().setComponent(componentName), PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = new Notification.Builder(this.appContext);
            builder.setContentTitle(this.appContext.getString(R.string.op_audio_route_notification_title));
            builder.setContentText(this.appContext.getString(R.string.op_audio_route_notification_content));
            builder.setContentIntent(pi);
            builder.setChannelId("phone_reminder");
            builder.setSmallIcon(R.drawable.ic_ongoing_phone_24px_01);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // The tag and id differ from the ringer notification's (1001), so both can be shown
            // together.
            NotificationHelper.postNotification(this.appContext, "notifyAudioRoute", 1000, notification);
        }
        // The ringer notification also needs ringerNotifyPending, which only this method clears.
        if (this.ringerNotify && this.ringerNotifyPending) {
            this.ringerNotify = false;
            Settings.Global.putInt(this.appContext.getContentResolver(), "op_gesture_ringer_notification", 1);
            Intent intent = new Intent(this.appContext, OPSoundSettingsActivity.class);
            PendingIntent pi2 = PendingIntent.getActivity(this.appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder2 = new Notification.Builder(this.appContext);
            builder2.setContentTitle(this.appContext.getString(R.string.ringer_volume_decrease_notification));
            builder2.setContentText(this.appContext.getString(R.string.ringer_volume_decrease_summary));
            builder2.setContentIntent(pi2);
            builder2.setChannelId("phone_reminder");
            builder2.setSmallIcon(R.drawable.ic_ongoing_phone_24px_01);
            builder2.setAutoCancel(true);
            Notification notification2 = builder2.build();
            NotificationHelper.postNotification(this.appContext, "notifyRinger", 1001, notification2);
        }
        // A full reset clears routing state and stops all sensors; a partial one keeps
        // routeAudioEnabled and gestureRouteActive and lets the sensor listener decide what to
        // unregister.
        if (allReset) {
            this.answerOnGesture = false;
            this.ringerDecreased = false;
            this.routeAudioEnabled = false;
            this.silentMode = false;
            this.ringerReset = false;
            this.gestureRouteActive = false;
            this.ringerNotifyPending = false;
            this.routeController.stopSensors();
        } else {
            this.answerOnGesture = false;
            this.ringerDecreased = false;
            this.silentMode = false;
            this.routeController.checkToUnregisterSensors();
        }
        // Both kinds of reset stop speech, the 5-second stop and the audio listener, and notify
        // state listeners.
        this.gestureState.stopPlay();
        ThreadUtils.removeCallbacks(this.sensorStopTask);
        unregisterAudioListener(this);
        setHasIgnoredIncoming(false);
    }

    // Cancels the pending proximity timeout and stops listening for audio route changes.
    public static void unregisterAudioListener(InCallManager manager) {
        // Called from the timeout itself, from the route listener once route 1 is seen, and from
        // every reset, so a registration made by routeToEarpiece ends on whichever comes first.
        ThreadUtils.removeCallbacks(manager.proximityTimeout);
        AudioRouteType.instance.listeners.remove(manager.audioStateListener);
        Logger.info("InCallManager", "unregisterAudioListener");
    }

    /** Set to open the in-call screen once without turning the screen on. */
    public boolean skipTurnScreenOn;
}
