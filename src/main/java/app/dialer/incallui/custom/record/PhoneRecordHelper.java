/*
 * Keeps call recording in step with the in-call state and drives OPRecorderService.
 * InCallPresenter callbacks land in onCallStateChanged, which picks the current call, decides
 * whether it just became active and, by the auto-record settings, calls startOrPauseRecording.
 * That method checks support and permissions, then either starts and binds the service or, with no
 * active call, toggles recordState between 0 and 3. The bound service reports back through this
 * class as a RecordStateListener; each report is kept in recordState and passed on to the one
 * registered listener. When calls end, release() runs after a short delay to unbind, stop the
 * service and reset every flag.
 */
package app.dialer.incallui.custom.record;

import app.dialer.common.concurrent.ThreadUtils;
import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.permission.PermissionUtils;
import app.incall.CallList;
import app.incall.FileNameUtils;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.incallui.oneplus.record.OPRecorderService;
import com.ixlalor.dialer.R;

import android.widget.Toast;

import java.util.Arrays;

public class PhoneRecordHelper implements RecordStateListener,
        InCallPresenter.PhoneStateListener, InCallPresenter.InCallStateListener {

    /**
     * True once the current call is seen as newly active (or in state 8), false when it leaves
     * those states or release() runs; it decides between starting the service and only toggling
     * recordState.
     */
    public boolean isCallActive = false;
    /**
     * State of the current call as seen on the previous callback, or 2 when there was none; the
     * next callback compares it with 3 so only the change into state 3 counts, which makes auto
     * recording start once per call.
     */
    public int callState;
    /**
     * Last state reported by the service or set by the toggle; 3 is the value the toggle sets
     * while no call is active, and it makes recording start as soon as the call becomes active.
     */
    public int recordState = 0;
    /**
     * Set when the settings, not the user, triggered recording; cleared by release().
     */
    public boolean autoRecording = false;
    public Call2 currentCall;

    public Context context;
    public OPRecorderService service;
    public RecordStateListener listener;
    public InCallPresenter callManager;
    public Toast toast;

    /**
     * serviceStarted is set just before starting the service and cleared by release();
     * serviceBound records whether bindService succeeded, and only then does release() unbind.
     */
    public boolean serviceStarted = false;
    public boolean serviceBound = false;


    /**
     * Manages the binder interaction with the OPRecorderService
     */
    public ServiceConnection connection = new ServiceConnection() {
        // The binder is cast to the service's RecorderBinder to reach the service object; if
        // release() cleared serviceStarted before the connection arrived, the helper releases
        // again instead of subscribing to updates.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("onServiceConnected isServiceStart: " + serviceStarted);
            OPRecorderService.RecorderBinder opRecorderBinder = (OPRecorderService.RecorderBinder) service;
            PhoneRecordHelper.this.service = opRecorderBinder.getService();
            // Update listener after the service is connected
            if (serviceStarted) {
                PhoneRecordHelper.this.service.addUpdateListener(PhoneRecordHelper.this);
            } else {
                release();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            log("onServiceDisconnected");
        }
    };

    /**
     * Private, so the one instance is SingletonHolder.INSTANCE, created when the holder class is
     * first used; it holds the application context from InCallAppInitializer rather than an
     * activity.
     */
    private PhoneRecordHelper() {
        context = InCallAppInitializer.getAppContext();
    }

    public static class SingletonHolder {
        public static final PhoneRecordHelper INSTANCE = new PhoneRecordHelper();
    }

    public final void log(String msg) {
        Log.i("OPRecordLog", "OPRecordHelper: " + msg);
    }

    /**
     * Starts the recording service during an active call, otherwise only toggles the record state.
     */
    public void startRecording(boolean isUserAction) {
        log("startRecording: " + isUserAction);
        // Unlike startOrPauseRecording, no support or permission check is made here before
        // starting the service.
        if (isCallActive) {
            startRecordingService(isUserAction);
        } else {
            // Without an active call the toggle only flips 0 and 3; any other state is left as is
            // but is still reported through onStateChange.
            if (recordState == 0) {
                recordState = 3;
            } else if (recordState == 3) {
                recordState = 0;
            }
            onStateChange(recordState);
        }
    }

    /**
     * Entry point for both user and automatic recording; returns with no effect when voice
     * recording isn't supported.
     */
    public void startOrPauseRecording(boolean isStart) {
        log("startOrPauseRecording: " + isStart);
        if (!PhoneUtils.isVoiceRecordingSupported()) {
            return;
        }
        boolean permissionGranted = true;
        String[] deniedPermissions = PermissionUtils.getDeniedPermissions(context, PermissionUtils.RECORD_PERMISSIONS);
        log("deniedPermissions: " + Arrays.toString(deniedPermissions));
        // Missing permissions are requested from the in-call activity with request code 99 and
        // this call returns; nothing is recorded until a later call finds them granted.
        if (deniedPermissions.length > 0) {
            androidx.core.app.ActivityCompat.requestPermissions(callManager.inCallActivity, deniedPermissions, 99);
            permissionGranted = false;
        }
        if (!permissionGranted) {
            return;
        }
        if (isCallActive) {
            startRecordingService(isStart);
        } else {
            if (recordState == 0) {
                recordState = 3;
            } else if (recordState == 3) {
                recordState = 0;
            }
            onStateChange(recordState);
        }
    }

    /**
     * Callback from phone state change
     */
    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                                   CallManager callManager) {

        // Picks the call the new state refers to: for outgoing states the outgoing call, falling
        // back to the pending one; for INCALL the active or background call; for INCOMING the
        // incoming call; for any other state none.
        if (newState == InCallPresenter.InCallState.OUTGOING
                || newState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            if ((currentCall = callManager.getOutgoingCall()) == null) {
                currentCall = callManager.getPendingOutgoingCall();
            }
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            currentCall = callManager.getActiveOrBackgroundCall();
        } else if (newState == InCallPresenter.InCallState.INCOMING) {
            currentCall = callManager.getIncomingCall();
        } else {
            currentCall = null;
        }

        if (null == currentCall) {
            isCallActive = false;
        } else if (currentCall.getState() == 3
                && currentCall.getConnectTimeMillis() > 0) {
            // For an incoming video call the change counts when PhoneUtils.isCdmaDialing() is
            // false; otherwise it counts only if the previous callback's callState was not 3, so a
            // repeated callback in state 3 does not start recording twice.
            boolean becameActive = PhoneUtils.isIncomingVideo(currentCall)
                    ? !PhoneUtils.isCdmaDialing() : callState != 3;
            if (becameActive) {
                log("call state to active.");
                isCallActive = true;
                if (PhoneUtils.isVoiceRecordingSupported() && !PhoneUtils.isValidNumber(currentCall)) {
                    // A toggle made before the call connected (recordState 3) starts recording
                    // right away and skips the auto-record rules.
                    if (recordState == 3) {
                        startOrPauseRecording(true);
                    } else {
                        boolean shouldAutoRecording = false;

                        CallList.ContactInfo contactInfo = CallList
                                .getInstance(InCallAppInitializer.getAppContext()).getInfo(currentCall.id);

                        // Auto recording needs "op_is_ar_enable" set to 1; the tip is shown only
                        // when that is on but recording is disabled, the feature flag is set and
                        // "op_has_enter_record_settings" is not 1.
                        int arEnableValue = PhoneUtils.getSystemIntSetting("op_is_ar_enable", 0);
                        boolean defaultSetting = (arEnableValue == 1);
                        boolean showRecordTips = false;
                        if (defaultSetting) {
                            if (!PhoneUtils.isRecordEnabled()) {
                                // If record settings is off, show record setting will not take effect tip.
                                boolean shown = !PhoneUtils.featureEnabled ||
                                        (Settings.Secure.getInt(
                                                InCallAppInitializer.getAppContext().getContentResolver(),
                                                "op_has_enter_record_settings", 0) == 1);
                                if (!shown) {
                                    showRecordTips = true;
                                }
                            } else {

                                int arRange = PhoneUtils.getSystemIntSetting("op_ar_range", 0);

                                // Any range other than 0 or 2 is written back to the setting as 0
                                // before the switch, so the stored value is repaired for later
                                // calls too.
                                if (arRange != 0 && arRange != 2) {
                                    Settings.System.putInt(InCallAppInitializer.getAppContext().
                                            getContentResolver(), "op_ar_range", 0);
                                    arRange = 0;
                                }

                                // Range 0 records every call. Range 2 with
                                // "op_is_ar_strange_enable" at 1 records callers without a name
                                // and follows isAutoRecordNumber for named ones; with it off every
                                // caller follows isAutoRecordNumber. Without contact info nothing
                                // is auto-recorded. Example: range 2, strangers-only on, contact
                                // with no name gives shouldAutoRecording true.
                                switch (arRange) {
                                    case 0:
                                        shouldAutoRecording = true;
                                        break;
                                    case 1:
                                        if (contactInfo != null) {
                                            if (contactInfo.hasName) {
                                                shouldAutoRecording = true;
                                            }
                                        }
                                        break;
                                    case 2:
                                        int arStrangeValue = PhoneUtils.getSystemIntSetting("op_is_ar_strange_enable", 0);
                                        boolean isArStrangersOnly = arStrangeValue == 1;
                                        if (contactInfo != null) {
                                            if (!isArStrangersOnly || contactInfo.hasName) {
                                                shouldAutoRecording = contactInfo.isAutoRecordNumber;
                                            } else {
                                                shouldAutoRecording = true;
                                            }
                                        }
                                        break;
                                }
                            }
                        }

                        if (showRecordTips) {
                            Toast.makeText(context, R.string.op_record_off_but_auto_on, Toast.LENGTH_LONG).show();
                        }

                        if (shouldAutoRecording) {
                            log("can auto recording.");
                            // Set before the start so the flag is already in place when
                            // startOrPauseRecording runs.
                            autoRecording = true;
                            startOrPauseRecording(true);
                        }
                    }
                }
            }
        } else if (currentCall.getState() == 8) {
            // State 8 also counts as active but never triggers auto recording.
            isCallActive = true;
        } else {
            isCallActive = false;
        }

        // Stored only after the checks above, so they compare against the previous callback's
        // state.
        callState = (currentCall != null) ? currentCall.getState() : 2;

        // Runs only on the change into NO_CALLS, not on repeated NO_CALLS callbacks, and waits 250
        // ms before releasing.
        if (oldState != InCallPresenter.InCallState.NO_CALLS && newState == InCallPresenter.InCallState.NO_CALLS) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRecordHelper.this.release();
                }
            }, 250L);
        }
    }

    /**
     * Ignores the given call and re-reads all calls from CallManager.instance.
     */
    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                                   Call2 call) {
        onCallStateChanged(oldState, newState, CallManager.instance);
    }

    /**
     * Adds a listener for service state changes.
     */
    public void addUpdateListener(RecordStateListener listener) {
        log("addUpdateListener: " + listener);
        // Only one listener is kept: a new one replaces the old, and null clears it.
        this.listener = listener;
        if (listener != null) {
            // Automatically assigns current recording state to new added listener
            listener.onStateChange(recordState);
        }
    }

    /**
     * Make OPRecordService started
     */
    public final void startRecordingService(boolean isUserAction) {
        // The same intent, with the extras below, is used both to start and to bind the service.
        Intent startRecord = new Intent(this.context, OPRecorderService.class);
        if (currentCall != null) {
            String contactName = "";

            // A zero creation time is left out of the extras.
            if (currentCall.getCreationTimeMillis() != 0) {
                startRecord.putExtra("extra_creation_time", currentCall.getCreationTimeMillis());
            }
            // A conference is named from getConferenceNumbers(2) through FileNameUtils, and that
            // same name is sent as the normalized number.
            if (currentCall.isConferenceCall() && context != null) {
                String normalizeNumber = FileNameUtils.buildConferenceName(context, currentCall.getConferenceNumbers(2));
                startRecord.putExtra("extra_name", normalizeNumber);
                startRecord.putExtra("extra_normalized_number", normalizeNumber);
            } else {
                CallList.ContactInfo contactInfo = CallList
                        .getInstance(InCallAppInitializer.getAppContext()).getInfo(currentCall.id);
                if (contactInfo != null) {
                    // The contact name is preferred for "extra_name", with the raw number as
                    // fallback; no contact info means no name extras at all.
                    if (!TextUtils.isEmpty(contactInfo.name)) {
                        contactName = contactInfo.name;
                        startRecord.putExtra("extra_name", contactName);
                    } else {
                        contactName = contactInfo.number;
                        startRecord.putExtra("extra_name", contactName);
                    }
                    String normalizedNumber;
                    // The normalized number falls back to E.164 formatting with the current
                    // country, then to the raw number when formatting gives an empty result.
                    if (!TextUtils.isEmpty(contactInfo.normalizedNumber)) {
                        normalizedNumber = contactInfo.normalizedNumber;
                    } else {
                        normalizedNumber = PhoneNumberUtils.formatNumberToE164(contactInfo.number,
                                PhoneNumberUtil.getCurrentCountryIso(this.context));
                        if (TextUtils.isEmpty(normalizedNumber)) {
                            normalizedNumber = contactInfo.number;
                        }
                    }
                    startRecord.putExtra("extra_normalized_number", normalizedNumber);
                }
            }
        }
        // Added whether or not a call was found, so the service always gets this flag.
        startRecord.putExtra("extra_onlystart", isUserAction);
        // Start then bind the service
        serviceStarted = true;
        this.context.startService(startRecord);
        // release() unbinds only when this returned true.
        serviceBound = context.bindService(startRecord, connection, Context.BIND_AUTO_CREATE);
    }

    public void release() {
        log("release");
        // Without a successful bind, only the in-memory state below is reset. The finally block
        // clears the flags even if unbinding throws.
        if (serviceBound) {
            try {
                context.unbindService(connection);
                context.stopService(new Intent(context, OPRecorderService.class));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                serviceStarted = false;
                service = null;
                serviceBound = false;
            }
        }
        // The registered listener is dropped here too, so a UI must call addUpdateListener again
        // after each release.
        recordState = 0;
        isCallActive = false;
        listener = null;
        autoRecording = false;
    }

    /**
     * Callback from OPRecordService service
     */
    @Override
    public void onStateChange(int state) {
        // Stored before forwarding so a listener added later through addUpdateListener is given
        // this state.
        recordState = state;

        if (listener != null) {
            listener.onStateChange(state);
        }
        log("onStateChange state: " + state);

    }

    @Override
    public void onError(int error, String info) {
        if (listener != null) {
            // Error code 0 is only logged, never forwarded.
            if (error != 0) {
                listener.onError(error, info);
            }
        }
        log("onError error: " + error);
    }

    @Override
    public void onProgressChange(int state, long time) {
        if (listener != null) {
            listener.onProgressChange(state, time);
        }
        log("onProgressChange state: " + time);
    }

}
