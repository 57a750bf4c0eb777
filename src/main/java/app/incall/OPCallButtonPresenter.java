/*
 * Presents the in-call button panel: it picks the call the buttons follow, works out which
 * numbered buttons are shown or enabled, and sends button presses to the call, its video tech or
 * the TelecomAdapter singleton. onUiReady binds the view and registers this object with the
 * audio-route singleton and the InCallPresenter listener lists. onTearDown unregisters and
 * unbinds; Preconditions checks make each call throw if it comes out of that order. Call-state and
 * details callbacks recompute the buttons through updateButtonsState; the upgrade-to-video button
 * may be refreshed later by a delayed runnable when several calls exist. Mute state saved before
 * an add-call launch is kept in two fields, restored by restoreMuteState and carried across the
 * instance-state Bundle.
 */
package app.incall;

import app.dialer.incall.InCallPresenter;
import app.core.dialer.metrics.LoggingBindings;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.cache.DialerDataCache;
import app.calllog.tips.CallNumbers;
import app.core.dialer.common.Preconditions;
import app.dialer.core.log.DebugLog;
import app.core.dialer.logging.ButtonEvent;
import app.core.dialer.logging.EventLogger;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.TelecomAdapter;
import app.incall.screen.protocol.AudioRouteListener;
import app.incall.screen.protocol.AudioRoutePresenter;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.RapidDisplayManager;
import incall.animator.InCallAnimator;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Trace;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;

import com.android.incallui.InCallActivity;
import com.ixlalor.dialer.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts on the single tracked call in the call field; every click handler reads that field, and
 * most return early when it is null.
 */
