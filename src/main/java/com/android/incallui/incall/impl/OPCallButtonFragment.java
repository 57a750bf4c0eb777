/*
 * Builds and drives the in-call button grid: audio route, dialpad, mute, record, RTT, add call or
 * merge, hold or swap, and the video buttons. onCreateView takes the context from the inflated
 * view and calls initViews, which finds the current call from InCallPresenter state and adds only
 * the buttons that apply to OPCallButtonsLayout. Each button's view id is a small integer, 0 to
 * 10, and the same integers key createButton, onClick, enableButton and updateButtonState. Taps go
 * to the AudioRoutePresenter stored by setCallInfo. Results come back through setMute, setHold,
 * enableButton, updateButtonState and onAudioStateChanged, and recording state arrives through the
 * listener registered in onStart.
 */
package com.android.incallui.incall.impl;

import app.core.dialer.common.Preconditions;
import app.dialer.incall.call.CallManager;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.cache.DialerDataCache;
import app.calllog.tips.CallNumbers;
import app.dialer.core.number.NumberUtils;
import app.dialer.common.util.DeviceUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.audio.AudioRouteType;
import app.incall.screen.protocol.AudioRoutePresenter;
import app.dialer.incall.call.Call2;
import a.c.f.incall.AudioRoutePopup;
import a.c.f.incall.CallButtonView;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.RapidDisplayManager;
import app.dialer.incallui.custom.record.PhoneRecordHelper;
import app.dialer.incallui.custom.record.RecordStateListener;
import app.vendor.analytics.AnalyticsHelper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.CallAudioState;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixlalor.dialer.R;

import androidx.appcompat.widget.PopupMenu;

import java.util.List;