public class OPCallButtonPresenter implements InCallPresenter.InCallStateListener, AudioRouteType.CallStateListener, InCallPresenter.PhoneStateListener, InCallPresenter.CallListener, InCallPresenter.CallDetailsListener, CallButtonState.CallButtonListener, AudioRoutePresenter {
    /**
     * Assigned only in onCallStateChanged: the outgoing, active-or-background or incoming call for
     * those states, otherwise null.
     */
    public Call2 call;
    /**
     * Holds the application context, not the context passed to the constructor, so the presenter
     * does not keep that caller's context alive.
     */
    public final Context context;
    /**
     * True between onUiReady and onTearDown; the Preconditions checks there throw on a second bind
     * or on tearing down an unbound presenter.
     */
    public boolean viewBound;
    /**
     * Null before onUiReady and after onTearDown; update paths test it so that callbacks arriving
     * while unbound do nothing.
     */
    public AudioRouteListener view;
    /**
     * Set by onAddCallClicked and consumed by restoreMuteState; saved and restored through the
     * instance-state Bundle with previousMuteState.
     */
    public boolean autoMuted = false;
    /**
     * Mute state captured just before the add-call screen is launched, so restoreMuteState can put
     * it back.
     */
    public boolean previousMuteState = false;
    /**
     * Recomputes only the upgrade-to-video button (id 9); updateButtonsState posts it after 600 ms
     * when several separate calls exist. It reads the call and view fields when it runs, so it
     * follows whichever call is tracked then and does nothing if the view was torn down meanwhile.
     */
    public final Runnable updateButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            Call2 call = OPCallButtonPresenter.this.call;
            if (OPCallButtonPresenter.this.view == null || call == null) {
                return;
            }
            boolean isVideo = call.isVideoCall();
            boolean showMerge = call.getState() == 3;
            boolean isConnecting = call.getState() == 8;
            // Example: a voice call in state 3 whose video tech is available and that is not a
            // conference gives true; the same call as a video call, or as a conference, gives
            // false.
            boolean isMergeEnabled = (showMerge || isConnecting) && !isVideo && OPCallButtonPresenter.this.isAvailable(call) && !call.isConferenceCall();
            // In restricted mode with the carrier check on, a call lacking capability bit
            // 268435456 can never get the upgrade button, whatever the check above decided.
            if (DialerDataCache.restrictedMode && DialerDataCache.checkCarrierCapability && !call.hasCapability(268435456)) {
                isMergeEnabled = false;
            }
            // This class only ever sets upgradeVisible to true, so once it is set here the button
            // stays visible on later updates from this class.
            if (isMergeEnabled) {
                InCallPresenter.getInstance().upgradeVisible = true;
            }
            // The button is shown when eligible but enabled only outside state 8 and before an
            // upgrade request has been sent; after a request, it stays visible but disabled.
            boolean enableUpgradeToVideo = !isConnecting && !call.hasSentVideoUpgradeRequest() && isMergeEnabled;
            OPCallButtonPresenter.this.view.showButton(9, InCallPresenter.getInstance().upgradeVisible);
            OPCallButtonPresenter.this.view.enableButton(9, enableUpgradeToVideo);
        }
    };

    public OPCallButtonPresenter(Context context) {
        this.context = context.getApplicationContext();
        Arrays.asList(context.getResources().getStringArray(R.array.config_not_support_mccmnc));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns whether add-call can be pressed. Restricted mode with the carrier check relies on
     * capability bit 268435456 alone; otherwise a video call is refused and a voice call needs the
     * InCallService. Both branches read this.call, so it must be non-null.
     */
    public final boolean isAddCallEnabled(boolean isVideo) {
        boolean isEnabled;
        if (DialerDataCache.restrictedMode && DialerDataCache.checkCarrierCapability) {
            isEnabled = this.call.hasCapability(268435456) && !isVideo;
        } else if (isVideo) {
            isEnabled = false;
        } else {
            InCallService inCallService = TelecomAdapter.getInstance().inCallService;
            boolean cannotAddCall = inCallService == null || !inCallService.canAddCall();
            // Enabled only when the service exists and allows another call, the user is unlocked,
            // and the call is not an incoming video call while CDMA dialing is in progress.
            isEnabled = !(cannotAddCall || !PhoneUtils.isUserUnlocked(this.context) || (PhoneUtils.isIncomingVideo(this.call) && PhoneUtils.isCdmaDialing()));
        }
        // Breath mode vetoes add-call after every branch, so even a capable call is disabled while
        // it is on.
        return isEnabled && !PhoneUtils.isBreathModeOn(this.context);
    }

    /**
     * The call is only checked for null; the answer comes from the device-wide voice network type
     * read through the context. Codes 1 to 12 and 14 to 17 return true; 0, 13 and anything above
     * 17 return false.
     */
    public final boolean is23GVoiceNetwork(Call2 call) {
        if (call == null) {
            return false;
        }
        Context context = this.context;
        call.getSimSlot();
        int networkType = PhoneUtils.getVoiceNetworkType(context);
        DebugLog.debug("OPCallButtonPresenter.is23GVoiceNetwork", StringUtils2.builderWithInt("is23GVoiceNetwork  ", networkType, "").toString());
        switch (networkType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reaches the activity through the view's call fragment, so it returns null while unbound or
     * when no fragment is set. Fragment.getActivity() is also null when the fragment is detached.
     * The cast throws ClassCastException if the host is another activity type.
     */
    public final InCallActivity getInCallActivity() {
        AudioRouteListener audioRouteListener = this.view;
        if (audioRouteListener != null) {
            Fragment mCallFragment = audioRouteListener.getCallFragment();
            if (mCallFragment != null) {
                return (InCallActivity) mCallFragment.getActivity();
            }
            return null;
        }
        return null;
    }

    /**
     * Callers pass the PhoneUtils.isValidNumber result, and a true value there disables recording.
     * Breath mode blocks recording only when PhoneUtils.isRecordEnabled() is false.
     */
    public final boolean isRecordingEnabled(boolean isVal) {
        return PhoneUtils.isVoiceRecordingSupported() && app.dialer.common.util.DeviceUtils.isRecordingAllowed() && !isVal && (!PhoneUtils.isBreathModeOn(this.context) || PhoneUtils.isRecordEnabled());
    }

    /**
     * Stores the camera flag in the shared CallButtonState first, so the direction below is read
     * from the updated value: 0 when the camera is on, 1 when it is off. When the state has no
     * camera id, only the flag changes. Requires this.call to be non-null.
     */
    public final void updateCameraState(boolean on) {
        CallButtonState callButtonState = InCallPresenter.getInstance().getCallButtonState();
        callButtonState.setCameraOn(on);
        String cameraId = callButtonState.getCameraId();
        if (cameraId != null) {
            int direction = !callButtonState.cameraOn ? 1 : 0;
            this.call.setCameraDirection(direction);
            this.call.getVideoTech().setCamera(cameraId);
        }
    }

    /**
     * Recomputes every panel button from the call's state, capabilities and global flags. Callers
     * must have a bound view, because this method writes to it without checking. While the
     * incoming-to-active animation runs it returns without rescheduling, so the buttons stay as
     * they were until the next callback or onScreenStarted.
     */
    public final void updateButtonsState(Call2 call) {
        if (InCallAnimator.getInstance().isIncomingToActiveAnimatorRunning()) {
            return;
        }
        boolean isVideo = call.isVideoCall();
        // This result disables recording and also decides whether the incoming-video rule below
        // may limit hold.
        boolean isSipCall = PhoneUtils.isValidNumber(call);
        boolean showMerge = call.getState() == 3;
        boolean showSwap = call.getState() == 8;
        boolean isEnabledRecord = isRecordingEnabled(isSipCall);
        boolean isInRTT3GCallOrSwitch4G = showMerge || showSwap;
        // Any one of three cases asks for RTT. First, a non-conference, non-RTT call in state 3 or
        // 8 with the RTT setting and switch on and a supported or restricted carrier. Second, a
        // call allowed to switch, with the switch on, on a 2G/3G network type in any state. Third,
        // automatic upgrade with switch allowed, state 3 or 8, setting on and no restriction.
        boolean isNeedRequestRtt = (!this.call.isConferenceCall() && !this.call.isRttCall() && isInRTT3GCallOrSwitch4G
                && CallNumbers.isRttSettingOn(this.context) && CallNumbers.isRttSwitchEnabled(this.context)
                && (CarrierUtils.isCarrierSupported() || CarrierUtils.isCarrierRestricted()))
                || (this.call.rttSwitchAllowed && CallNumbers.isRttSwitchEnabled(this.context) && is23GVoiceNetwork(this.call))
                || (DialerDataCache.autoRttUpgrade && this.call.rttSwitchAllowed && isInRTT3GCallOrSwitch4G
                && CallNumbers.isRttSettingOn(this.context) && !CallNumbers.isRttRestricted(this.context));
        // Even when RTT is wanted, the button is enabled only for a call with capability bit
        // 268435456 or one allowed to switch.
        boolean enabledRtt = isNeedRequestRtt && (call.hasCapability(268435456) || call.rttSwitchAllowed);
        // Decides which button is shown: merge (6) when the call can merge and no video call is in
        // progress, otherwise add-call (5).
        boolean isAddEnabled = !PhoneUtils.hasVideoCallInProgress() && call.hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE);
        // Passes false for the video argument, so a video call is not refused by the video rule
        // inside isAddCallEnabled.
        boolean enabledAddCall = isAddCallEnabled(false);
        boolean enabledHold;
        // The swap-conference capability disables hold; with direct swap the same capability shows
        // swap, so hold and swap never both apply.
        if (this.call.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE)) {
            enabledHold = false;
        } else {
            // Hold needs both the support-hold and hold capabilities.
            enabledHold = this.call.hasCapability(Call.Details.CAPABILITY_SUPPORT_HOLD) && this.call.hasCapability(Call.Details.CAPABILITY_HOLD);
            // When isValidNumber is false, an incoming video call blocks hold, unless
            // allowHoldForVideo is set and the carrier is restricted.
            if (!isSipCall && enabledHold) {
                if (DialerDataCache.allowHoldForVideo) {
                    enabledHold = !PhoneUtils.isIncomingVideo(this.call) || CarrierUtils.isCarrierRestricted();
                } else {
                    enabledHold = !PhoneUtils.isIncomingVideo(this.call);
                }
            }
        }
        // Same rule the delayed runnable uses for its merge flag; here it decides whether the
        // upgrade-to-video button becomes visible.
        boolean isPauseVideo = (showMerge || showSwap) && !isVideo && isAvailable(call) && !call.isConferenceCall();
        if (DialerDataCache.restrictedMode && DialerDataCache.checkCarrierCapability && !call.hasCapability(268435456)) {
            isPauseVideo = false;
        }
        boolean showUpgradeToVideo = !showSwap && !call.hasSentVideoUpgradeRequest() && isPauseVideo;
        // The pause-video button (21) is shown for video calls unless the call declares it cannot
        // be downgraded to audio.
        boolean showPauseVideo = isVideo && !call.hasCapability(Call.Details.CAPABILITY_CANNOT_DOWNGRADE_VIDEO_TO_AUDIO);
        DebugLog.debug("OPCallButtonPresenter.updateButtonsState", "isVideo: " + isVideo + " isSipCall: " + isSipCall + " enabledRecord: " + isEnabledRecord + " enabledRtt: " + enabledRtt + " showMerge: " + isAddEnabled + " enabledAddCall: " + enabledAddCall + " enabledHold: " + enabledHold + " showUpgradeToVideo: " + isPauseVideo + " enableUpgradeToVideo: " + showUpgradeToVideo);
        this.view.enableButton(3, isEnabledRecord);
        this.view.enableButton(4, enabledRtt);
        // Only one of merge (6) and add-call (5) is shown and enabled here; the other is not
        // hidden by this method.
        if (isAddEnabled) {
            this.view.showButton(6, true);
            this.view.enableButton(6, true);
        } else {
            this.view.showButton(5, true);
            this.view.enableButton(5, enabledAddCall);
        }
        boolean showSwap2;
        // Direct-swap calls use the swap-conference capability. Other calls ask CallManager: swap
        // shows when a background call exists along with a first call, or along with a call
        // matched by getCallByState(8, 1).
        if (call.supportsDirectSwap) {
            showSwap2 = call.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE);
            DebugLog.debug("OPCallButtonPresenter.updateButtonsState", StringUtils2.format("showSwap: ", showSwap2));
        } else {
            boolean hasBg = CallManager.instance.getBackgroundCall() != null;
            showSwap2 = (CallManager.instance.getFirstCall() != null && hasBg) || (hasBg && CallManager.instance.getCallByState(8, 1) != null);
            DebugLog.debug("OPCallButtonPresenter.updateButtonsState", "hasBg: " + hasBg + " showSwap: " + showSwap2);
        }
        // Swap hides merge and shows button 8. Otherwise hold (7) is shown and enabled per
        // enabledHold, and the hold indicator and merge visibility both follow whether the call is
        // in state 8.
        if (showSwap2) {
            this.view.setMergeShown(false);
            this.view.showButton(8, true);
            this.view.enableButton(8, true);
        } else {
            this.view.showButton(7, true);
            this.view.enableButton(7, enabledHold);
            this.view.setHold(showSwap);
            this.view.setMergeShown(showSwap);
        }
        this.view.showButton(21, showPauseVideo);
        // With two separate calls the upgrade button waits for the delayed runnable. Removing it
        // before posting means repeated updates within 600 ms run it once. A single call or a
        // conference updates button 9 at once.
        if (!call.isConferenceCall() && CallManager.instance.getCallCount() > 1) {
            // Several calls: refresh the upgrade button once their states settle
            ThreadUtils.removeCallbacks(this.updateButtonsRunnable);
            ThreadUtils.postDelayed(this.updateButtonsRunnable, 600L);
        } else {
            if (isPauseVideo) {
                InCallPresenter.getInstance().upgradeVisible = true;
            }
            this.view.showButton(9, InCallPresenter.getInstance().upgradeVisible);
            this.view.enableButton(9, showUpgradeToVideo);
        }
    }

    /**
     * Asks the call's video tech whether video can be used for the call's account, and logs the
     * answer.
     */
    public final boolean isAvailable(Call2 call) {
        boolean available = call.getVideoTech().isAvailable(this.context, call.getAccountHandle());
        DebugLog.info("OPCallButtonPresenter", StringUtils2.format("isAvailable: ", available));
        return available;
    }

    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, CallManager callList) {
        Trace.beginSection("OPCallButtonPresenter.onStateChange");
        // Picks the call the buttons follow: the outgoing, active (or held) or incoming call for
        // those states, and null for every other state.
        if (newState == InCallPresenter.InCallState.OUTGOING) {
            this.call = callList.getOutgoingCall();
        } else if (newState == InCallPresenter.InCallState.INCALL) {
            this.call = callList.getActiveOrBackgroundCall();
            // Only on the OUTGOING to INCALL transition of a call flagged shouldShowDialpad. The
            // activity is looked up when the 400 ms delay ends, so a torn-down view skips the
            // dialpad.
            if (oldState == InCallPresenter.InCallState.OUTGOING) {
                Call2 activeCall = this.call;
                if (activeCall != null && activeCall.shouldShowDialpad) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InCallActivity activity = OPCallButtonPresenter.this.getInCallActivity();
                            if (activity != null) {
                                activity.showDialpad(true, true);
                            }
                        }
                    }, 400L);
                }
            }
        } else if (newState == InCallPresenter.InCallState.INCOMING) {
            // The dialpad is closed before the incoming call becomes the tracked call.
            InCallActivity activity = getInCallActivity();
            if (activity != null) {
                activity.showDialpad(false, true);
            }
            this.call = callList.getIncomingCall();
        } else {
            this.call = null;
        }
        Call2 call = this.call;
        DebugLog.verbose("OPCallButtonPresenter", "updating call UI for call: %s", call);
        if (this.view != null) {
            if (call != null) {
                this.view.setPrimaryColor(InCallPresenter.getInstance().themeColors.primaryColor);
            }
            boolean enabled = false;
            // The panel is enabled for a connecting or connected non-incoming state with a call,
            // or when any background call, active call or active rapid display exists. Example:
            // INCOMING with no other calls stays disabled unless rapid display is active.
            if ((newState.isConnectingOrConnected() && !newState.isIncoming() && call != null) || CallManager.instance.getBackgroundCall() != null) {
                enabled = true;
            } else {
                RapidDisplayManager.getInstance();
                if (RapidDisplayManager.isActive || CallManager.instance.getActiveCall() != null) {
                    enabled = true;
                }
            }
            this.view.setEnabled(enabled);
            // With no tracked call, the panel is only enabled or disabled; its buttons keep their
            // last state.
            if (call != null) {
                updateButtonsState(call);
            }
        }
        Trace.endSection();
    }

    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState, Call2 call) {
        onCallStateChanged(oldState, newState, CallManager.instance);
    }

    @Override
    public void onDetailsChanged(Call2 call, Call.Details details) {
        if (this.view == null || call == null || !call.equals(this.call)) {
            return;
        }
        updateButtonsState(call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        AudioRouteListener audioRouteListener = this.view;
        if (audioRouteListener != null) {
            audioRouteListener.setAudioState(audioState);
        }
    }

    @Override
    public CallAudioState getAudioState() {
        return AudioRouteType.instance.audioState;
    }

    @Override
    public void onUiReady(AudioRouteListener ui) {
        Preconditions.checkState(!this.viewBound);
        this.view = ui;
        AudioRouteType.instance.addListener(this);
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        callPresenter.addInCallStateListener(this);
        callPresenter.addPhoneStateListener(this);
        callPresenter.addCallListener(this);
        callPresenter.detailsListeners.add(this);
        callPresenter.getCallButtonState().addListener(this);
        onCallStateChanged(InCallPresenter.InCallState.NO_CALLS, callPresenter.inCallState, CallManager.instance);
        this.viewBound = true;
    }

    @Override
    public void onBackPressed() {
        AudioRouteListener audioRouteListener = this.view;
        if (audioRouteListener != null) {
            audioRouteListener.dismiss();
        }
    }

    @Override
    public void toggleSpeakerphone() {
        CallAudioState audioState = AudioRouteType.instance.audioState;
        if ((audioState.getSupportedRouteMask() & CallAudioState.ROUTE_BLUETOOTH) != 0) {
            DebugLog.warn("OPCallButtonPresenter", "toggling speakerphone not allowed when bluetooth supported.");
            AudioRouteListener audioRouteListener = this.view;
            if (audioRouteListener != null) {
                audioRouteListener.setAudioState(audioState);
            }
            return;
        }
        // Speaker goes to wired or earpiece; any other current route goes to speaker.
        int newRoute = CallAudioState.ROUTE_SPEAKER;
        if (audioState.getRoute() == CallAudioState.ROUTE_SPEAKER) {
            newRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
            if (this.context != null && this.call != null) {
                EventLogger eventLogger = LoggingBindings.get(this.context);
                ButtonEvent event = ButtonEvent.IN_CALL_SCREEN_TURN_ON_WIRED_OR_EARPIECE;
                Call2 call = this.call;
                String uniqueCallId = call.id;
                long creationTimeMillis = call.getCreationTimeMillis();
                eventLogger.log(event);
            }
        } else {
            if (this.context != null && this.call != null) {
                EventLogger eventLogger = LoggingBindings.get(this.context);
                ButtonEvent event = ButtonEvent.IN_CALL_SCREEN_TURN_ON_SPEAKERPHONE;
                Call2 call = this.call;
                String uniqueCallId = call.id;
                long creationTimeMillis = call.getCreationTimeMillis();
                eventLogger.log(event);
            }
        }
        setAudioRoute(newRoute);
    }

    @Override
    public void setAudioRoute(int audioRoute) {
        DebugLog.debug("OPCallButtonPresenter.setAudioRoute", StringUtils2.startBuilder("sending new audio route: ").append(CallAudioState.audioRouteToString(audioRoute)).toString());
        TelecomAdapter.getInstance().setAudioRoute(audioRoute);
    }

    @Override
    public void setBluetoothAudioRoute(BluetoothDevice bluetoothDevice) {
        DebugLog.debug("OPCallButtonPresenter.setAudioRoute", "sending new audio route: " + bluetoothDevice);
        InCallService inCallService = TelecomAdapter.getInstance().inCallService;
        if (inCallService != null) {
            inCallService.requestBluetoothAudio(bluetoothDevice);
        } else {
            DebugLog.warn("TelecomAdapter.requestBluetoothAudio", "mInCallService is null");
        }
    }

    @Override
    public void setMute(boolean showMute, boolean manually) {
        DebugLog.debug("OPCallButtonPresenter", "turning on mute: %s, clicked by user: %s", Boolean.valueOf(showMute), Boolean.valueOf(manually));
        if (manually && this.context != null && this.call != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = showMute ? ButtonEvent.IN_CALL_SCREEN_TURN_ON_MUTE : ButtonEvent.IN_CALL_SCREEN_TURN_OFF_MUTE;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(event);
        }
        TelecomAdapter.getInstance().mute(showMute);
    }

    @Override
    public void showDialpad(boolean shown) {
        if (this.context != null && this.call != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent buttonEvent = ButtonEvent.IN_CALL_SHOW_DIALPAD_BUTTON_PRESSED;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(buttonEvent);
        }
        DebugLog.verbose("OPCallButtonPresenter", StringUtils2.startBuilder("show dialpad ").append(String.valueOf(shown)).toString());
        if (getInCallActivity() != null) {
            getInCallActivity().showDialpad(shown, true);
        }
    }

    @Override
    public void onEndCallClicked() {
        DebugLog.debug("OPCallButtonPresenter.onEndCallClicked", StringUtils2.startBuilder("call: ").append(this.call).toString());
        Call2 call = this.call;
        if (call != null) {
            call.disconnect();
        }
    }

    @Override
    public void onSwapClicked() {
        Call2 call = this.call;
        if (call != null && call.supportsDirectSwap) {
            DebugLog.debug("OPCallButtonPresenter", StringUtils2.startBuilder("swapping the call: ").append(this.call).toString());
            TelecomAdapter.getInstance().swap(this.call.id);
            return;
        }
        Call2 backgroundCall = CallManager.instance.getBackgroundCall();
        if (backgroundCall != null) {
            DebugLog.debug("OPCallButtonPresenter", "swapping the call: " + backgroundCall);
            backgroundCall.unhold();
        }
    }

    @Override
    public void restoreMuteState() {
        if (this.autoMuted) {
            boolean isMuted = AudioRouteType.instance.audioState.isMuted();
            boolean previousMuteState = this.previousMuteState;
            if (isMuted != previousMuteState) {
                if (this.view == null) {
                    return;
                }
                setMute(previousMuteState, false);
            }
        }
        this.autoMuted = false;
    }

    @Override
    public void onAddCallClicked() {
        if (this.context != null && this.call != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = ButtonEvent.IN_CALL_ADD_CALL_BUTTON_PRESSED;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(event);
        }
        this.autoMuted = true;
        this.previousMuteState = AudioRouteType.instance.audioState.isMuted();
        TelecomAdapter telecomAdapter = TelecomAdapter.getInstance();
        if (telecomAdapter.inCallService != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("add_call_mode", true);
            if (PhoneUtils.shouldPickAddCallActivity()) {
                PackageManager packageManager = InCallAppInitializer.getAppContext().getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                // With zero or one handler the intent is left unpinned; with several, the first
                // system-only match is pinned when one exists.
                if (activities != null && activities.size() > 1) {
                    // Several activities handle the intent: pin it to the system one
                    List<ResolveInfo> systemActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY);
                    if (systemActivities != null && !systemActivities.isEmpty()) {
                        ResolveInfo resolveInfo = systemActivities.get(0);
                        Logger.debug("TelecomAdapter.configAddCallIntent", "pkg: " + resolveInfo.activityInfo.packageName + " ,cls: " + resolveInfo.activityInfo.name);
                        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    }
                }
            }
            try {
                DebugLog.info("TelecomAdapter.addCall", "Sending the add Call2 intent");
                telecomAdapter.inCallService.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.info("TelecomAdapter.addCall", "Activity for adding calls isn't found.", e);
            }
        }
        // Tells the activity the add-call screen was launched, even if no InCallService existed.
        if (getInCallActivity() != null && (getInCallActivity() instanceof InCallActivity)) {
            getInCallActivity().onAddCallLaunched();
        }
    }

    @Override
    public void onMergeClicked() {
        if (this.call == null) {
            return;
        }
        if (this.context != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = ButtonEvent.IN_CALL_MERGE_BUTTON_PRESSED;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(event);
        }
        TelecomAdapter.getInstance().merge(this.call.id);
    }

    @Override
    public void onHoldClicked(boolean onHold) {
        Call2 call = this.call;
        if (call == null) {
            return;
        }
        if (onHold) {
            DebugLog.debug("OPCallButtonPresenter", StringUtils2.startBuilder("putting the call on hold: ").append(call).toString());
            call.hold();
            return;
        }
        DebugLog.debug("OPCallButtonPresenter", StringUtils2.startBuilder("removing the call from hold: ").append(call).toString());
        call.unhold();
    }

    @Override
    public void sendRttRequest() {
        Call2 call = this.call;
        if (call == null) {
            DebugLog.debug("CallButtonPresenter.sendRttRequest", "call: null");
            return;
        }
        DebugLog.debug("CallButtonPresenter.sendRttRequest", StringUtils2.startBuilder("call: ").append(call.isRttCall()).toString());
        if (call.isRttCall()) {
            InCallActivity activity = getInCallActivity();
            if (activity != null) {
                activity.switchToRttScreen(false);
            }
        } else if (CallNumbers.isRttSupported(this.context)) {
            call.sendRttUpgradeRequest();
        } else if (call.rttSwitchAllowed && CallNumbers.isRttSwitchEnabled(this.context) && is23GVoiceNetwork(call)) {
            if (getInCallActivity() != null) {
                getInCallActivity().showRttSwitchDialog(call);
            }
        } else if (DialerDataCache.autoRttUpgrade && call.rttSwitchAllowed && CallNumbers.isRttSettingOn(this.context) && !CallNumbers.isRttRestricted(this.context)) {
            call.sendRttUpgradeRequest();
        }
    }

    @Override
    public void stopRtt() {
        Object state = this.call != null ? (Object) Boolean.valueOf(this.call.isRttCall()) : "null";
        DebugLog.debug("CallButtonPresenter.stopRtt", StringUtils2.startBuilder("call: ").append(state).toString());
        Call2 call2 = this.call;
        if (call2 != null && call2.isRttCall()) {
            this.call.stopRtt();
        }
    }

    @Override
    public void onPauseVideoClicked(boolean pause) {
        if (this.call == null) {
            return;
        }
        DebugLog.debug("OPCallButtonPresenter.pauseVideoClicked", "%s", pause ? "pause" : "unpause");
        if (this.context != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = pause ? ButtonEvent.IN_CALL_SCREEN_TURN_OFF_VIDEO : ButtonEvent.IN_CALL_SCREEN_TURN_ON_VIDEO;
            Call2 call2 = this.call;
            String uniqueCallId = call2.id;
            long creationTimeMillis = call2.getCreationTimeMillis();
            eventLogger.log(event);
        }
        if (pause) {
            this.call.getVideoTech().setCamera(null);
            this.call.getVideoTech().pauseVideo();
        } else {
            CallButtonState callButtonState = InCallPresenter.getInstance().getCallButtonState();
            updateCameraState(callButtonState.cameraOn);
            this.call.getVideoTech().resumeVideo(this.context);
        }
        AudioRouteListener audioRouteListener = this.view;
        if (audioRouteListener != null) {
            audioRouteListener.setVideoPaused(pause);
        }
    }

    @Override
    public void onChangeToVoiceClicked() {
        Call2 call = this.call;
        if (call == null) {
            return;
        }
        InCallService.VideoCall videoCall = call.getVideoCall();
        DebugLog.debug("OPCallButtonPresenter", "changeToVoiceClicked videoCall: " + videoCall);
        if (videoCall != null) {
            videoCall.sendSessionModifyRequest(new VideoProfile(0));
        }
    }

    @Override
    public void onToggleCameraClicked() {
        DebugLog.debug("OPCallButtonPresenter.toggleCameraClicked", "");
        if (this.call == null) {
            return;
        }
        if (this.context != null && this.call != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = ButtonEvent.IN_CALL_SCREEN_SWAP_CAMERA;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(event);
        }
        CallButtonState callButtonState = InCallPresenter.getInstance().getCallButtonState();
        updateCameraState(!callButtonState.cameraOn);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        this.autoMuted = savedInstanceState.getBoolean("incall_key_automatically_muted", this.autoMuted);
        this.previousMuteState = savedInstanceState.getBoolean("incall_key_previous_mute_state", this.previousMuteState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("incall_key_automatically_muted", this.autoMuted);
        outState.putBoolean("incall_key_previous_mute_state", this.previousMuteState);
    }

    @Override
    public void onChangeToVideoClicked() {
        if (this.call == null) {
            return;
        }
        DebugLog.info("OPCallButtonPresenter.changeToVideoClicked");
        if (this.context != null) {
            EventLogger eventLogger = LoggingBindings.get(this.context);
            ButtonEvent event = ButtonEvent.VIDEO_CALL_UPGRADE_REQUESTED;
            Call2 call = this.call;
            String uniqueCallId = call.id;
            long creationTimeMillis = call.getCreationTimeMillis();
            eventLogger.log(event);
        }
        this.call.getVideoTech().upgradeToVideo(this.context);
    }

    @Override
    public void onChangeToOnewayVideoClicked() {
        if (this.call == null) {
            return;
        }
        DebugLog.info("OPCallButtonPresenter.changeToOnewayVideoClicked");
        if (this.context != null) {
            this.call.getVideoTech().upgradeToOneWayVideo(this.context);
        }
    }

    @Override
    public void onTearDown() {
        Preconditions.checkState(this.viewBound);
        this.view = null;
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        callPresenter.removeInCallStateListener(this);
        AudioRouteType.instance.listeners.remove(this);
        callPresenter.removePhoneStateListener(this);
        callPresenter.removeCallListener(this);
        callPresenter.getCallButtonState().removeListener(this);
        callPresenter.detailsListeners.remove(this);
        this.viewBound = false;
    }

    @Override
    public void refreshUserUnlockedState() {
        if (this.view == null || this.call == null) {
            return;
        }
        boolean isMergeEnabled = !PhoneUtils.hasVideoCallInProgress() && this.call.hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE);
        boolean enabledAddCall = isAddCallEnabled(isMergeEnabled);
        boolean enabledRecord = isRecordingEnabled(PhoneUtils.isValidNumber(this.call));
        DebugLog.info("OPCallButtonPresenter.refreshUserUnlockedState", "enabledAddCall: " + enabledAddCall + " enabledRecord: " + enabledRecord);
        this.view.enableButton(5, enabledAddCall);
        this.view.enableButton(3, enabledRecord);
    }

    @Override
    public void onScreenStarted() {
        if (this.view != null && this.call != null) {
            updateButtonsState(this.call);
        }
    }
}