public class OPCallButtonFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    private static final String TAG = "OPCallButtonFragment";
    /**
     * Only initViews fills call and number, and it resets both to null at its end, so later calls
     * to isRecordEnabled read a null number.
     */
    public Call2 call;
    public Context context = null;
    public String number;
    /**
     * Each click flag makes its button report its analytics click at most once, until reset clears
     * the flags.
     */
    public boolean muteClicked = false;
    public boolean audioRouteClicked = false;
    public boolean dialpadClicked = false;
    public boolean recordClicked = false;
    public boolean addCallClicked = false;
    public OPCallButtonsLayout buttonsLayout;
    public List<BluetoothDevice> devices;
    public AudioRoutePresenter presenter;
    /**
     * Registered with PhoneRecordHelper in onStart. State changes redraw the record button through
     * setRecordState, an error shows the error icon with the default label, and progress ticks are
     * ignored.
     */
    public RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onStateChange(int state) {
            OPCallButtonFragment.logFor(OPCallButtonFragment.this, "onStateChange state: " + state);
            OPCallButtonFragment.this.setRecordState(state);
        }

        @Override
        public void onProgressChange(int state, long elapsedTime) {
        }

        @Override
        public void onError(int state, String errorMsg) {
            OPCallButtonFragment.logFor(OPCallButtonFragment.this, "onError error: " + state);
            OPCallButtonFragment.this.updateRecordView(R.drawable.op_ic_toolbar_record_error_press, R.string.op_record_state_default, true, false);
        }
    };
    public AudioRoutePopup audioRoutePopup;
    /**
     * Created with no Looper, so it runs on the thread that built the fragment. Every message,
     * whatever its what, redraws the audio route button.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OPCallButtonFragment.updateAudioButtons(OPCallButtonFragment.this);
        }
    };

    /**
     * Static entry point so the anonymous listener above can log through the fragment's tag.
     */
    public static void logFor(OPCallButtonFragment fragment, String message) {
        fragment.log(message);
    }

    public final void log(String message) {
        Logger.info(TAG, message);
    }

    /**
     * Acts only when the current enabled state differs from the requested one, so repeated calls
     * log nothing. Ids 9 and 10 share the layout's single video enable state rather than a view
     * lookup. An id whose view has been renamed is not found; for example, enableButton(5, true)
     * does nothing after updateButtonState(6, …) turned the add call view into merge.
     */
    public void enableButton(int buttonId, boolean enabled) {
        switch (buttonId) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                CallButtonView findViewById = this.buttonsLayout.findViewById(buttonId);
                if (findViewById != null && findViewById.isEnabled() != enabled) {
                    Logger.debug(TAG, "enableButton buttonId: " + buttonId + " enable: " + enabled);
                    findViewById.setEnabled(enabled);
                    return;
                }
                return;
            case 9:
            case 10:
                if (this.buttonsLayout.isVideoButtonEnabled() != enabled) {
                    Logger.debug(TAG, "enableButton buttonId: " + buttonId + " enable: " + enabled);
                    this.buttonsLayout.setVideoBtnEnabled(enabled);
                    return;
                }
            default:
                return;
        }
    }

    public void setMute(boolean muted) {
        // The mute button has id 2, and its selected state mirrors the muted flag passed in.
        CallButtonView findViewById = this.buttonsLayout.findViewById(2);
        if (findViewById != null && findViewById.isSelected() != muted) {
            Logger.debug(TAG, "setMute to " + muted);
            findViewById.setSelected(muted);
        }
    }

    /**
     * Returns false when no view has that id, which also covers buttons that initViews never
     * created.
     */
    public final boolean isButtonSelected(int buttonId) {
        CallButtonView findViewById = this.buttonsLayout.findViewById(buttonId);
        return findViewById != null && findViewById.isSelected();
    }

    public void setHold(boolean onHold) {
        // Hold has id 7. After updateButtonState switches that view to swap (id 8), this lookup
        // finds nothing and the call is a no-op.
        CallButtonView findViewById = this.buttonsLayout.findViewById(7);
        if (findViewById != null && findViewById.isSelected() != onHold) {
            Logger.debug(TAG, "setHold to " + onHold);
            findViewById.setSelected(onHold);
        }
    }

    /**
     * The enabled argument is only logged. The state applied to the view is recomputed from
     * isRecordEnabled, and the button is always forced visible.
     */
    public final void updateRecordView(int backgroundResId, int textResId, boolean selected, boolean enabled) {
        CallButtonView findViewById = this.buttonsLayout.findViewById(3);
        if (findViewById == null) {
            Logger.debug(TAG, "updateRecordView record is null !!!");
            return;
        }
        Logger.info(TAG, "updateRecordView " + backgroundResId + " ,isSelected: " + selected + " ,isEnabled: " + enabled);
        findViewById.setBackgroundResource(backgroundResId);
        findViewById.setText(textResId);
        findViewById.setEnabled(isRecordEnabled());
        findViewById.setSelected(selected);
        findViewById.setVisibility(View.VISIBLE);
    }

    public final boolean isRecordEnabled() {
        // All of these must hold: the platform supports voice recording, the device allows it, and
        // the number is not restricted. Breath mode blocks recording unless recording is enabled.
        return PhoneUtils.isVoiceRecordingSupported() && DeviceUtils.isRecordingAllowed() && !NumberUtils.isRestrictedNumber(this.number) && (!PhoneUtils.isBreathModeOn(getContext()) || PhoneUtils.isRecordEnabled());
    }

    /**
     * Exact match against the current route.
     */
    public final boolean isCurrentRoute(int route) {
        return route == AudioRouteType.instance.audioState.getRoute();
    }

    /**
     * Every bit of route must be in the supported mask. For a single route like ROUTE_BLUETOOTH this
     * means "bluetooth is available". For ROUTE_WIRED_OR_EARPIECE it would need both earpiece and
     * wired headset.
     */
    public final boolean isRouteSupported(int route) {
        // Worked example using the CallAudioState bits (earpiece 1, bluetooth 2, wired headset 4,
        // speaker 8): for a mask of 9 (earpiece and speaker), 9 & 2 = 0, which differs from 2, so
        // bluetooth is reported unsupported.
        return route == (AudioRouteType.instance.audioState.getSupportedRouteMask() & route);
    }

    /**
     * A click on id 10 lands here. It only asks the presenter for the one-way video change.
     */
    public void endCall() {
        this.presenter.onChangeToOnewayVideoClicked();
    }

    public void clear() {
    }

    @Override
    public void onStart() {
        log(" onStart");
        super.onStart();
        // Paired with onStop, which clears the helper's listener field directly instead of
        // removing it by reference.
        PhoneRecordHelper.SingletonHolder.INSTANCE.addUpdateListener(this.recordStateListener);
    }

    @Override
    public void onStop() {
        log(" onStop");
        super.onStop();
        // Closes an open route popup so it is not left showing after the fragment stops.
        if (!(this.audioRoutePopup == null || !this.audioRoutePopup.isShowing())) {
            this.audioRoutePopup.dismiss();
        }
        PhoneRecordHelper.SingletonHolder.INSTANCE.listener = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean isSpeaker = false;
        int route;
        switch (menuItem.getItemId()) {
            case R.id.audio_mode_another_bluetooth:
            case R.id.audio_mode_bluetooth:
                try {
                    // With no device list, only the generic bluetooth route is requested. With
                    // an empty list nothing happens. With exactly one device, that device is used
                    // whichever bluetooth item was picked.
                    if (this.devices == null) {
                        if (this.presenter != null) {
                            this.presenter.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
                            break;
                        }
                    } else if (this.devices.size() <= 1) {
                        if (this.devices.size() != 1) {
                            return true;
                        }
                        BluetoothDevice bluetoothDevice = this.devices.get(0);
                        if (this.presenter != null) {
                            this.presenter.setBluetoothAudioRoute(bluetoothDevice);
                        }
                        return true;
                    } else if (menuItem.getItemId() == R.id.audio_mode_bluetooth) {
                        // With two or more devices, the plain bluetooth item picks the first
                        // device and the "another" item picks the second. Devices past index 1
                        // cannot be chosen here.
                        BluetoothDevice device = this.devices.get(0);
                        Logger.debugFor(this, "device: " + device);
                        if (this.presenter != null) {
                            this.presenter.setBluetoothAudioRoute(device);
                            return true;
                        }
                    } else if (menuItem.getItemId() == R.id.audio_mode_another_bluetooth) {
                        BluetoothDevice anotherDevice = this.devices.get(1);
                        Logger.debugFor(this, "anotherDevice: " + anotherDevice);
                        if (this.presenter != null) {
                            this.presenter.setBluetoothAudioRoute(anotherDevice);
                            return true;
                        }
                    }
                } catch (Exception unused) {
                    // Bluetooth route switching failures are ignored.
                }
                break;
            default:
                // Speaker maps to ROUTE_SPEAKER. Every other item maps to ROUTE_WIRED_OR_EARPIECE,
                // so the platform chooses between them.
                if (menuItem.getItemId() == R.id.audio_mode_speaker) {
                    isSpeaker = true;
                }
                if (isSpeaker) {
                    route = CallAudioState.ROUTE_SPEAKER;
                } else {
                    route = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                }
                if (this.presenter != null) {
                    this.presenter.setAudioRoute(route);
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the popup from the current context field. Calling this before onCreateView therefore
     * hands the popup a null context.
     */
    public void setCallInfo(AudioRoutePresenter audioRoutePresenter) {
        this.presenter = audioRoutePresenter;
        this.audioRoutePopup = new AudioRoutePopup(this.context, this.presenter);
    }

    /**
     * Detaches the fragment from the layout and clears every click flag, so each button reports
     * its analytics click again after this.
     */
    public void reset() {
        Logger.info(TAG, "reset");
        this.buttonsLayout.clearCallButtonFragment();
        this.muteClicked = false;
        this.audioRouteClicked = false;
        this.dialpadClicked = false;
        this.recordClicked = false;
        this.addCallClicked = false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Logger.debug(TAG, "onClick buttonId: " + id);
        switch (id) {
            case 0:
                // The last argument differs per button. The flag guard keeps it to one report per
                // reset.
                if (AnalyticsHelper.getInstance() != null && !this.audioRouteClicked) {
                    this.audioRouteClicked = true;
                    AnalyticsHelper.getInstance().reportValue("phone.button", "click", "2");
                }
                // With bluetooth available, a popup lets the user choose among routes. Otherwise
                // the tap just toggles the speaker.
                if (isRouteSupported(CallAudioState.ROUTE_BLUETOOTH)) {
                    if (this.audioRoutePopup != null) {
                        int yOffset = 0;
                        int xOffset = 0;
                        // Without a context the popup opens with zero offsets.
                        if (this.context != null) {
                            xOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.op_audio_route_selector_overflow_menu_xoff);
                            yOffset = this.context.getResources().getDimensionPixelOffset(R.dimen.op_audio_route_selector_overflow_menu_yoff);
                        }
                        this.audioRoutePopup.showAsDropDown(this.buttonsLayout.findViewById(0), xOffset, yOffset);
                        this.audioRoutePopup.refresh();
                    }
                } else if (this.presenter != null) {
                    this.presenter.toggleSpeakerphone();
                }
                break;
            case 1:
                if (AnalyticsHelper.getInstance() != null && !this.dialpadClicked) {
                    this.dialpadClicked = true;
                    AnalyticsHelper.getInstance().reportValue("phone.button", "click", "3");
                }
                if (this.presenter != null) {
                    // This does not change the dialpad button's selection;
                    // onInCallScreenDialpadVisibilityChange sets it.
                    boolean show = !isButtonSelected(1);
                    this.presenter.showDialpad(show);
                    this.buttonsLayout.setVideoButtonsHidden(show);
                }
                break;
            case 2:
                if (AnalyticsHelper.getInstance() != null && !this.muteClicked) {
                    this.muteClicked = true;
                    AnalyticsHelper.getInstance().reportValue("phone.button", "click", "1");
                }
                if (this.presenter != null) {
                    // The mute button's selection is left to setMute, which the presenter drives.
                    this.presenter.setMute(!isButtonSelected(2), true);
                }
                break;
            case 3:
                if (AnalyticsHelper.getInstance() != null && !this.recordClicked) {
                    this.recordClicked = true;
                    AnalyticsHelper.getInstance().reportValue("phone.button", "click", "4");
                }
                // The value is read once, so exactly one of the two branches below runs. When
                // recording is off, the settings screen opens with request 1001, and
                // onActivityResult starts recording if the user turned it on.
                boolean isCallRecordingEnabled = PhoneUtils.isRecordEnabled();
                if (!isCallRecordingEnabled) {
                    Intent intent = new Intent("com.ixlalor.dialer.action.AUTO_RECORDING_SETTINGS");
                    intent.putExtra("RECORD_SWITCH_RESULT", true);
                    startActivityForResult(intent, 1001);
                }
                if (isCallRecordingEnabled) {
                    PhoneRecordHelper.SingletonHolder.INSTANCE.startOrPauseRecording(false);
                }
                break;
            case 4:
                if (this.presenter != null) {
                    this.presenter.sendRttRequest();
                }
                break;
            case 5:
                if (AnalyticsHelper.getInstance() != null && !this.addCallClicked) {
                    this.addCallClicked = true;
                    AnalyticsHelper.getInstance().reportValue("phone.button", "click", "5");
                }
                if (this.presenter != null) {
                    this.presenter.onAddCallClicked();
                }
                break;
            case 6:
                if (this.presenter != null) {
                    this.presenter.onMergeClicked();
                }
                // Disabled even without a presenter, so a second tap cannot reach onMergeClicked
                // until enableButton(6, true) runs.
                this.buttonsLayout.findViewById(6).setEnabled(false);
                break;
            case 7:
                if (this.presenter != null) {
                    Logger.debug(TAG, "holdClicked " + !isButtonSelected(7));
                    // Requests the opposite of the hold button's current selection. setHold later
                    // mirrors the real state.
                    this.presenter.onHoldClicked(!isButtonSelected(7));
                }
                break;
            case 8:
                if (this.presenter != null) {
                    this.presenter.onSwapClicked();
                }
                break;
            case 9:
                onUpgradeClicked();
                break;
            case 10:
                endCall();
                break;
            default:
                break;
        }
        // Runs for every click, unknown ids included. FLAG_IGNORE_GLOBAL_SETTING makes the feedback
        // fire even when haptics are off globally.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // initViews needs both the inflated layout and a non-null context for resources and button
        // construction, so the context is taken from the view before that call.
        View view = layoutInflater.inflate(R.layout.op_call_button_fragment, viewGroup, false);
        this.context = view.getContext();
        Preconditions.checkNotNull(this.context);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        int buttonCount;
        Resources resources = this.context.getResources();
        this.buttonsLayout = (OPCallButtonsLayout) view.findViewById(R.id.callButtons);
        this.buttonsLayout.setCallButtonFragment(this);
        this.buttonsLayout.findVideoButtons(view);
        // The in-call state picks which call to read: outgoing or pending outgoing, active, or
        // incoming. Any other state leaves call null.
        InCallPresenter.InCallState callState = InCallPresenter.getInstance().inCallState;
        if (callState == InCallPresenter.InCallState.OUTGOING || callState == InCallPresenter.InCallState.PENDING_OUTGOING) {
            this.call = CallManager.instance.getOutgoingCall();
        } else if (callState == InCallPresenter.InCallState.INCALL) {
            this.call = CallManager.instance.getActiveCall();
        } else if (callState == InCallPresenter.InCallState.INCOMING) {
            this.call = CallManager.instance.getIncomingCall();
        }
        if (this.call != null) {
            this.number = this.call.getNumber();
        } else if (RapidDisplayManager.isActive || DialerDataCache.isUstMode) {
            this.number = RapidDisplayManager.name;
        }
        boolean isVoiceRecordingSupported = PhoneUtils.isVoiceRecordingSupported();
        Logger.debug(TAG, "isShowRtt call: " + this.call);
        // RTT is offered when it is enabled and available, or for emergency calls.
        boolean isShowRtt;
        if (this.call != null) {
            // A call that disallows or hides RTT never shows the button, whatever the RTT settings
            // say.
            if (this.call.isRttDisallowed() || this.call.isRttHidden()) {
                isShowRtt = false;
            } else {
                isShowRtt = (CallNumbers.isRttEnabled(this.context) && CallNumbers.isRttAvailable(this.context))
                        || (this.call.isEmergencyCall && CallNumbers.isRttAvailable(this.context))
                        || (DialerDataCache.isUstMode && this.call.isEmergencyCall && CallNumbers.isRttEnabled(this.context) && !CallNumbers.isRttRestricted(this.context));
            }
        } else if (TextUtils.isEmpty(this.number)) {
            isShowRtt = false;
        } else {
            // With no call but a number, the emergency test checks the number itself against local
            // emergency numbers.
            boolean isLocalEmergencyNumber = PhoneNumberUtils.isLocalEmergencyNumber(this.context, this.number);
            isShowRtt = (CallNumbers.isRttEnabled(this.context) && CallNumbers.isRttAvailable(this.context))
                    || (isLocalEmergencyNumber && CallNumbers.isRttAvailable(this.context))
                    || (DialerDataCache.isUstMode && isLocalEmergencyNumber && CallNumbers.isRttEnabled(this.context) && !CallNumbers.isRttRestricted(this.context));
        }
        // The hold button is omitted in Usv mode.
        boolean showHold = !DialerDataCache.isUsvMode;
        StringBuilder sb = new StringBuilder();
        sb.append("initViews showRecorder: ");
        sb.append(isVoiceRecordingSupported);
        sb.append(" showRtt: ");
        sb.append(isShowRtt);
        Logger.debug(TAG, sb.toString());
        // Speaker, dialpad, mute and add call are always present, giving a base of 4. Record, RTT
        // and hold each add one. Example: recording supported, RTT hidden, hold shown gives 5 + 1
        // = 6 buttons, with ids 0, 1, 2, 3, 5 and 7, matching the addView calls below.
        if (isVoiceRecordingSupported) {
            buttonCount = 5;
        } else {
            buttonCount = 4;
        }
        if (isShowRtt) {
            buttonCount++;
        }
        if (showHold) {
            buttonCount++;
        }
        // The count is set before any addView so the layout can size its grid, and
        // updateGridLayoutParams runs only after every button is added.
        this.buttonsLayout.setViewCount(buttonCount);
        this.buttonsLayout.addView(createButton(resources, 0));
        this.buttonsLayout.addView(createButton(resources, 1));
        this.buttonsLayout.addView(createButton(resources, 2));
        if (isVoiceRecordingSupported) {
            this.buttonsLayout.addView(createButton(resources, 3));
        }
        if (isShowRtt) {
            this.buttonsLayout.addView(createButton(resources, 4));
        }
        this.buttonsLayout.addView(createButton(resources, 5));
        if (showHold) {
            this.buttonsLayout.addView(createButton(resources, 7));
        }
        this.buttonsLayout.updateGridLayoutParams();
        // Cleared only after createButton has run, so the record button's enabled state at
        // creation still sees the resolved number.
        this.call = null;
        this.number = null;
    }

    /**
     * Every button sizes itself from the same dimensions and sends clicks to this fragment's
     * onClick, which dispatches on the id set here. Record's enabled state comes from
     * isRecordEnabled, and RTT, add call, merge, hold, swap and both video buttons start disabled
     * until enableButton turns them on. An unknown id returns null.
     */
    public final View createButton(Resources resources, int buttonId) {
        CallButtonView callButtonView = new CallButtonView(this.context);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.op_in_call_button_width);
        layoutParams.height = resources.getDimensionPixelOffset(R.dimen.op_in_call_button_height);
        callButtonView.setLayoutParams(layoutParams);
        callButtonView.setOnClickListener(this);
        callButtonView.setId(buttonId);
        switch (buttonId) {
            case 0:
                callButtonView.setText(R.string.incall_label_speaker);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_speaker_normal);
                break;
            case 1:
                callButtonView.setText(R.string.incall_label_dialpad);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_dialpad_normal);
                break;
            case 2:
                callButtonView.setText(R.string.incall_label_mute);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_mute_normal);
                break;
            case 3:
                callButtonView.setText(R.string.op_on_screen_record_text);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_record_normal);
                callButtonView.setEnabled(isRecordEnabled());
                break;
            case 4:
                callButtonView.setText(R.string.op_incall_label_Rttcall);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_rtt_normal);
                callButtonView.setEnabled(false);
                break;
            case 5:
                callButtonView.setText(R.string.incall_label_add_call);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_addcall_normal);
                callButtonView.setEnabled(false);
                break;
            case 6:
                callButtonView.setText(R.string.incall_label_merge);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_merge_normal);
                callButtonView.setEnabled(false);
                break;
            case 7:
                callButtonView.setText(R.string.incall_label_hold);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_hold_normal);
                callButtonView.setEnabled(false);
                break;
            case 8:
                callButtonView.setText(R.string.incall_label_swap);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_swap_normal);
                callButtonView.setEnabled(false);
                break;
            case 9:
                callButtonView.setText(R.string.incall_label_videocall);
                callButtonView.setBackgroundResource(R.drawable.op_ic_toolbar_video_normal);
                callButtonView.setEnabled(false);
                break;
            case 10:
                callButtonView.setText(R.string.op_oneway_video_cal);
                callButtonView.setBackgroundResource(R.drawable.op_oneway_video_vz);
                callButtonView.setEnabled(false);
                break;
            default:
                callButtonView = null;
                break;
        }
        return callButtonView;
    }

    /**
     * Add call and merge share one view, and hold and swap share another. Switching one to the
     * other rewrites the id, label and icon in place, and only when the target id is not already
     * present. videoSupported matters only for the video ids 9 and 10.
     */
    public void updateButtonState(int buttonId, boolean videoSupported) {
        // Example: with add call showing as id 5, updateButtonState(6, false) renames that view to
        // 6 and shows the merge label and icon. A later updateButtonState(5, false) turns it back.
        // When the target id already exists, nothing changes.
        if (buttonId != 5) {
            if (buttonId == 6) {
                CallButtonView mergeButton = this.buttonsLayout.findViewById(buttonId);
                if (mergeButton == null) {
                    CallButtonView addCallButton = this.buttonsLayout.findViewById(5);
                    if (addCallButton != null) {
                        addCallButton.setId(buttonId);
                        addCallButton.setText(R.string.incall_label_merge);
                        addCallButton.setBackgroundResource(R.drawable.op_ic_toolbar_merge_normal);
                    }
                }
            } else if (buttonId != 7) {
                if (buttonId == 8) {
                    CallButtonView swapButton = this.buttonsLayout.findViewById(buttonId);
                    if (swapButton == null) {
                        CallButtonView holdButton = this.buttonsLayout.findViewById(7);
                        if (holdButton != null) {
                            // The click listener is set again here; the other three conversions
                            // only change the id, label and icon.
                            holdButton.setOnClickListener(this);
                            holdButton.setId(buttonId);
                            holdButton.setText(R.string.incall_label_swap);
                            holdButton.setBackgroundResource(R.drawable.op_ic_toolbar_swap_normal);
                        }
                    }
                } else if (buttonId == 9 || buttonId == 10) {
                    // Ids 9 and 10 go to the layout's video support; the video buttons are not
                    // looked up by id.
                    this.buttonsLayout.setVideoSupport(videoSupported);
                }
            } else if (this.buttonsLayout.findViewById(buttonId) == null) {
                CallButtonView swapButton = this.buttonsLayout.findViewById(8);
                if (swapButton != null) {
                    swapButton.setId(buttonId);
                    swapButton.setText(R.string.incall_label_hold);
                    swapButton.setBackgroundResource(R.drawable.op_ic_toolbar_hold_normal);
                }
            }
        } else if (this.buttonsLayout.findViewById(buttonId) == null) {
            CallButtonView mergeButton = this.buttonsLayout.findViewById(6);
            if (mergeButton != null) {
                mergeButton.setId(buttonId);
                mergeButton.setText(R.string.incall_label_add_call);
                mergeButton.setBackgroundResource(R.drawable.op_ic_toolbar_addcall_normal);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on RESULT_OK for the settings request 1001, and only if recording really
        // is enabled now.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && PhoneUtils.isRecordEnabled()) {
            PhoneRecordHelper.SingletonHolder.INSTANCE.startOrPauseRecording(true);
        }
    }

    /**
     * Maps 0 to the default label and icon, unselected. 1 shows recording, 2 shows paused with the
     * pause icon, and 3 shows waiting, all three selected. Any other value is logged and drawn as
     * the default. Example: state 2 gives the pause text, the pause icon and selected true.
     */
    public final void setRecordState(int state) {
        Logger.info(TAG, "dealWithRecordStateChange recordState: " + state);
        boolean selected = false;
        int textResId = R.string.op_record_state_default;
        int backgroundResId = R.drawable.op_ic_toolbar_record_normal;
        if (state != 0) {
            if (state == 1) {
                textResId = R.string.op_record_state_recording;
                selected = true;
            } else if (state == 2) {
                textResId = R.string.op_record_state_pause;
                selected = true;
                backgroundResId = R.drawable.op_ic_toolbar_record_pause_normal;
            } else if (state != 3) {
                Logger.info(TAG, "dealWithRecordStateChange error state: " + state);
            } else {
                textResId = R.string.op_record_state_waiting;
                selected = true;
            }
        }
        updateRecordView(backgroundResId, textResId, selected, true);
    }

    public static void updateAudioButtons(OPCallButtonFragment fragment) {
        // Both masks are read from AudioRouteType.instance, not from any state passed in.
        boolean bluetoothSupported = fragment.isRouteSupported(CallAudioState.ROUTE_BLUETOOTH);
        boolean speakerSupported = fragment.isRouteSupported(CallAudioState.ROUTE_SPEAKER);
        boolean audioButtonChecked = true;
        boolean showHandsetIcon = false;
        boolean showBluetoothIcon = false;
        boolean showSpeakerphoneIcon = false;
        boolean showWiredHeadsetIcon = false;
        boolean showSpeakerIcon = false;
        int labelResId = R.string.audioroute_speaker;
        // With bluetooth available, the button stays selected and its icon and label follow the
        // current route: bluetooth, speaker, wired headset, or handset for anything else. Example:
        // current route earpiece (1) gives the handset icon, the phone label and selected. Speaker
        // keeps the default speaker label.
        if (bluetoothSupported) {
            Logger.debugFor(fragment, "bluetoothSupported");
            if (fragment.isCurrentRoute(CallAudioState.ROUTE_BLUETOOTH)) {
                labelResId = R.string.audioroute_bluetooth;
                showBluetoothIcon = true;
            } else if (fragment.isCurrentRoute(CallAudioState.ROUTE_SPEAKER)) {
                showSpeakerIcon = true;
            } else if (fragment.isCurrentRoute(CallAudioState.ROUTE_WIRED_HEADSET)) {
                labelResId = R.string.audioroute_headset;
                showWiredHeadsetIcon = true;
            } else {
                labelResId = R.string.audioroute_phone;
                showHandsetIcon = true;
            }
        } else if (speakerSupported) {
            audioButtonChecked = fragment.isCurrentRoute(CallAudioState.ROUTE_SPEAKER);
            showSpeakerphoneIcon = true;
        } else {
            audioButtonChecked = false;
            showSpeakerphoneIcon = true;
        }
        Logger.debugFor(fragment, "updateAudioButtonsDirectly audioButtonChecked: " + audioButtonChecked + " ,showHandsetIcon: " + showHandsetIcon + " ,showBluetoothIcon: " + showBluetoothIcon + " ,showSpeakerphoneIcon: " + showSpeakerphoneIcon + " ,showWiredHeadsetIcon: " + showWiredHeadsetIcon + " ,showSpeakerIcon: " + showSpeakerIcon);
        // showSpeakerphoneIcon is only logged. Both non-bluetooth cases fall to the final branch
        // and get the default speaker icon.
        CallButtonView findViewById = fragment.buttonsLayout.findViewById(0);
        if (showBluetoothIcon) {
            findViewById.setBackgroundResource(R.drawable.op_ic_toolbar_audio_bluetooth_normal);
        } else if (showWiredHeadsetIcon) {
            findViewById.setBackgroundResource(R.drawable.op_ic_toolbar_audio_wired_headset_normal);
        } else if (showSpeakerIcon) {
            findViewById.setBackgroundResource(R.drawable.op_ic_toolbar_audio_speaker_normal);
        } else if (showHandsetIcon) {
            findViewById.setBackgroundResource(R.drawable.op_ic_toolbar_audio_phone_normal);
        } else {
            findViewById.setBackgroundResource(R.drawable.op_ic_toolbar_speaker_normal);
        }
        findViewById.setSelected(audioButtonChecked);
        // The label is set only when a context is available.
        if (fragment.context != null) {
            findViewById.setText(fragment.context.getResources().getString(labelResId));
        }
    }

    public void onUpgradeClicked() {
        if (DialerDataCache.isUsvMode && !DeviceUtils.isMobileDataEnabled(this.context)) {
            // Upgrading without mobile data is not possible, so the user is asked to turn it on.
            Toast.makeText(this.context, R.string.turn_on_mobile_data, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.presenter != null) {
            this.presenter.onChangeToVideoClicked();
        }
    }

    /**
     * Debounces redraws. Removing pending messages before sending means a burst of changes yields
     * one redraw, 100 ms after the last. The callAudioState argument is not read, while the popup
     * refreshes at once.
     */
    public void onAudioStateChanged(CallAudioState callAudioState) {
        Message message = Message.obtain();
        message.what = 10001;
        this.handler.removeMessages(10001);
        this.handler.sendMessageDelayed(message, 100L);
        if (this.audioRoutePopup != null) {
            this.audioRoutePopup.refresh();
        }
    }

    public void onInCallScreenDialpadVisibilityChange(final boolean visible) {
        Logger.debug(TAG, "onInCallScreenDialpadVisibilityChange " + visible);
        // Selection follows visibility at once, and the video buttons hide or reappear 300 ms
        // later through a post on the layout.
        CallButtonView findViewById = this.buttonsLayout.findViewById(1);
        if (findViewById != null) {
            findViewById.setSelected(visible);
        }
        this.buttonsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                OPCallButtonFragment.this.buttonsLayout.setVideoButtonsHidden(visible);
            }
        }, 300L);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Logger.debugFor(this, "onActivityCreated");
        // The first audio button draw is delayed 100 ms and runs on the UI thread.
        ThreadUtils.postDelayedOnUiThread(new Runnable() {
            @Override
            public void run() {
                OPCallButtonFragment.updateAudioButtons(OPCallButtonFragment.this);
            }
        }, 100L);
    }

    public void showCallButtons(boolean show) {
        if (getView() != null) {
            // INVISIBLE hides the buttons but keeps their space in the layout. Nothing happens
            // before a view exists.
            getView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Redraws the route and mute buttons from the present audio state. */
    public void updateButtonStates() {
        // Only the audio route button, id 0, is redrawn. Mute state comes through setMute.
        updateAudioButtons(this);
    }
}
