/*
 * Runs the in-call video screen. It inflates a portrait or landscape layout and wires its buttons
 * to a call-actions presenter, an audio-route presenter and a VideoCallPresenter (the generic
 * callPresenter, cast). It lays out the remote and local texture views so that one fills the
 * screen and the other sits in a small window the user can drag. Much of the state is shared
 * through the InCallPresenter singleton (hold, preview size, preview visibility, surface-click
 * flags), so many methods read and write the same flags. Setup must run in order: onCreate gets
 * the action and audio presenters, onCreateView finds the views, and onViewCreated creates
 * callPresenter; any method that casts callPresenter needs all three to have run. In isUsvMode,
 * onResume registers a mobile-data observer and a broadcast receiver, onPause unregisters them,
 * and they raise dialogs about data limits and Wi-Fi loss.
 */
package app.incall.videocall.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telecom.CallAudioState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialer.cache.DialerDataCache;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.incall.InCallPresenter;
import app.incall.VideoCallPresenter;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.events.IncallEvents;
import app.incall.hold.OnHoldBannerFragment;
import app.incall.primary.ContactGridManager;
import app.incall.screen.protocol.AudioRouteListener;
import app.incall.screen.protocol.AudioRoutePresenter;
import app.incall.screen.protocol.AudioRouteView;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallActionsView;
import app.incall.screen.protocol.CallNumberInfo;
import app.incall.screen.protocol.InCallView;
import app.incall.screen.protocol.NumberSource;
import app.incall.screen.protocol.CallState;
import app.incall.screen.protocol.SecondaryCall;
import a.c.f.incall.AudioRoutePopup;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.incall.video.impl.VideoSessionImpl;
import app.incall.video.protocol.VideoCallPresenterBase;
import app.incall.video.protocol.VideoCallPresenterFactory;
import app.incall.video.protocol.VideoCallView;

import app.core.feature.reflect.MethodInvoker;

import app.res.drawable3.util.CarrierUtils;

import com.android.incallui.InCallActivity;
import com.android.incallui.oneplus.OPVideoCheckableImageView;
import com.ixlalor.dialer.R;

import android.widget.Toast;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Iterator;

/**
 * Implements many callback interfaces so that each presenter can call back into one object;
 * getInCallScreenFragment, getCallFragment and getFragment all return this same fragment.
 */
public class VideoCallFragment extends Fragment implements InCallView,
        AudioRouteListener, VideoCallView, View.OnClickListener,
        PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener, IncallEvents, View.OnSystemUiVisibilityChangeListener {

    /**
     * Prefixed to the method name in every DebugLog tag, for example TAG + ".onResume".
     */
    private static final String TAG = "OPVideoCallFragment";

    /**
     * Bundle key that newInstance writes and getCallId reads back.
     */
    private static final String ARG_CALL_ID = "call_id";
    /**
     * Debounce window for audio-route refreshes: scheduleAudioRouteUpdate and setAudioState each
     * drop any pending refresh before posting a new one, so a burst of changes less than 100 ms
     * apart produces a single refresh.
     */
    private static final int AUDIO_ROUTE_REFRESH_DELAY_MS = 100;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_RESPONSE = 1;
    /**
     * The handler's handleMessage does not check message.what, so this value only matters for
     * removeMessages, which cancels an earlier pending refresh.
     */
    private static final int MESSAGE_UPDATE_AUDIO_ROUTE = 10001;
    /**
     * Radius that updateRemoteOffView passes to updateBlurredImageView for the remote snapshot;
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Radius that updatePreviewOffView passes to updateBlurredImageView for the local preview
     * snapshot.
     */
    private static final float BLUR_RADIUS_BOX = 16f;
    /**
     * Snapshot scale for updateBlurredImageView; 1 makes the bitmap the same size as the texture
     * view.
     */
    private static final float SCALE_BOX = 1f;

    public TextView remoteVideoOffText;
    public ImageView remoteBlurredImageView;
    /** Video call mute overlay UI elements */
    public View previewMuteOverlay;
    public ImageView previewOffOverlay;
    public ImageView previewBlurredImageView;
    public View videoControls;
    public View videoControlsContainer;
    public TextureView previewTexture;
    public TextureView remoteTexture;
    /**
     * Last remote-visibility request from showVideoViews; updateRemoteOffView treats the remote as
     * off when this is false or the call is remotely held.
     */
    public boolean showRemoteVideo;
    /**
     * Computed in showVideoViews as the requested preview flag and not
     * InCallPresenter.previewHidden; updatePreviewOffView passes it as the privacy flag that hides
     * the blurred snapshot.
     */
    public boolean showPreviewVideo;
    /**
     * Last fullscreen mode applied by updateFullscreenAndGreenScreenMode; a later request with the
     * same values returns early.
     */
    public boolean isInFullscreenMode;
    /**
     * Last green-screen mode applied; enterGreenScreenMode and updateRemoteTextureView also branch
     * on it in landscape to choose between fitting width and fitting height.
     */
    public boolean isInGreenScreenMode;
    /**
     * False until updateFullscreenAndGreenScreenMode first applies modes, so the first call never
     * takes the early no-change return.
     */
    public boolean hasInitializedScreenModes;
    /**
     * Set by showVideoViews from isRemoteSwitched and combined with InCallPresenter.isHold in
     * isOnHold.
     */
    public boolean isRemotelyHeld;
    /**
     * Stored by showButton for id 5 and read only when showOverflowPopup decides whether to show
     * the add-call item.
     */
    public boolean isAddCallButtonVisible;
    /**
     * Stored by showButton for id 21 and read when showOverflowPopup decides whether to show the
     * voice-call item.
     */
    public boolean isVoiceCallButtonVisible;
    /**
     * Pointer position at touch-down; onSurfaceTouchMove and onSurfaceTouchUp measure drag
     * distances from it.
     */
    public float touchDownX;
    public float touchDownY;
    /** Variables for storing transition dimensions */
    public int maxYDist;
    public int minYDist;
    public int maxXDist;
    public int minXDist;
    /**
     * Dim layer over the video: hidden in fullscreen, and setCallState picks its colour from the
     * call state.
     */
    public View containerMask;
    /** Specifies whether audio route button in the call screen should be enabled */
    public boolean isControlsEnabled;
    /**
     * Call-actions presenter taken from the parent CallActionsView in onCreate; it handles end
     * call and the in-call screen lifecycle (ready, resumed, paused, unready).
     */
    public CallActionsPresenter videoCallPresenter;
    /**
     * Created once in onCreateView; holds the contact card, top button area, info banner and
     * remote-held indicator that this fragment animates and toggles.
     */
    public ContactGridManager previewViewHelper;
    /** The presenter for VideoCallView */
    public VideoCallPresenterBase callPresenter;
    /**
     * Holds secondary-call info that arrived before the fragment was added; onAttach replays it
     * through setSecondary.
     */
    public SecondaryCall pendingSecondaryInfo;
    /**
     * Taken from the parent AudioRouteView in onCreate; despite its name it also handles camera
     * toggle, video pause, mute, hold, add, merge and swap.
     */
    public AudioRoutePresenter audioRoutePresenter;
    /**
     * Stored by setPrimary only in isUstOrUsv; updateRemoteOffView reads its photo while on hold.
     */
    public NumberSource primaryInfo;
    public View endCallButtonContainer;
    /**
     * Null until finishLoadProfile runs; while null, setVideoPaused leaves the preview-off icon as
     * already set.
     */
    public Boolean hasProfilePhoto;
    /** Video call end call button UI elements */
    public View endCallButton;
    public ImageButton changeToVoiceButton;
    /** Orientation at the time the fragment was created */
    public int orientation;
    public ImageView overflowButton;
    /** AudioRoute popup shows supported AudioRoutes */
    public AudioRoutePopup audioRoutePopup;
    public PopupMenu secondaryMenu;
    /**
     * Built the first time showOverflowPopup runs and reused afterwards; onStop dismisses it.
     */
    public PopupMenu overflowMenu;
    public View remoteVideoContainer;
    public ImageView remoteOffOverlay;
    public View remoteOffOverlayBackground;
    public View previewVideoContainer;
    public View previewDeleteButton;
    public View previewOffOverlayBackground;
    /** Video call speaker toggle button UI elements */
    public OPVideoCheckableImageView speakerButton;
    /** Video call mute toggle button UI elements */
    public OPVideoCheckableImageView muteButton;
    /** Video call mute video toggle button UI elements */
    public OPVideoCheckableImageView muteVideoButton;
    public ImageButton switchVideoButton;
    public View switchOnHoldView;
    /**
     * System.nanoTime of the last switch-camera tap, used for the 300 ms debounce in onClick;
     * updated even when a tap is ignored.
     */
    public long lastSwitchClickTime;
    /**
     * Holds only the Wi-Fi handover dialog, so a new handover dialog first dismisses the previous
     * one.
     */
    public AlertDialog alertDialog;
    /**
     * Posted 2000 ms after onVideoScreenStart and removed in onVideoScreenStop.
     */
    public final Runnable cameraPermissionRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * delivers the debounced audio-route refresh there.
     */
    public Handler handler;
    /**
     * Registered on the global "mobile_data" setting in onResume, only in isUsvMode.
     */
    public final ContentObserver mobileDataObserver;
    /**
     * Registered in onResume only in isUsvMode; each branch below also requires isUsvMode, and the
     * first matching branch wins.
     */
    public final BroadcastReceiver networkReceiver;

    /**
     * Builds the callbacks stored in the final fields; no view exists yet, so the callbacks only
     * touch views when they run later.
     */
    public VideoCallFragment() {
        new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int centerX = view.getWidth() / 2;
                int centerY = view.getHeight() / 2;
                int radius = Math.min(centerX, centerY);
                outline.setOval(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            }
        };
        lastSwitchClickTime = 0L;
        alertDialog = null;
        // Asks for camera permission only if the presenter says the dialog should be shown;
        // requestCameraPermission itself does nothing once the permission is held.
        cameraPermissionRunnable = new Runnable() {

            @Override
            public void run() {
                if (((VideoCallPresenter) callPresenter).shouldShowCameraPermissionDialog()) {
                    DebugLog.info(TAG
                            + ".cameraPermissionDialogRunnable", "showing dialog");
                    requestCameraPermission();
                }
            }
        };
        // Any message refreshes the audio-route button, because the message kind is not checked.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                refreshAudioRoute(VideoCallFragment.this);
            }
        };
        // The observer's callbacks are delivered on the handler passed here, which is bound to the
        // constructing thread's looper.
        mobileDataObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange, final Uri uri) {
                if (selfChange && getCallId().equals(3)) {
                    showDataLimitDialog(VideoCallFragment.this);
                }
            }
        };
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String action = intent.getAction();
                // Traffic alarm while not on Wi-Fi: pauses both video streams, then asks the user
                // whether to keep using mobile data.
                if (DialerDataCache.isUsvMode
                        && action.equalsIgnoreCase("com.ixlalor.security.network.trafficalarm.ten_percent_alarm")
                        && !previewViewHelper.isCallOnWifi()) {
                    VideoCallFragment fragment = VideoCallFragment.this;
                    // Arguments (false, false, true) hide preview and remote video and mark the
                    // call as remotely held while the dialog is up.
                    fragment.showVideoViews(false, false, true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setMessage(R.string.vzw_alert_me_limit);
                    builder.setNegativeButton(R.string.vzw_limit_mobile_positive, new DataAlertPositiveListener(fragment));
                    builder.setPositiveButton(R.string.vzw_limit_mobile_negative, new DataAlertNegativeListener(fragment));
                    builder.create().show();
                } else if (DialerDataCache.isUsvMode
                        && action.equalsIgnoreCase("com.ixlalor.security.network.trafficalarm.running_out_data")
                        && !previewViewHelper.isCallOnWifi()) {
                    // Running-out-of-data alarm while not on Wi-Fi uses the same dialog as the
                    // mobile-data observer.
                    showDataLimitDialog(VideoCallFragment.this);
                } else if (DialerDataCache.isUsvMode && action != null
                        && action.equalsIgnoreCase("com.android.dialer.action.END_CALL")) {
                    // Mirrors the end-call button in onClick, including clearing the
                    // "is_video_call" secure setting.
                    videoCallPresenter.onEndCallClicked();
                    ((VideoCallPresenter) callPresenter).onUserInteraction();
                    Settings.Secure.putInt(context.getContentResolver(), "is_video_call", 0);
                } else if (DialerDataCache.isUsvMode && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        Call2 call = CallManager.instance.getFirstCall();
                        boolean isWifiAvailable = IntentLauncher.isWifiConnected(context);
                        if (call != null && call.isWifiCall() && !isWifiAvailable) {
                            VideoCallFragment fragment = VideoCallFragment.this;
                            // Dismisses any earlier handover dialog so at most one is stored and
                            // shown at a time.
                            if (fragment.alertDialog != null) {
                                fragment.alertDialog.dismiss();
                            }
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.getActivity());
                            builder2.setTitle(R.string.vzw_low_wifi_signal_title);
                            builder2.setMessage(R.string.vzw_wifi_to_lte_handover_message);
                            builder2.setPositiveButton(R.string.vzw_low_Wifi_signal_positive_button,
                                    new WifiHandoverPositiveListener(fragment));
                            builder2.setNegativeButton(R.string.vzw_limit_mobile_negative, new WifiHandoverNegativeListener(fragment));
                            fragment.alertDialog = builder2.create();
                            fragment.alertDialog.show();
                        }
                    }
                }
            }
        };
    }

    /**
     * Creates a new video call fragment.
     *
     * @param callId the id of the call shown by this fragment
     * @return a fragment holding the given call id
     */
    public static VideoCallFragment newInstance(String callId) {
        // The call id is checked for null before it is stored in the arguments that getCallId
        // reads later.
        Bundle b = new Bundle();
        Preconditions.checkNotNull(callId);
        b.putString(ARG_CALL_ID, callId);

        VideoCallFragment newInstance = new VideoCallFragment();
        newInstance.setArguments(b);
        return newInstance;
    }

    /** Updates the visibility and titles of the overflow menu items. */
    public void showOverflowPopup() {
        // Themed context so the popup takes the in-call popup menu style.
        final Context context = new ContextThemeWrapper(getActivity(),
                R.style.InCallPopupMenuStyle);

        // The menu is inflated only once; later calls only recompute visibility and titles, so
        // every item id looked up below must exist in op_incall_over_flow_menu.
        if (overflowMenu == null) {
            overflowMenu = new PopupMenu(context, overflowButton, Gravity.END);
            getActivity().getMenuInflater().inflate(R.menu.op_incall_over_flow_menu, overflowMenu.getMenu());
        }
        // Listeners are set again on every call; this fragment handles both clicks and dismissal.
        overflowMenu.setOnMenuItemClickListener(this);
        overflowMenu.setOnDismissListener(this);
        final Menu menu = overflowMenu.getMenu();

        final MenuItem overFlowAddCall = menu
                .findItem(R.id.over_flow_add_call);
        final MenuItem overFlowMergeCall = menu
                .findItem(R.id.over_flow_merge_call);
        final MenuItem overFlowSwapCall = menu
                .findItem(R.id.over_flow_swap_call);
        final MenuItem overFlowHold = menu.findItem(R.id.over_flow_hold);
        final MenuItem overFlowShowMyView = menu
                .findItem(R.id.over_flow_show_my_view);
        final MenuItem vocicCallFlow = menu.findItem(R.id.over_flow_voice_call);
        boolean showSwapOption = false;
        boolean showMergeOption = false;
        // Swap and merge are only offered when there are both an active and a background call.
        Call2 activeCall = CallManager.instance.getActiveCall();
        Call2 backgroundCall = CallManager.instance.getBackgroundCall();
        // Swap needs both an active and a background call; merge also needs CallManager.canMerge.
        // With only an active call both items stay hidden.
        if (activeCall != null && backgroundCall != null) {
            showSwapOption = true;
            showMergeOption = CallManager.instance.canMerge();
        }
        Logger.debug(this, "showSwapOption: " + showSwapOption
                + " , showMergeOption: " + showMergeOption);

        overFlowMergeCall.setVisible(showMergeOption);
        overFlowSwapCall.setVisible(showSwapOption);

        final MenuItem showKeypad = menu
                .findItem(R.id.over_flow_show_key_pad);

        // Keypad item is hidden in isUstMode, in isSprint, when the orientation recorded in
        // onCreate is not portrait, or when the keypad is disabled.
        showKeypad.setVisible(!DialerDataCache.isUstMode && !DialerDataCache.isSprint
                && orientation == Configuration.ORIENTATION_PORTRAIT
                && !InCallPresenter.getInstance().isKeypadDisabled());

        // send message is offered in VZW mode only
        final MenuItem showMessage = menu
                .findItem(R.id.over_flow_show_send_message);
        showMessage.setVisible(DialerDataCache.isUsvMode);

        // Adding a call is blocked for some operators.
        VideoCallPresenter presenter = (VideoCallPresenter) callPresenter;
        boolean isAddCallBlocked = false;
        // With no presenter context or no telephony manager the check is skipped, and adding a
        // call stays unblocked.
        if (presenter.context != null) {
            TelephonyManager telephonyManager = presenter.telephonyManager;
            if (telephonyManager != null) {
                Call2 primaryCall = presenter.primaryCall;
                String operator;
                if (primaryCall != null) {
                    operator = CarrierUtils.getSimOperator(telephonyManager, primaryCall.getAccountHandle());
                } else {
                    operator = "";
                }
                Logger.debug(presenter, "operator= " + operator);
                Iterator<String> iterator = presenter.addCallBlockedOperators.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(operator, iterator.next())) {
                        isAddCallBlocked = true;
                        break;
                    }
                }
            }
        }
        // Add call is shown only when the operator is not blocked, showButton id 5 allowed it, and
        // PhoneUtils reports that a call can be added and is not restricted.
        overFlowAddCall.setVisible(!isAddCallBlocked
                && isAddCallButtonVisible
                && PhoneUtils.canAddCall(InCallAppInitializer.getAppContext())
                && !PhoneUtils.isAddCallRestricted(InCallAppInitializer.getAppContext()));

        // Holding is blocked in VZW mode and for some operators.
        boolean isTmo;
        if (!DialerDataCache.isUsvMode) {
            VideoCallPresenter holdPresenter = (VideoCallPresenter) callPresenter;
            boolean isHoldBlocked = false;
            if (holdPresenter.context != null) {
                TelephonyManager telephonyManager = holdPresenter.telephonyManager;
                if (telephonyManager != null) {
                    String operator = "";
                    Call2 primaryCall = holdPresenter.primaryCall;
                    if (primaryCall != null) {
                        operator = CarrierUtils.getSimOperator(telephonyManager, primaryCall.getAccountHandle());
                    }
                    Logger.debug(holdPresenter, "operator= " + operator);
                    Iterator<String> iterator = holdPresenter.holdBlockedOperators.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(operator, iterator.next())) {
                            isHoldBlocked = true;
                            break;
                        }
                    }
                }
            }
            isTmo = !isHoldBlocked;
        } else {
            isTmo = false;
        }
        overFlowHold.setVisible(isTmo);
        // Voice-call item needs showButton id 21; in isUstMode it is also hidden while the call is
        // on hold.
        vocicCallFlow.setVisible(isVoiceCallButtonVisible && (!DialerDataCache.isUstMode || !isOnHold()));
        // Titles are set only while attached; the visibility above is set even when there is no
        // context.
        final Context localContext = getContext();
        if (localContext != null) {
            // The hold title follows the shared isHold flag, matching onMenuItemClick, which sends
            // !isHold.
            if (InCallPresenter.getInstance().isHold) {
                overFlowHold.setTitle(localContext.getResources().getString(R.string.op_resume));
            } else {
                overFlowHold.setTitle(localContext.getResources().getString(R.string.incall_label_hold));
            }

            // When the preview is on screen, the item reads "hide" and appears only in isUstOrUsv
            // or while the preview is small; otherwise it reads "show" and is always visible.
            if (this.previewVideoContainer.isShown()) {
                overFlowShowMyView.setTitle(localContext.getResources().getString(R.string.op_hide_my_view));
                boolean flag = DialerDataCache.isUstOrUsv || InCallPresenter.getInstance().isPreviewInMinSize;
                overFlowShowMyView.setVisible(flag);
            } else {
                overFlowShowMyView.setTitle(localContext.getResources().getString(R.string.op_show_my_view));
                overFlowShowMyView.setVisible(true);
            }
        }
    }

    /**
     * Debounced refresh: for example three calls 30 ms apart leave one message, handled 100 ms
     * after the last call.
     */
    public final void scheduleAudioRouteUpdate() {
        final Message message = Message.obtain();
        message.what = MESSAGE_UPDATE_AUDIO_ROUTE;
        handler.removeMessages(MESSAGE_UPDATE_AUDIO_ROUTE);
        handler.sendMessageDelayed(message, AUDIO_ROUTE_REFRESH_DELAY_MS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before any view exists; onCreateView and onViewCreated rely on both presenters
        // obtained here.
        super.onCreate(savedInstanceState);
        DebugLog.info(TAG + ".onCreate", null);
        // findParentRequired is used for the call-actions host and findParent for the audio-route
        // view.
        videoCallPresenter = ThreadUtils.findParentRequired(this,
                CallActionsView.class).createPresenterHost();
        audioRoutePresenter = ThreadUtils.findParent(this,
                AudioRouteView.class).createAudioRoutePresenter();
        if (savedInstanceState != null) {
            // Restores audio-route presenter state that onSaveInstanceState saved.
            audioRoutePresenter.onRestoreInstanceState(savedInstanceState);
        }
        // Orientation is captured once here; showOverflowPopup compares against this value, not
        // the live configuration.
        orientation = getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * Static entry point used by the handler to reach updateAudioRouteButton.
     */
    public static void refreshAudioRoute(
            final VideoCallFragment videoCallFragment) {
        videoCallFragment.updateAudioRouteButton();
    }

    @Override
    public void onClick(final View v) {
        // Buttons are matched by identity against the stored view fields, in this order; a click
        // from any other view does nothing.
        if (this.endCallButton == v) {
            DebugLog.info(TAG + ".onClick", "end call button clicked");
            videoCallPresenter.onEndCallClicked();
            ((VideoCallPresenter) callPresenter).onUserInteraction();
            // In isUsvMode the "is_video_call" secure setting is cleared, as in the receiver's
            // end-call branch.
            if (DialerDataCache.isUsvMode) {
                Settings.Secure.putInt(getContext().getContentResolver(), "is_video_call", 0);
            }
        } else if (this.switchVideoButton == v) {
            // Elapsed time in ms is the nanoTime difference divided by 1,000,000. Taps at 0, 200
            // and 400 ms: only the first toggles the camera, because each ignored tap still resets
            // lastSwitchClickTime.
            final long curTime = System.nanoTime();
            // ignore repeated switches within 300 ms
            if ((curTime - lastSwitchClickTime) / 1000000L > 300L) {
                if (switchVideoButton.getDrawable() instanceof Animatable) {
                    Animatable animatable = (Animatable) switchVideoButton.getDrawable();
                    animatable.start();
                }
                audioRoutePresenter.onToggleCameraClicked();
                ((VideoCallPresenter) callPresenter).onUserInteraction();
            }
            // The video call is refreshed through updateVideoCall and the controls are marked
            // touched even for an ignored tap.
            lastSwitchClickTime = curTime;
            VideoCallPresenter presenter = (VideoCallPresenter) callPresenter;
            Call2 primaryCall = presenter.primaryCall;
            if (primaryCall != null) {
                presenter.updateVideoCall(primaryCall.getVideoCall(), true);
            }
            InCallPresenter.getInstance().setVideoControlTouched(true);
        } else if (changeToVoiceButton == v) {
            audioRoutePresenter.onChangeToVoiceClicked();
        } else if (overflowButton == v) {
            Logger.debug(this, "showOverflowPopup...");

            showOverflowPopup();
            if (overflowMenu != null) {
                overflowMenu.show();
            }
        } else if (this.muteVideoButton == v) {
            // The checked state is the current one, so its negation is the requested state;
            // turning video back on without camera permission asks for the permission instead of
            // resuming.
            final boolean isVideoMuted = !this.muteVideoButton.isChecked();
            if (!isVideoMuted && !Logger.hasCameraPermission(getContext())) {
                DebugLog.info(TAG + ".onCheckedChanged",
                        "show camera permission dialog");
                requestCameraPermission();
            } else {
                audioRoutePresenter.onPauseVideoClicked(isVideoMuted);
                ((VideoCallPresenter) callPresenter).onUserInteraction();
            }
            // As with the camera switch, the video call is refreshed whether or not the pause was
            // sent.
            VideoCallPresenter presenter = (VideoCallPresenter) callPresenter;
            Call2 primaryCall = presenter.primaryCall;
            if (primaryCall != null) {
                presenter.updateVideoCall(primaryCall.getVideoCall(), true);
            }
            InCallPresenter.getInstance().setVideoControlTouched(true);
        } else if (this.muteButton == v) {
            // Requests the opposite of the current checked state; the checked state itself is
            // synced later by setAudioState from the reported audio state.
            boolean isAudioMuted = !this.muteButton.isChecked();
            audioRoutePresenter.setMute(isAudioMuted,
                    true);
            ((VideoCallPresenter) callPresenter).onUserInteraction();
        } else if (this.speakerButton == v) {
            // With Bluetooth among the supported routes, the button opens the route popup below
            // itself at dimension-based offsets; otherwise it toggles speakerphone directly.
            if (isRouteSupported(CallAudioState.ROUTE_BLUETOOTH)) {
                if (audioRoutePopup != null) {
                    final int xoff = getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.op_audio_route_selector_overflow_menu_xoff);
                    final int yoff = getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.op_audio_route_selector_overflow_menu_yoff);
                    audioRoutePopup.showAsDropDown(this.speakerButton, xoff,
                            yoff);
                    audioRoutePopup.refresh();
                }
            } else {
                if (audioRoutePresenter != null) {
                    audioRoutePresenter.toggleSpeakerphone();
                }
            }
            ((VideoCallPresenter) callPresenter).onUserInteraction();
        } else if (previewDeleteButton == v) {
            // Clears the shared preview flag, hides the preview and rebuilds the menu so that the
            // show-my-view title flips.
            InCallPresenter.getInstance().showPreviewView = false;
            previewVideoContainer.setVisibility(View.GONE);
            showOverflowPopup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the camera request code is handled; an empty grantResults array, as for a cancelled
        // request, counts as denied.
        switch (requestCode) {
            case CAMERA_PERMISSION_RESPONSE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.info(
                            TAG + ".onRequestPermissionsResult",
                            "Camera permission granted.");
                    ((VideoCallPresenter) callPresenter).onCameraPermissionGranted();
                } else {
                    DebugLog.info(
                            TAG + ".onRequestPermissionsResult",
                            "Camera permission denied.");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tests that every bit of route is in the supported mask. Example: mask EARPIECE|SPEAKER = 1|8
     * = 9; SPEAKER 8 gives 8 & 9 = 8, so true; BLUETOOTH 2 gives 2 & 9 = 0, so false.
     */
    public final boolean isRouteSupported(final int route) {
        final int audioRoute = AudioRouteType.instance.audioState
                .getSupportedRouteMask();
        return route == (route & audioRoute);
    }

    /**
     * Exact match against the current route, so a combined value such as ROUTE_WIRED_OR_EARPIECE
     * never equals a single active route.
     */
    public final boolean isRouteActive(final int route) {
        return route == AudioRouteType.instance.audioState.getRoute();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves presenter state so that onCreate can restore it after recreation.
        audioRoutePresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Navigation counts as visible when the HIDE_NAVIGATION bit is clear.
        final boolean visible = ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
        ((VideoCallPresenter) callPresenter).onSystemUiVisibilityChanged(visible);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        DebugLog.info(TAG + ".onCreateView", null);
        // The layout is chosen from the orientation when the view is created.
        View view = inflater.inflate(isLandscape() ? (R.layout.op_frag_videocall_land)
                : (R.layout.op_frag_videocall), container, false);

        // The helper is built only on the first view creation; later views reuse it.
        if (previewViewHelper == null) {
            previewViewHelper = new ContactGridManager(
                    view, videoCallPresenter, getActivity());
        }

        remoteVideoContainer = view.findViewById(R.id.videocall_remote_video_container);
        previewVideoContainer = view.findViewById(R.id.videocall_preview_video_container);
        // Preview starts visible or hidden according to the shared showPreviewView flag.
        previewVideoContainer.setVisibility(InCallPresenter.getInstance().showPreviewView ? View.VISIBLE : View.GONE);
        videoControls = view.findViewById(R.id.videocall_video_controls);
        // Video controls are hidden in multi-window mode.
        videoControls.setVisibility(ThreadUtils.isInMultiWindowMode(getActivity()) ? View.GONE
                : View.VISIBLE);

        videoControlsContainer = view.findViewById(R.id.videocall_video_controls_container);
        // Elevations stack the layers: controls at 3, the mute overlay and the delete button at 2,
        // the mask and the preview-off overlay at 1.
        videoControlsContainer.setTranslationZ(3f);

        changeToVoiceButton = view.findViewById(R.id.videocall_change_to_voice_button);
        changeToVoiceButton.setOnClickListener(this);

        overflowButton = view.findViewById(R.id.op_videocall_overflow_button);
        overflowButton.setOnClickListener(this);

        speakerButton = view.findViewById(R.id.videocall_speaker_button);
        speakerButton.setOnClickListener(this);

        muteButton = view.findViewById(R.id.videocall_mute_button);
        muteButton.setOnClickListener(this);

        previewMuteOverlay = view.findViewById(R.id.videocall_video_preview_mute_overlay);
        previewMuteOverlay.setTranslationZ(2f);
        muteVideoButton = view.findViewById(R.id.videocall_mute_video);
        muteVideoButton.setOnClickListener(this);

        containerMask = view.findViewById(R.id.op_videocall_container_mask);
        containerMask.setTranslationZ(1f);

        // Set up the preview off overlays
        previewOffOverlayBackground = view.findViewById(R.id.videocall_video_preview_off_overlay_bg);

        previewDeleteButton = view.findViewById(R.id.op_videocall_preview_delete_image);
        previewDeleteButton.setTranslationZ(2f);
        previewDeleteButton.setOnClickListener(this);

        previewOffOverlay = view.findViewById(R.id.videocall_video_preview_off_overlay);
        previewOffOverlay.setTranslationZ(1f);
        previewBlurredImageView = view.findViewById(R.id.videocall_preview_off_blurred_image_view);

        switchVideoButton = view.findViewById(R.id.videocall_switch_video);
        switchVideoButton.setOnClickListener(this);

        switchOnHoldView = view.findViewById(R.id.videocall_switch_on_hold);
        view.findViewById(R.id.videocall_on_hold_banner);

        remoteVideoOffText = view.findViewById(R.id.videocall_remote_video_off);
        // A polite live region makes accessibility services announce changes to the
        // remote-video-off text.
        remoteVideoOffText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);

        remoteOffOverlay = view.findViewById(R.id.videocall_video_remote_off_overlay);
        remoteOffOverlayBackground = view.findViewById(R.id.videocall_video_remote_off_overlay_bg);

        remoteBlurredImageView = view.findViewById(R.id.videocall_remote_off_blurred_image_view);

        endCallButtonContainer = view.findViewById(R.id.videocall_end_call_action_button_container);

        endCallButton = view.findViewById(R.id.videocall_end_call_action_button);
        endCallButton.setOnClickListener(this);

        // Set up the local video surface
        previewTexture = view.findViewById(R.id.videocall_video_preview);
        // Clips to the view's outline; the layout methods later set the outline provider to null.
        previewTexture.setClipToOutline(true);
        previewTexture.setVisibility(!InCallPresenter.getInstance().showPreviewView ? View.GONE
                : View.VISIBLE);

        // Set up the remote video surface
        remoteTexture = view.findViewById(R.id.videocall_video_remote);

        view.findViewById(R.id.videocall_green_screen_background);

        view.findViewById(R.id.videocall_fullscreen_background);

        // The popup acts through the audio-route presenter; onStop dismisses it if it is showing.
        audioRoutePopup = new AudioRoutePopup(getContext(),
                audioRoutePresenter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.info(TAG + ".onViewCreated", null);
        // callPresenter exists only from this point on; every method that casts it depends on this
        // having run.
        callPresenter = ThreadUtils.findParentRequired(this,
                VideoCallPresenterFactory.class).createVideoCallPresenter(this);
        ((VideoCallPresenter) callPresenter).init(
                getContext(), this);
        // The presenter is initialised first, then the screen is registered with the call-actions
        // presenter and reported ready, then the audio presenter gets the UI.
        videoCallPresenter.setInCallScreen(this);
        videoCallPresenter.onInCallScreenReady();
        audioRoutePresenter.onUiReady(this);

        view.setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.info(TAG + ".onResume", null);
        videoCallPresenter.onInCallScreenResumed();
        // Registered only in isUsvMode; onPause unregisters under the same flag, keeping the pair
        // balanced.
        if (DialerDataCache.isUsvMode) {
            getContext().getContentResolver().registerContentObserver(Settings.Global.getUriFor("mobile_data"), false, mobileDataObserver);
            IntentFilter dataAlart = new IntentFilter();
            dataAlart.addAction("com.ixlalor.security.network.trafficalarm.ten_percent_alarm");
            dataAlart.addAction("com.ixlalor.security.network.trafficalarm.running_out_data");
            dataAlart.addAction("com.android.dialer.action.END_CALL");
            dataAlart.addAction("android.net.wifi.STATE_CHANGE");
            // Only senders that may change the phone's state (the system, the phone process) are heard.
            getContext().registerReceiver(networkReceiver, dataAlart, Manifest.permission.MODIFY_PHONE_STATE, null,
                    Context.RECEIVER_EXPORTED);
        }

    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        // apply secondary info that arrived before the fragment was added
        if (pendingSecondaryInfo != null) {
            setSecondary(pendingSecondaryInfo);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(this, "onActivityCreated");
        // Refreshes the audio button and then starts the video screen, which posts the
        // camera-permission runnable on the view created earlier.
        updateAudioRouteButton();
        onVideoScreenStart();
    }

    @Override
    public void onPause() {
        // Observer and receiver are removed before super.onPause, under the same isUsvMode flag
        // that registered them.
        if (DialerDataCache.isUsvMode) {
            getContext().getContentResolver().unregisterContentObserver(mobileDataObserver);
            getContext().unregisterReceiver(networkReceiver);
        }
        super.onPause();
        DebugLog.info(TAG + ".onPause", null);
        videoCallPresenter.onInCallScreenPaused();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.info(TAG + ".onDestroyView", null);
        // Tears down the audio presenter, reports the screen unready, then stops the video screen,
        // which cancels any pending camera-permission prompt.
        audioRoutePresenter.onTearDown();
        videoCallPresenter.onInCallScreenUnready();
        onVideoScreenStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.info(TAG + ".onStart", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.info(TAG + ".onStop", null);
        // Popups are dismissed on stop so they do not stay over a screen that is no longer
        // visible.
        if (audioRoutePopup != null && audioRoutePopup.isShowing()) {
            audioRoutePopup.dismiss();
        }
        if (overflowMenu != null) {
            overflowMenu.dismiss();
        }
    }

    /**
     * Does nothing while camera permission is held. Otherwise it marks the primary call as having
     * shown the prompt; the first time it asks the system, and on later attempts it shows a toast
     * and calls onCameraPermissionGranted on the presenter.
     */
    public final void requestCameraPermission() {
        // Check if camera permission has been granted:
        if (!Logger.hasCameraPermission(getContext())) {
            Call2 primaryCall = ((VideoCallPresenter) callPresenter).primaryCall;
            if (primaryCall != null) {
                primaryCall.didShowCameraPermission = true;
            }

            // On the first attempt, begin the permission request.
            if (!Logger.isCameraPermissionRequested(getContext())) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_RESPONSE);
            } else {
                PermissionUtils.showCameraPermissionToast(getContext());
                ((VideoCallPresenter) callPresenter).onCameraPermissionGranted();
            }
        }
    }

    @Override
    public void updateColors() {
        DebugLog.info(TAG + ".updateColors", null);
    }

    @Override
    public boolean isManageConferenceVisible() {
        DebugLog.info(TAG + ".isManageConferenceVisible", null);
        return false;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        DebugLog.info(TAG + ".setEnabled", "enabled: " + isEnabled);
        // isControlsEnabled also gates the speaker button in updateAudioRouteButton, so the next
        // route refresh recomputes the speaker's enabled state.
        isControlsEnabled = isEnabled;

        speakerButton.setEnabled(isEnabled);
        muteButton.setEnabled(isEnabled);
        muteVideoButton.setEnabled(isEnabled);
    }

    @Override
    public void enableButton(int buttonId, boolean enable) {
        DebugLog.debug(TAG + ".setEnabled", "buttonId: %s, enable: %b",
                Logger.buttonIdToString(buttonId), enable);

        // Ids 0, 2 and 22 map to the speaker, mute and mute-video buttons; other ids are ignored.
        if (buttonId == 0) {
            speakerButton.setEnabled(enable);
        } else if (buttonId == 2) {
            muteButton.setEnabled(enable);
        } else if (buttonId == 22) {
            muteVideoButton.setEnabled(enable);
        }
    }

    @Override
    public void showButton(int buttonId, boolean show) {
        DebugLog.debug(TAG + ".showButton", "buttonId: %s, show: %b",
                Logger.buttonIdToString(buttonId), show);

        // For ids 0, 2 and 22 this changes the enabled state; ids 5 and 21 only store flags that
        // showOverflowPopup reads later.
        if (buttonId == 0) {
            speakerButton.setEnabled(show);
        } else if (buttonId == 2) {
            muteButton.setEnabled(show);
        } else if (buttonId == 22) {
            muteVideoButton.setEnabled(show);
        } else if (buttonId == 5) {
            this.isAddCallButtonVisible = show;
        } else if (buttonId == 21) {
            this.isVoiceCallButtonVisible = show;
        }
    }

    @Override
    public void setAudioState(CallAudioState audioState) {

        DebugLog.info(TAG + ".setAudioState", "audioState: "
                + audioState);

        // Same debounced refresh as scheduleAudioRouteUpdate, while the route popup is refreshed
        // at once.
        final Message message = Message.obtain();
        message.what = MESSAGE_UPDATE_AUDIO_ROUTE;
        handler.removeMessages(MESSAGE_UPDATE_AUDIO_ROUTE);
        handler.sendMessageDelayed(message, AUDIO_ROUTE_REFRESH_DELAY_MS);
        if (audioRoutePopup != null) {
            audioRoutePopup.refresh();
        }

        // always sync mute button state to audioState
        muteButton.setChecked(audioState.isMuted());

        hidePreviewMuteOverlay();
    }

    /**
     * Picks the speaker button icon, checked state and description from the supported and active
     * routes. Example: Bluetooth supported with speaker active gives the speaker icon, checked,
     * with the speaker description. Only speaker supported with the earpiece active gives the
     * speakerphone icon, unchecked. No route supported gives the speakerphone icon with the button
     * disabled.
     */
    public final void updateAudioRouteButton() {
        boolean isAudioRouteAvailable = false;
        boolean isShowBluetoothIcon = false;
        boolean isShowWiredHandsetIcon = false;
        boolean isShowSpeakerIcon = false;
        boolean isShowPhoneIcon = false;
        boolean isShowSpeakerphoneIcon = false;
        boolean isChecked = false;
        int contentDescription = R.string.audioroute_speaker;
        final boolean bluetoothButtonSupport = isRouteSupported(
                CallAudioState.ROUTE_BLUETOOTH);
        final boolean speakerButtonSupport = isRouteSupported(
                CallAudioState.ROUTE_SPEAKER);
        isRouteSupported(CallAudioState.ROUTE_WIRED_HEADSET);
        // When Bluetooth is supported, the button always shows as checked and its icon names the
        // active route, falling back to the phone icon.
        if (bluetoothButtonSupport) {
            isAudioRouteAvailable = true;
            isChecked = true;
            if (isRouteActive(CallAudioState.ROUTE_BLUETOOTH)) {
                contentDescription = R.string.audioroute_bluetooth;
                isShowBluetoothIcon = true;
            } else if (isRouteActive(
                    CallAudioState.ROUTE_SPEAKER)) {
                isShowSpeakerIcon = true;
            } else if (isRouteActive(
                    CallAudioState.ROUTE_WIRED_HEADSET)) {
                contentDescription = R.string.audioroute_headset;
                isShowWiredHandsetIcon = true;
            } else {
                contentDescription = R.string.audioroute_phone;
                isShowPhoneIcon = true;
            }
        } else if (speakerButtonSupport) {
            isAudioRouteAvailable = true;
            isChecked = isRouteActive(CallAudioState.ROUTE_SPEAKER);
            contentDescription = R.string.audioroute_speaker;
            isShowSpeakerphoneIcon = true;
        } else {
            isShowSpeakerphoneIcon = true;
        }

        if (isShowBluetoothIcon) {
            speakerButton.setBackgroundResource(R.drawable.op_ic_toolbar_audio_bluetooth_normal);
        } else if (isShowWiredHandsetIcon) {
            speakerButton.setBackgroundResource(R.drawable.op_ic_toolbar_audio_wired_headset_normal);
        } else if (isShowSpeakerIcon) {
            speakerButton.setBackgroundResource(R.drawable.op_ic_toolbar_audio_speaker_normal);
        } else if (isShowPhoneIcon) {
            speakerButton.setBackgroundResource(R.drawable.op_ic_toolbar_audio_phone_normal);
        } else {
            speakerButton.setBackgroundResource(R.drawable.op_ic_toolbar_speaker_normal);
        }

        Logger.verbose(this, "audioButtonEnabled: " + isAudioRouteAvailable + " ,mIsEnabled: " + isControlsEnabled
                + " ,audioButtonChecked: " + isChecked);
        // Enabled only when some route is available and setEnabled has enabled the controls.
        speakerButton.setEnabled(isAudioRouteAvailable && isControlsEnabled);
        // The description needs a context, so it is skipped while the fragment is detached.
        if (getContext() != null) {
            speakerButton.setContentDescriptionChecked(getContext().getText(
                    contentDescription));
        }
        speakerButton.setChecked(isChecked);
        Logger.verbose(this,
                "showBluetoothIcon: " + isShowBluetoothIcon);
        Logger.verbose(this,
                "showSpeakerphoneIcon: " + isShowSpeakerphoneIcon);
        Logger.verbose(this,
                "showWiredHandsetIcon: " + isShowWiredHandsetIcon);
        Logger.verbose(this,
                "showSpeakerIcon: " + isShowSpeakerIcon);
    }

    @Override
    public void showAudioRouteSelector() {
        DebugLog.info(TAG
                + ".showAudioRouteSelector", null);
    }

    @Override
    public void setPreviewDisplayFlags(boolean isRemoteSurface,
                                       boolean mIsSwitch) {
        // Both flags live in the shared presenter; updateFullscreenAndGreenScreenMode reads them
        // to skip preview-size and texture changes during a surface click.
        InCallPresenter.getInstance().isSurfaceClick = isRemoteSurface;
        InCallPresenter.getInstance().isSurfaceActiveClick = mIsSwitch;
    }

    @Override
    public void onSurfaceTouchDown(int target, float pointerX, float pointerY) {
        Logger.debug(this, "onSurfaceTouchDown");

        touchDownX = pointerX;
        touchDownY = pointerY;

        Point screenSize = new Point();
        // getSize excludes system decorations, unlike getRealSize in getScreenSize; with no
        // activity the size stays 0 x 0.
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay()
                    .getSize(screenSize);
        }
        // Swaps width and height so that the longer side matches the orientation.
        if (isLandscape()) {
            if (screenSize.y > screenSize.x) {
                int tVar = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = tVar;
            }
        } else {
            if (screenSize.x > screenSize.y) {
                int tVar = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = tVar;
            }
        }
        Logger.debug(this, "screenSize = " + screenSize);

        int width = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_height);
        Logger.debug(this, "width: " + width + ", height: " + height);


        // In landscape the window is placed by its top and left margins, so it may move from minus
        // its margin up to the screen minus its size and margin. Example: screen width 2000,
        // window width 300, left 40 gives maxXDist 1660 and minXDist -40.
        if (isLandscape()) {
            int top = 0;
            int left = 0;
            if (isPreviewInMinSize()) {
                if (previewVideoContainer != null) {
                    top = ((ViewGroup.MarginLayoutParams) previewVideoContainer.getLayoutParams()).topMargin;
                } else {
                    top = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
                }
            } else {
                if (remoteVideoContainer != null) {
                    top = ((ViewGroup.MarginLayoutParams) remoteVideoContainer.getLayoutParams()).topMargin;
                } else {
                    top = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
                }
            }

            if (isPreviewInMinSize()) {
                if (previewVideoContainer != null) {
                    left = ((ViewGroup.MarginLayoutParams) previewVideoContainer.getLayoutParams()).leftMargin;
                } else {
                    left = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);
                }
            } else {
                if (remoteVideoContainer != null) {
                    left = ((ViewGroup.MarginLayoutParams) remoteVideoContainer.getLayoutParams()).leftMargin;
                } else {
                    left = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);
                }
            }
            maxYDist = screenSize.y - height - top;
            minYDist = -top;
            maxXDist = screenSize.x - width - left;
            minXDist = -left;
        } else {
            int bottom = 0;
            int right = 0;

            if (isPreviewInMinSize()) {
                if (previewVideoContainer != null) {
                    bottom = ((ViewGroup.MarginLayoutParams) previewVideoContainer.getLayoutParams()).bottomMargin;
                } else {
                    bottom = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
                }
            } else {
                if (remoteVideoContainer != null) {
                    bottom = ((ViewGroup.MarginLayoutParams) remoteVideoContainer.getLayoutParams()).bottomMargin;
                } else {
                    bottom = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
                }
            }

            if (isPreviewInMinSize()) {
                if (previewVideoContainer != null) {
                    right = ((ViewGroup.MarginLayoutParams) previewVideoContainer.getLayoutParams()).rightMargin;
                } else {
                    right = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);
                }
            } else {
                if (remoteVideoContainer != null) {
                    right = ((ViewGroup.MarginLayoutParams) remoteVideoContainer.getLayoutParams()).rightMargin;
                } else {
                    right = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);
                }
            }
            maxYDist = bottom;
            minYDist = -(screenSize.y - height - bottom);
            maxXDist = right;
            minXDist = -(screenSize.x - width - right);
            Logger.debug(this, "bottom: " + bottom + ", right: " + right);

        }
        Logger.debug(this, "mMaxYDist = " + maxYDist + ", mMinYDist = " + minYDist);
        Logger.debug(this, "mMaxXDist = " + maxXDist + ", mMinXDist = " + minXDist);

    }

    @Override
    public void onSurfaceTouchMove(int target, float pointerX, float pointerY) {
        Logger.debug(this, "onSurfaceTouchMove");
        // Distances are clamped to the bounds from touch-down before use.
        float xDist = pointerX - touchDownX;
        float yDist = pointerY - touchDownY;

        if (yDist > maxYDist) {
            yDist = maxYDist;
        } else if (yDist < minYDist) {
            yDist = minYDist;
        }

        if (xDist > maxXDist) {
            xDist = maxXDist;
        } else if (xDist < minXDist) {
            xDist = minXDist;
        }

        // A 10 px dead zone on both axes ignores small jitter. Target 2 moves the remote container
        // only while the preview is not small, and target 1 moves the preview only while it is
        // small. Translation moves the window only visually until touch-up commits it.
        if (Math.abs(xDist) > 10.0f || Math.abs(yDist) > 10.0f) {
            if (target == 2) {
                if (!isPreviewInMinSize()) {
                    remoteVideoContainer.setTranslationX(xDist);
                    remoteVideoContainer.setTranslationY(yDist);
                }
            } else if (target == 1) {
                if (isPreviewInMinSize()) {
                    previewVideoContainer.setTranslationX(xDist);
                    previewVideoContainer.setTranslationY(yDist);
                }
            }
        }
    }

    @Override
    public boolean onSurfaceTouchUp(int target, float pointerX, float pointerY) {
        // Clamps the final distances the same way as onSurfaceTouchMove.
        float xDist = pointerX - touchDownX;
        float yDist = pointerY - touchDownY;
        Logger.debug(this, "onSurfaceTouchUp xDist: " + xDist + ", yDist: " + yDist);

        if (yDist > maxYDist) {
            yDist = maxYDist;
        } else if (yDist < minYDist) {
            yDist = minYDist;
        }

        if (xDist > maxXDist) {
            xDist = maxXDist;
        } else if (xDist < minXDist) {
            xDist = minXDist;
        }
        // Past 10 px on either axis the drag is committed to layout margins and true is returned,
        // even when the target does not match the current mode and nothing moves. Example: xDist 8
        // and yDist 6 return false with no change.
        if (Math.abs(xDist) > 10.0f || Math.abs(yDist) > 10.0f) {
            if (target == 2) {
                if (!isPreviewInMinSize()) {
                    Logger.debug(this, "setDisplayTarget");
                    setViewTarget(remoteVideoContainer, xDist, yDist);
                }
            } else if (target == 1) {
                if (isPreviewInMinSize()) {
                    Logger.debug(this, "setPreviewTarget");
                    setViewTarget(previewVideoContainer, xDist, yDist);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void onSurfaceTouchCancel(int target, float pointerX, float pointerY) {
        Logger.debug(this, "onSurfaceTouchCancel");

        // Drops the visual translation without committing anything to the margins.
        if (target == 2) {
            if (!isPreviewInMinSize()) {
                remoteVideoContainer.setTranslationX(0f);
                remoteVideoContainer.setTranslationY(0f);
            }
        } else if (target == 1) {
            if (isPreviewInMinSize()) {
                previewVideoContainer.setTranslationX(0f);
                previewVideoContainer.setTranslationY(0f);
            }
        }

    }

    @Override
    public String getCallId() {
        // Reads the id stored by newInstance and checks it is not null before returning it.
        final String callId = getArguments().getString(ARG_CALL_ID);
        Preconditions.checkNotNull(callId);
        return callId;
    }

    @Override
    public void updateTextureViews() {
        // Small preview means the remote fills the screen: updateRemoteTextureView(true) plus
        // exitGreenScreenMode. Otherwise the remote goes into the small window and
        // enterGreenScreenMode fills the screen with the preview.
        updateRemoteTextureView(isPreviewInMinSize());
        applyGreenScreenMode(!isPreviewInMinSize());
    }

    public void applyGreenScreenMode(boolean greenScreen) {
        if (greenScreen) {
            enterGreenScreenMode();
        } else {
            exitGreenScreenMode();
        }
    }

    @Override
    public void updateFullscreenAndGreenScreenMode(boolean shouldShowFullscreen,
                                                   boolean shouldShowGreenScreen) {
        DebugLog.info(TAG + ".updateFullscreenAndGreenScreenMode",
                "shouldShowFullscreen: %b, shouldShowGreenScreen: %b",
                shouldShowFullscreen, shouldShowGreenScreen);

        // Nothing can be laid out without an activity, so the call returns before any state
        // changes.
        if (getActivity() == null) {
            DebugLog.info(TAG + ".updateFullscreenAndGreenScreenMode",
                    "not attached to activity");
            return;
        }

        boolean mIsPreviewSmall;
        Logger.debug(this, "isSurfaceActiveClick:" + isSurfaceActiveClick());
        // During an active surface swap the preview is never small; otherwise receive-only video
        // forces it small, and in other cases it is small unless green screen is requested.
        if (!isSurfaceActiveClick()) {
            if (((VideoCallPresenter) callPresenter).isReceiveOnlyVideo()) {
                mIsPreviewSmall = true;
            } else {
                mIsPreviewSmall = !shouldShowGreenScreen;
            }
        } else {
            mIsPreviewSmall = false;
        }

        // After the first application, a request matching all recorded modes and the shared
        // preview size changes nothing.
        if (hasInitializedScreenModes
                && shouldShowGreenScreen == isInGreenScreenMode
                && shouldShowFullscreen == isInFullscreenMode
                && InCallPresenter.getInstance().isPreviewInMinSize == mIsPreviewSmall) {
            DebugLog.info(TAG + ".updateFullscreenAndGreenScreenMode",
                    "no change to screen modes");
            return;
        }

        // Maintain the state in InCallPresenter.
        if (!isSurfaceActiveClick()) {
            InCallPresenter.getInstance().isPreviewInMinSize = mIsPreviewSmall;
        }

        // Modes are recorded before any animation, so even if the view is not attached, a later
        // identical request returns early.
        hasInitializedScreenModes = true;
        isInGreenScreenMode = shouldShowGreenScreen;
        isInFullscreenMode = shouldShowFullscreen;
        if (!isSurfaceActiveClick()) {
            hidePreviewMuteOverlay();
            updatePreviewDeleteButton();
        }
        Logger.debug(this, "isSurfaceClick:" + InCallPresenter.getInstance().isSurfaceClick);
        // Textures are re-laid out only when no surface click is in progress; green screen follows
        // the request while the remote layout follows the shared preview size.
        if (!InCallPresenter.getInstance().isSurfaceClick) {
            if (shouldShowGreenScreen) {
                enterGreenScreenMode();
            } else {
                exitGreenScreenMode();
            }
            updateRemoteTextureView(isPreviewInMinSize());
        }
        if (shouldShowFullscreen) {
            DebugLog.info(TAG + ".enterFullscreenMode", null);

            containerMask.setVisibility(View.GONE);
            getView();
            FastOutLinearInInterpolator ai = new FastOutLinearInInterpolator();

            // Move the video controls off screen
            View controls = videoControls;
            Point controlsPt;
            // Controls slide off screen: in landscape down by their height plus bottom margin, in
            // portrait sideways by their width plus start margin, flipped for RTL. Example: width
            // 120 and start margin 24 give an offset of 144, moving left in LTR and right in RTL.
            if (isLandscape()) {
                int offset = controls.getHeight()
                        + ((ViewGroup.MarginLayoutParams) controls.getLayoutParams()).bottomMargin;
                controlsPt = new Point(0, offset);
            } else {
                int width = controls.getWidth();
                int offset = ((ViewGroup.MarginLayoutParams) controls.getLayoutParams()).getMarginStart() + width;
                int directionalOffset = controls.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -offset : offset;
                controlsPt = new Point(-directionalOffset, 0);
            }
            videoControls.animate().translationX(controlsPt.x)
                    .translationY(controlsPt.y)
                    .setInterpolator(ai).alpha(0f).start();

            View onHoldView = this.switchOnHoldView;
            Point onHoldPt;
            if (isLandscape()) {
                int offset = -(onHoldView.getHeight()
                        + ((ViewGroup.MarginLayoutParams) onHoldView.getLayoutParams()).topMargin);
                onHoldPt = new Point(0, offset);
            } else {
                onHoldPt = new Point(getEndMarginOffset(onHoldView), 0);
            }
            // ViewPropertyAnimator starts on its own at the next frame, so the missing start()
            // call does not stop this animation.
            this.switchOnHoldView.animate().translationX(onHoldPt.x)
                    .translationY(onHoldPt.y)
                    .setInterpolator(ai).alpha(0f);

            // In isUsvMode the top button area and the info banner slide up; otherwise the contact
            // card slides up and is hidden when the animation ends.
            if (DialerDataCache.isUsvMode) {
                View topButtonArea = previewViewHelper.videoCallTopButtonArea;
                Point topButtonAreaPt = getOffscreenPoint(topButtonArea);
                topButtonArea.animate()
                        .translationX(topButtonAreaPt.x).translationY(topButtonAreaPt.y)
                        .setInterpolator(ai).alpha(0f);
                View infoBanner = previewViewHelper.videoCallInfoBanner;
                Point infoBannerPt = getOffscreenPoint(infoBanner);
                infoBanner.animate()
                        .translationX(infoBannerPt.x).translationY(infoBannerPt.y)
                        .setInterpolator(ai).alpha(0f);
            } else {
                View cardContainer = previewViewHelper.videoCallCardContainer;
                Point cardPt = getOffscreenPoint(cardContainer);
                cardContainer.animate()
                        .translationX(cardPt.x).translationY(cardPt.y)
                        .setInterpolator(ai).alpha(0f).withEndAction(new CallCardHideAction(this));
            }
            // Animate the end call button offscreen and then hide it so it doesn't intercept touches.
            View endCallContainer = endCallButtonContainer;
            Point endCallPt;
            // In landscape the end-call container slides toward the end edge; in portrait it moves
            // down by its bottom margin only.
            if (isLandscape()) {
                endCallPt = new Point(getEndMarginOffset(endCallContainer), 0);
            } else {
                int bottomMargin = ((ViewGroup.MarginLayoutParams) endCallContainer.getLayoutParams()).bottomMargin;
                endCallPt = new Point(0, bottomMargin);
            }
            endCallButtonContainer.animate().translationX(endCallPt.x)
                    .translationY(endCallPt.y).setInterpolator(ai).alpha(0f)
                    .withEndAction(new EndCallButtonHideAction(this)).setInterpolator(new FastOutLinearInInterpolator()).start();
        } else {
            DebugLog.info(TAG + ".exitFullscreenMode", null);
            // Exiting fullscreen needs the view in a window; otherwise nothing is animated and the
            // views keep their hidden positions.
            if (!getView().isAttachedToWindow()) {
                DebugLog.info(TAG + ".exitFullscreenMode", "not attached");
            } else {
                // Each group returns to translation 0 and alpha 1, and its start action makes it
                // visible again before the animation runs.
                containerMask.setVisibility(View.VISIBLE);
                getView();
                LinearOutSlowInInterpolator oi = new LinearOutSlowInInterpolator();
                videoControls.animate().translationX(0f)
                        .translationY(0f)
                        .setInterpolator(oi).alpha(1f).start();
                switchOnHoldView.animate().translationX(0f)
                        .translationY(0f)
                        .setInterpolator(oi).alpha(1f).withStartAction(new SwitchOnHoldShowAction(this));

                if (DialerDataCache.isUsvMode) {
                    previewViewHelper.videoCallTopButtonArea.animate()
                            .translationX(0f).translationY(0f)
                            .setInterpolator(oi).alpha(1f).withStartAction(new TopButtonAreaShowAction(this));
                    previewViewHelper.videoCallInfoBanner.animate()
                            .translationX(0f).translationY(0f)
                            .setInterpolator(oi).alpha(1f).withStartAction(new InfoBannerShowAction(this));
                } else {
                    previewViewHelper.videoCallCardContainer.animate()
                            .translationX(0f).translationY(0f)
                            .setInterpolator(oi).alpha(1f).withStartAction(new CallCardShowAction(this));
                }

                endCallButtonContainer.animate().translationX(0f)
                        .translationY(0f)
                        .setInterpolator(oi).alpha(1f).withStartAction(new EndCallButtonShowAction(this)).start();
            }
        }
        // The on-hold banner child, if present, gets remoteHeld set to true whenever the screen is
        // not in fullscreen and then redraws.
        OnHoldBannerFragment onHoldFragment = (OnHoldBannerFragment) getChildFragmentManager()
                .findFragmentById(R.id.videocall_on_hold_banner);
        if (onHoldFragment != null) {
            onHoldFragment.remoteHeld = !isInFullscreenMode;
            onHoldFragment.updateBanner();
        }
    }

    /**
     * Point just above the top edge: the view's height plus its top margin, upward. Example:
     * height 200 and top margin 48 give (0, -248).
     */
    public final Point getOffscreenPoint(View view) {
        return new Point(0, -(view.getHeight() + ((ViewGroup.MarginLayoutParams)
                view.getLayoutParams()).topMargin));
    }


    @Override
    public void resetTextureViewSize() {
        Logger.debug(this, "resetTextureViewSize");
        // Same layout pass as updateTextureViews, driven by the current shared preview size.
        updateRemoteTextureView(isPreviewInMinSize());
        applyGreenScreenMode(!isPreviewInMinSize());
    }

    @Override
    public void onVideoScreenStart() {
        Logger.debug(this, "onVideoScreenStart");
        audioRoutePresenter.onScreenStarted();
        ((VideoCallPresenter) callPresenter).onScreenStart();

        // The camera-permission check runs 2 s after the screen starts; onVideoScreenStop cancels
        // it if the screen stops first.
        getView().postDelayed(cameraPermissionRunnable, 2000L);
    }

    @Override
    public void onVideoScreenStop() {
        // The pending prompt is removed before the presenter stops, so no permission dialog
        // appears after the screen has stopped.
        getView().removeCallbacks(cameraPermissionRunnable);
        ((VideoCallPresenter) callPresenter).onScreenStop();
    }

    @Override
    public void showManageConferenceCallButton(boolean visible) {
        DebugLog.info(TAG
                + ".showManageConferenceCallButton", "visible: " + visible);
        previewViewHelper.showManageConferenceCallButton(visible);
    }


    /**
     * Offset that moves a view past its end edge: width plus end margin, negated in RTL. Example:
     * 80 + 16 gives +96 in LTR and -96 in RTL.
     */
    public final int getEndMarginOffset(View view) {
        int width = view.getWidth();
        int end = width + ((ViewGroup.MarginLayoutParams)
                view.getLayoutParams()).getMarginEnd();
        if (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            end = -end;
        }
        return end;
    }

    @Override
    public void setCallState(CallState callState) {
        DebugLog.info(TAG + ".setCallState", callState.toString());

        previewViewHelper.setCallState(callState);

        final boolean isCallActive = InCallPresenter.getInstance().isCallActive;
        // choose the mask colour depending on whether an incoming or outgoing call is shown
        if (CallManager.instance.getIncomingCall() == null
                && CallManager.instance.getOutgoingCall() == null || isCallActive) {
            videoControlsContainer.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                containerMask.setBackground(getContext()
                        .getResources()
                        .getDrawable(R.color.op_video_active_call_mask));
            }
        } else {
            if (CallManager.instance.getIncomingCall() != null) {
                boolean isUstOrUsv = DialerDataCache.isUstOrUsv;
            }
            videoControlsContainer.setVisibility(View.GONE);
            if (getContext() != null) {
                containerMask.setBackground(getContext().getResources()
                        .getDrawable(R.color.op_video_incoming_call_mask));
            }
        }
    }

    @Override
    public void setCallCount(final int count) {
    }

    @Override
    public void setSecondary(SecondaryCall callInfo) {
        DebugLog.info(TAG + ".setSecondary",
                callInfo.toString());
        // Before the fragment is added the info is kept for onAttach; once applied, the pending
        // copy is cleared so it is not replayed.
        if (!isAdded()) {
            this.pendingSecondaryInfo = callInfo;
            return;
        } else {
            this.pendingSecondaryInfo = null;
        }

        DebugLog.info(TAG + ".updateButtonState", null);
        // The overflow menu is rebuilt because swap and merge depend on the secondary call.
        showOverflowPopup();

        if (DialerDataCache.isUstMode) {
            // In isUstMode the preview-off and remote-off views are refreshed as well.
            updatePreviewOffView();
            updateRemoteOffView();
        }

        if (this.previewViewHelper != null) {
            this.previewViewHelper.setSecondary(callInfo);
        }
    }


    @Override
    public void setPrimary(NumberSource info) {
        DebugLog.info(TAG + ".setPrimary", info.toString());
        this.previewViewHelper.setPrimary(info);
        // The primary info is stored only in isUstOrUsv, the only modes in which
        // updateRemoteOffView reads its photo.
        if (DialerDataCache.isUstOrUsv) {
            primaryInfo = info;
        }
    }

    @Override
    public void setCameraSwitched(boolean isBackFacingCamera) {
        DebugLog.info(TAG
                + ".setCameraSwitched", "isBackFacingCamera: "
                + isBackFacingCamera);
    }

    @Override
    public void setVideoPaused(boolean b) {
        DebugLog.info(TAG + ".setVideoPaused", "isPaused: " + b);

        // Writes the shared shouldShowPreview as the inverse of paused; updatePreviewOffView and
        // enterGreenScreenMode read it back. The camera switch is disabled while video is paused.
        InCallPresenter.getInstance().shouldShowPreview = !b;
        muteVideoButton.setChecked(b);
        switchVideoButton.setEnabled(!b);

        boolean previewOff = b;
        Logger.debug(this, "previewOff: " + previewOff);

        previewOffOverlayBackground.setVisibility(previewOff ? View.VISIBLE : View.GONE);
        previewOffOverlay.setVisibility(previewOff ? View.VISIBLE : View.GONE);

        // In isUstOrUsv the off background also shows while on hold; on hold, the off icon is
        // hidden once a profile photo is known to exist, and is left as set when that is still
        // unknown.
        if (DialerDataCache.isUstOrUsv) {
            if (isOnHold() || b) {
                previewOffOverlayBackground.setVisibility(View.VISIBLE);
            } else {
                previewOffOverlayBackground.setVisibility(View.GONE);
            }
            DebugLog.info(TAG + ".setVideoPaused", "mHasProfilePhoto: " + hasProfilePhoto);
            if (isOnHold()) {
                if (hasProfilePhoto != null) {
                    previewOffOverlay.setVisibility(hasProfilePhoto ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    public boolean isSurfaceActiveClick() {
        return InCallPresenter.getInstance().isSurfaceActiveClick;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final int itemId = item.getItemId();
        int audioRoute = -1;
        // Earpiece and wired headset both map to ROUTE_WIRED_OR_EARPIECE (5), leaving the choice
        // between them to the audio system.
        if ((itemId == R.id.audio_mode_speaker)
                || itemId == R.id.audio_mode_earpiece
                || itemId == R.id.audio_mode_wired_headset
                || itemId == R.id.audio_mode_bluetooth) {
            if (itemId == R.id.audio_mode_speaker) {
                audioRoute = CallAudioState.ROUTE_SPEAKER;
            } else if (itemId == R.id.audio_mode_earpiece
                    || itemId == R.id.audio_mode_wired_headset) {
                audioRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
            } else if (itemId == R.id.audio_mode_bluetooth) {
                audioRoute = CallAudioState.ROUTE_BLUETOOTH;
            }
            audioRoutePresenter.setAudioRoute(audioRoute);
        } else if (itemId == R.id.over_flow_add_call) {
            audioRoutePresenter.onAddCallClicked();
        } else if (itemId == R.id.over_flow_merge_call) {
            audioRoutePresenter.onMergeClicked();
        } else if (itemId == R.id.over_flow_swap_call) {
            audioRoutePresenter.onSwapClicked();
        } else if (itemId == R.id.over_flow_hold) {
            // Toggles hold from the shared isHold flag, the same flag that sets the menu title.
            audioRoutePresenter
                    .onHoldClicked((!InCallPresenter.getInstance().isHold));
        } else if (itemId == R.id.over_flow_voice_call) {
            audioRoutePresenter.onChangeToVoiceClicked();
        } else if (itemId == R.id.over_flow_show_my_view) {
            // isShown is also false when an ancestor is hidden, and the preview is then shown.
            if (previewVideoContainer.isShown()) {
                InCallPresenter.getInstance().showPreviewView = false;
                previewVideoContainer.setVisibility(View.GONE);
                previewTexture.setVisibility(View.GONE);
            } else {
                InCallPresenter.getInstance().showPreviewView = true;
                previewVideoContainer.setVisibility(View.VISIBLE);
                previewTexture.setVisibility(View.VISIBLE);
            }
        } else if (itemId == R.id.over_flow_show_key_pad) {
            // The keypad opens only when the host activity is an InCallActivity.
            if (getActivity() instanceof InCallActivity) {
                ((InCallActivity) getActivity()).showDialpadForVideo(true);
            }
        } else if (itemId == R.id.over_flow_show_send_message) {
            // Sends a message to the first call's number; a SecurityException from starting the
            // activity is caught and shown as a toast.
            final Call2 call = CallManager.instance.getFirstCall();
            if (call != null) {
                final String recipient = call.getNumber();
                getContext();
                final Intent intent = Logger.getSendSmsIntent(recipient);
                try {
                    IntentLauncher.startActivityOrToast(getContext(), intent, R.string.add_contact_not_available);
                } catch (final SecurityException e1) {
                    Toast.makeText(getContext(), R.string.activity_not_available,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Returns true for every item, including ids not handled here, so every click counts as
        // consumed.
        return true;
    }

    /** Nothing is left to do when the overflow menu closes. */
    @Override
    public void onDismiss(PopupMenu menu) {
    }

    @Override
    public int getUnusedCount() {
        // This screen always reports zero.
        return 0;
    }

    @Override
    public Fragment getInCallScreenFragment() {
        return this;
    }

    @Override
    public Fragment getCallFragment() {
        return this;
    }

    @Override
    public void setLocationInfo(boolean isWifi, String address) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onCallEnded() {
    }

    @Override
    public int getDialpadContainerId() {
        // Container id into which the dialpad is placed during a video call.
        return R.id.dialpad_container_video;
    }

    @Override
    public void showLocationUi(final Fragment locationFragment) {
        // Emergency location UI is not shown on this screen; the request is only logged.
        DebugLog.warn(TAG + ".showLocationUi", "Emergency video calling not supported");
    }

    /**
     * True means the local preview is the small window and the remote fills the screen, as
     * updateTextureViews lays them out.
     */
    @Override
    public boolean isPreviewInMinSize() {
        Logger.debug(this, "InCallPresenter.getInstance().isPreviewInMinSize() : "
                + InCallPresenter.getInstance().isPreviewInMinSize);
        return InCallPresenter.getInstance().isPreviewInMinSize;
    }

    @Override
    public void showNoteSentToast() {
        DebugLog.info(TAG
                + ".showNoteSentToast", null);
    }

    @Override
    public void setPreviewMinSize(boolean isPreviewInMinSize) {
        Logger.debug(this, "flag : " + isPreviewInMinSize);
        // Writes the shared flag only; the layout changes on the next texture update.
        InCallPresenter.getInstance().isPreviewInMinSize = isPreviewInMinSize;
    }

    @Override
    public void onLocalVideoOrientationChanged() {
        DebugLog.info(TAG
                + ".onLocalVideoOrientationChanged", null);
    }

    /** Lays out the local preview over the full screen. */
    public final void enterGreenScreenMode() {
        DebugLog.info(TAG + ".enterGreenScreenMode", null);

        // The camera preview size comes from the local video session; while it is null nothing is
        // laid out.
        Point videoSize = ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getLocalVideoSurface()).previewSize;

        if (videoSize == null) {
            DebugLog.info("enterGreenScreenMode", "camera dimensions haven't been set");
            return;
        }

        // Swaps the size into portrait shape (x <= y); the swap writes into the session's own
        // Point object.
        if (videoSize.x > videoSize.y) {
            int tVar = videoSize.y;
            videoSize.y = videoSize.x;
            videoSize.x = tVar;
        }

        // Called twice: the first Point gets scaled to the video's aspect ratio, while the copy
        // keeps the full screen size for centring.
        Point screenSize = getScreenSize();
        Logger.debug(this, "screenSize.x: " + screenSize.x + ", screenSize.y: " + screenSize.y +
                " , videoSize.x: " + videoSize.x + ", videoSize.y: " + videoSize.y);

        Point screenSizeCopy = getScreenSize();

        int left;
        int top;
        // Landscape, first entry: width from height, for example 1080 * 480 / 640 = 810 on a
        // 2340x1080 screen with 480x640 video. Already in green mode: height from width, 2340 *
        // 640 / 480 = 3120, top (1080 - 3120) / 2 = -1020, cropping vertically.
        if (isLandscape()) {
            if (!isInGreenScreenMode) {
                screenSize.x = screenSize.y * videoSize.x / videoSize.y;
                left = 0;
                top = 0;
            } else {
                screenSize.y = screenSize.x * videoSize.y / videoSize.x;
                top = (screenSizeCopy.y - screenSize.y) / 2;
                left = 0;
            }
        } else if (!DialerDataCache.isUstMode) {
            screenSize.x = screenSize.y * videoSize.x / videoSize.y;
            left = (screenSizeCopy.x - screenSize.x) / 2;
            top = 0;
        } else {
            screenSize.y = screenSize.x * videoSize.y / videoSize.x;
            top = (screenSizeCopy.y - screenSize.y) / 2;
            left = 0;
        }
        Logger.debug(this, "x: " + screenSize.x + ", y: " + screenSize.y + ", left: " + left + ", top: " + top);

        RelativeLayout.LayoutParams newRemoteLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // In landscape the container is centred by its left margin, for example (2340 - 810) / 2 =
        // 765; in portrait only isUstOrUsv pins it to the top with the computed top margin.
        if (isLandscape()) {
            if (!isInGreenScreenMode) {
                int marginLeft = (screenSizeCopy.x - screenSize.x) / 2;
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                newRemoteLayoutParams.leftMargin = marginLeft;
            }
        } else if (DialerDataCache.isUstOrUsv) {
            newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            newRemoteLayoutParams.topMargin = top;
        }
        newRemoteLayoutParams.width = screenSize.x;
        newRemoteLayoutParams.height = screenSize.y;
        previewVideoContainer.setLayoutParams(newRemoteLayoutParams);
        previewVideoContainer.setTranslationX(0);
        previewVideoContainer.setTranslationY(0);
        // Z 0 puts the full-screen preview below the small remote window, which
        // updateRemoteTextureView raises to 2.
        previewVideoContainer.setTranslationZ(0);

        RelativeLayout.LayoutParams newLocalLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float rotation = ((VideoCallPresenter) callPresenter).deviceOrientation;
        int width;
        int height;
        // On landscape first entry the texture takes the screen height as its width and keeps the
        // video aspect ratio, centred within the container. Example: width 1080, height 640 * 1080
        // / 480 = 1440, top (1080 - 1440) / 2 = -180, left (810 - 1080) / 2 = -135.
        if (isLandscape()) {
            if (!isInGreenScreenMode) {
                width = getScreenSize().y;
                height = videoSize.y * width / videoSize.x;
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                newLocalLayoutParams.topMargin = (screenSize.y - height) / 2;
                newLocalLayoutParams.leftMargin = (screenSize.x - width) / 2;
                newLocalLayoutParams.width = width;
                newLocalLayoutParams.height = height;
                Logger.debug(this, "w: " + width + ", h: " + height);
            } else {
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                newLocalLayoutParams.topMargin = top;
                newLocalLayoutParams.width = screenSize.x;
                newLocalLayoutParams.height = screenSize.y;
                height = 0;
                width = 0;
            }
        } else {
            if (!DialerDataCache.isUstOrUsv) {
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                newLocalLayoutParams.setMarginStart(left);
            }
            newLocalLayoutParams.width = screenSize.x;
            newLocalLayoutParams.height = screenSize.y;
            height = 0;
            width = 0;
        }
        previewTexture.setLayoutParams(newLocalLayoutParams);
        previewTexture.setOutlineProvider(null);

        // Refreshes the helper, the overlays and the delete button; the preview-off view is
        // refreshed here except in isUsvMode, and the paused state is reapplied from the shared
        // flag.
        previewViewHelper.onFinish();
        hidePreviewMuteOverlay();
        updatePreviewDeleteButton();

        if (!DialerDataCache.isUsvMode) {
            updatePreviewOffView();
        }

        setVideoPaused(!InCallPresenter.getInstance().shouldShowPreview);

        // Portrait drops rotations of 90 and 270 to 0, giving an identity matrix. Landscape in
        // green mode with 90 or 270 passes true, so setVideoTransform also scales by 0.75.
        if (isLandscape() && !isInGreenScreenMode) {
            setVideoTransform(previewTexture, width, height, -rotation, false);
        } else {
            if (!isLandscape()) {
                if (rotation == 90 || rotation == 270) {
                    rotation = 0;
                }
            }
            if (isLandscape() && isInGreenScreenMode) {
                if (rotation == 90 || rotation == 270) {
                    setVideoTransform(previewTexture, screenSize.x, screenSize.y, -rotation, true);
                } else {
                    setVideoTransform(previewTexture, screenSize.x, screenSize.y, -rotation, false);
                }
            } else {
                setVideoTransform(previewTexture, screenSize.x, screenSize.y, -rotation, false);
            }
        }

        // The blurred image and the off background follow the scaled size, while the off overlay
        // covers the full screen copy.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewBlurredImageView.getLayoutParams();
        params.width = screenSize.x;
        params.height = screenSize.y;
        previewBlurredImageView.setLayoutParams(params);
        previewBlurredImageView.setOutlineProvider(null);
        previewBlurredImageView.setClipToOutline(false);

        params = (RelativeLayout.LayoutParams) previewOffOverlay.getLayoutParams();
        params.width = screenSizeCopy.x;
        params.height = screenSizeCopy.y;
        previewOffOverlay.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) previewOffOverlayBackground.getLayoutParams();
        params.width = screenSize.x;
        params.height = screenSize.y;
        previewOffOverlayBackground.setLayoutParams(params);
    }

    /** Lays out the local preview as a small window. */
    public final void exitGreenScreenMode() {
        DebugLog.info(TAG + ".exitGreenScreenMode", null);

        // Base window size comes from dimensions, and the height is then fitted to the camera
        // aspect ratio: width 300 with 480x640 video gives height 400.
        int width = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_height);

        Point videoSize = ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getLocalVideoSurface()).previewSize;
        if (videoSize != null) {
            height = videoSize.y * width / videoSize.x;
        }

        Point screenSize = getScreenSize();
        // The remote peer size places the small preview next to the letterboxed remote video; with
        // no peer size a 480x640 shape is assumed.
        Point displaySize = ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getRemoteVideoSurface()).peerSize;
        int left;
        int right;
        int top;
        int bottom;
        if (isLandscape()) {
            top = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
            if (displaySize != null) {
                // Landscape: left edge just past the remote video's right edge. Example: 2340x1080
                // screen, 480x640 peer, remote width 810, left (2340 - 810) / 2 + 40 = 805 with a
                // 40 px top margin.
                left = (screenSize.x - screenSize.y * displaySize.x / displaySize.y) / 2 + top;
            } else {
                left = (screenSize.x - screenSize.y * 480 / 640) / 2 + top;
            }
            right = 0;
            bottom = 0;
        } else {
            bottom = getResources().getDimensionPixelSize(R.dimen.op_videocall_end_call_button_margin_bottom);
            right = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);
            // Portrait isUstOrUsv: the window's bottom sits one margin above the letterboxed
            // remote's bottom. 1080x2340 screen, 480x640 peer: scaled 1440, letterbox 450, height
            // 400, margin 40 give top 1440 - 400 - 40 + 450 = 1450.
            if (DialerDataCache.isUstOrUsv) {
                if (displaySize != null) {
                    int y = screenSize.y;
                    int scaledHeight = screenSize.x * displaySize.y / displaySize.x;
                    top = scaledHeight - height - right + (y - scaledHeight) / 2;
                } else {
                    int y = screenSize.y;
                    int scaledHeight = screenSize.x * 640 / 480;
                    top = scaledHeight - height - right + (y - scaledHeight) / 2;
                }
                left = 0;
            } else {
                top = 0;
                left = 0;
            }
        }
        Logger.debug(this, "w: " + width + ", h: " + height + " ,bottom: " + bottom + ", right: " + right
                + " ,top: " + top + ", left: " + left);

        RelativeLayout.LayoutParams newRemoteLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape pins top-left; in portrait the window is pinned to the end side, and either to
        // the top (isUstOrUsv) or to the bottom above the end-call margin.
        if (isLandscape()) {
            newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            newRemoteLayoutParams.topMargin = top;
            newRemoteLayoutParams.leftMargin = left;
        } else {
            if (DialerDataCache.isUstOrUsv) {
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                newRemoteLayoutParams.topMargin = top;
            } else {
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                newRemoteLayoutParams.bottomMargin = bottom;
            }

            newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            newRemoteLayoutParams.setMarginEnd(right);
        }
        newRemoteLayoutParams.width = width;
        newRemoteLayoutParams.height = height;
        previewVideoContainer.setLayoutParams(newRemoteLayoutParams);
        previewVideoContainer.setTranslationX(0);
        previewVideoContainer.setTranslationY(0);
        // Z 2 keeps the small preview above the full-screen remote at Z 0.
        previewVideoContainer.setTranslationZ(2.0f);

        int x_;
        int y_;
        RelativeLayout.LayoutParams newLocalLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In landscape the texture is swapped to the window's height and centred. Example: 300x400
        // window, 480x640 video gives x_ 400, y_ 640 * 400 / 480 = 533, top (400 - 533) / 2 = -66,
        // left (300 - 400) / 2 = -50.
        if (isLandscape()) {
            x_ = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_landscape_width);
            y_ = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_landscape_height);

            if (videoSize != null) {
                y_ = videoSize.y * height / videoSize.x;
                x_ = height;
            }
            int localTop = (height - y_) / 2;
            int localLeft = (width - x_) / 2;
            newLocalLayoutParams.width = x_;
            newLocalLayoutParams.height = y_;
            newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            newLocalLayoutParams.topMargin = localTop;
            newLocalLayoutParams.leftMargin = localLeft;

        } else {
            newLocalLayoutParams.width = width;
            newLocalLayoutParams.height = height;
            x_ = width;
            y_ = height;
        }
        previewTexture.setLayoutParams(newLocalLayoutParams);
        previewTexture.setOutlineProvider(null);

        previewViewHelper.onFinish();
        hidePreviewMuteOverlay();
        updatePreviewDeleteButton();
        updatePreviewOffView();

        setVideoPaused(!InCallPresenter.getInstance().shouldShowPreview);
        // Portrait drops rotations of 90 and 270 to 0 before the transform, as in
        // enterGreenScreenMode.
        float rotation = ((VideoCallPresenter) callPresenter).deviceOrientation;
        if (!isLandscape()) {
            if (rotation == 90 || rotation == 270) {
                rotation = 0;
            }
        }

        setVideoTransform(previewTexture, x_, y_, -rotation, false);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewBlurredImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        previewBlurredImageView.setLayoutParams(params);
        previewBlurredImageView.setOutlineProvider(null);
        previewBlurredImageView.setClipToOutline(false);

        params = (RelativeLayout.LayoutParams) previewOffOverlay.getLayoutParams();
        params.width = width;
        params.height = height;
        previewOffOverlay.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) previewOffOverlayBackground.getLayoutParams();
        params.width = width;
        params.height = height;
        previewOffOverlayBackground.setLayoutParams(params);
    }

    /** Returns the real display size, with the longer side matching the current orientation. */
    public Point getScreenSize() {
        // Stays 0 x 0 when detached; getRealSize includes system bars, unlike the getSize used for
        // drag bounds.
        Point screenSize = new Point();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay()
                    .getRealSize(screenSize);
        }
        if (isLandscape()) {
            if (screenSize.y > screenSize.x) {
                int tVar = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = tVar;
            }
        } else {
            if (screenSize.x > screenSize.y) {
                int tVar = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = tVar;
            }
        }
        return screenSize;
    }

    public final boolean isOnHold() {
        // Treated as on hold when this side held the call or the remote side did.
        return InCallPresenter.getInstance().isHold || isRemotelyHeld;
    }

    public final void hidePreviewMuteOverlay() {
        previewMuteOverlay.setVisibility(View.GONE);
    }

    public final void updatePreviewDeleteButton() {
        Logger.debug(this, "isPreviewInMinSize : " + isPreviewInMinSize());
        // The delete button shows only while the preview is the small window.
        previewDeleteButton.setVisibility(isPreviewInMinSize() ? View.VISIBLE : View.GONE);
    }

    public final boolean isLandscape() {
        // Logged on every call, and called often during layout.
        boolean flag = PhoneUtils.isLandscape(getActivity());
        DebugLog.info(TAG, "isLandscape: " + flag);
        return flag;
    }

    @Override
    public void setHold(boolean flag) {
        DebugLog.info(TAG + ".setHold", "value: " + flag);
        // Writes the shared flag that isOnHold, the overflow menu title and the hold toggle read.
        InCallPresenter.getInstance().isHold = flag;
    }

    public final void updatePreviewOffView() {
        DebugLog.enter(TAG
                + ".updatePreviewOffView");
        muteVideoButton.isChecked();
        // The preview counts as off whenever the shared shouldShowPreview is false, which
        // setVideoPaused writes.
        boolean previewOff = !InCallPresenter.getInstance().shouldShowPreview;

        Logger.debug(this, "previewOff: " + previewOff);
        previewOffOverlayBackground.setVisibility(previewOff ? View.VISIBLE : View.GONE);
        previewOffOverlay.setVisibility(previewOff ? View.VISIBLE : View.GONE);

        if (DialerDataCache.isUsvMode) {
            // In isUsvMode a snapshot of the preview goes into the off overlay; showPreviewVideo
            // is passed as the privacy flag, so a live preview clears the snapshot.
            updateBlurredImageView(previewTexture, previewOffOverlay, showPreviewVideo, BLUR_RADIUS_BOX, SCALE_BOX, false);
        }
        if (DialerDataCache.isUstOrUsv) {
            // In isUstOrUsv the preview texture is hidden while on hold, and a
            // ProfilePhotoLoadTask starts if a context exists.
            previewTexture.setVisibility(!isOnHold() ? View.VISIBLE : View.GONE);
            if (isOnHold() && getContext() != null) {
                new ProfilePhotoLoadTask(this).execute(new Void[0]);
            }
        }
    }

    public final void updateRemoteOffView() {
        DebugLog.enter(TAG
                + ".updateRemoteOffView");
        // Remote counts as off unless it is shown and not remotely held: shown and not held means
        // on, anything else means off.
        boolean remoteOff = !(showRemoteVideo && !isRemotelyHeld);

        Logger.debug(this, "remoteOff: " + remoteOff);

        remoteOffOverlay.setVisibility(remoteOff ? View.VISIBLE : View.GONE);
        remoteOffOverlayBackground.setVisibility(remoteOff ? View.VISIBLE : View.GONE);

        if (DialerDataCache.isUstOrUsv) {
            Logger.debug(this, "isRemotelyHeld: " + isRemotelyHeld + ", mPrimaryInfo = null ? " + (primaryInfo == null)
                    + ", has photo = ? " + (primaryInfo != null && ((CallNumberInfo) primaryInfo).photo != null));
            if (DialerDataCache.isUsvMode) {
                updateBlurredImageView(remoteTexture, remoteOffOverlay, showRemoteVideo, BLUR_RADIUS, SCALE_BOX, true);
            }

            // While on hold, a contact photo with photoType 2 replaces the off icon as the
            // background.
            if (isOnHold()) {
                if ((primaryInfo != null) &&
                        (((CallNumberInfo) primaryInfo).photo != null) &&
                        (((CallNumberInfo) primaryInfo).photoType == 2)) {
                    remoteOffOverlayBackground.setVisibility(View.VISIBLE);
                    remoteOffOverlayBackground.setBackgroundDrawable(((CallNumberInfo) primaryInfo).photo);
                    remoteOffOverlay.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void showDataLimitDialog(final VideoCallFragment fragment) {
        // Pauses both streams and marks the remote as held before asking about the data limit.
        fragment.showVideoViews(false, false, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                fragment.getContext());
        builder.setMessage(R.string.vzw_limit_reached_message);
        builder.setNegativeButton(R.string.vzw_limit_mobile_positive,
                new DataLimitPositiveListener(fragment));

        builder.setPositiveButton(R.string.vzw_limit_mobile_negative,
                new DataLimitNegativeListener(fragment));

        builder.create().show();
    }


    /**
     * Switches mobile data through the telephony service of the given context.
     */
    public static void setDataEnabled2(final Context context, boolean enable) {
        final TelephonyManager telephonyService = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyService.setDataEnabled(enable);
    }

    @Override
    public void showVideoViews(final boolean shouldShowPreview,
                               final boolean shouldShowRemote, boolean isRemoteSwitched) {
        // Attaches both texture views to their video sessions on every call, then updates remote
        // state before preview state.
        DebugLog.info(TAG
                + ".showVideoViews", "showPreview: %b, shouldShowRemote: %b",
                shouldShowPreview, shouldShowRemote);

        ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getLocalVideoSurface()).attachTextureView(previewTexture);
        ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getRemoteVideoSurface()).attachTextureView(
                remoteTexture);

        isRemotelyHeld = isRemoteSwitched;
        if (DialerDataCache.isUsvMode) {
            previewViewHelper.remoteHeldIndicator.setVisibility(isRemoteSwitched ? View.VISIBLE : View.GONE);
        }

        showRemoteVideo = shouldShowRemote;
        InCallPresenter.getInstance().setShouldShowRemote(shouldShowRemote);
        updateRemoteOffView();
        Logger.debug(this, "InCallPresenter.getInstance().shouldShowPreview: "
                + InCallPresenter.getInstance().shouldShowPreview);
        // The preview is shown only when requested and not hidden by setPreviewHidden.
        // setVideoPaused runs before updatePreviewOffView because the latter reads the
        // shouldShowPreview value it writes.
        showPreviewVideo = shouldShowPreview && !InCallPresenter.getInstance().previewHidden;
        setVideoPaused(!showPreviewVideo);
        updatePreviewOffView();

    }

    @Override
    public void onInCallScreenDialpadVisibilityChange(boolean isShowing) {
        DebugLog.info(TAG + ".onInCallScreenDialpadVisibilityChange", null);
        // A visible dialpad hides the controls and the preview; hiding it sets showPreviewView
        // back to true even if the user had hidden the preview from the menu.
        if (isShowing) {
            videoControls.setVisibility(View.GONE);
            InCallPresenter.getInstance().showPreviewView = false;
            previewVideoContainer.setVisibility(View.GONE);
            previewTexture.setVisibility(View.GONE);
        } else {
            videoControls.setVisibility(View.VISIBLE);
            InCallPresenter.getInstance().showPreviewView = true;
            previewVideoContainer.setVisibility(View.VISIBLE);
            previewTexture.setVisibility(View.VISIBLE);
        }
        ContactGridManager contactGridManager = this.previewViewHelper;
    }

    @Override
    public void showPreviews(final boolean shouldShowPreview,
                             final boolean shouldShow) {
        Logger.debug(this, "showPreviews shouldShowPreview:" + shouldShowPreview
                + " , shouldShowRemote:" + shouldShow);
        // With receive-only video the preview is always hidden and the remote always shown,
        // whatever the arguments say.
        if (((VideoCallPresenter) callPresenter).isReceiveOnlyVideo()) {
            previewVideoContainer.setVisibility(View.GONE);
            remoteVideoContainer.setVisibility(View.VISIBLE);
        } else {
            boolean previewShown = false;
            // Otherwise the preview needs both the shared showPreviewView flag and the argument.
            if (InCallPresenter.getInstance().showPreviewView && shouldShowPreview) {
                previewShown = true;
            }
            previewTexture.setVisibility(previewShown ? View.VISIBLE : View.GONE);
            previewVideoContainer.setVisibility(previewShown ? View.VISIBLE : View.GONE);
            remoteVideoContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /** Moves the dragged view to its new position by updating its margins. */
    public void setViewTarget(View view, float xDist, float yDist) {
        // Commits a drag by moving the view's margins and clearing its translation, so the
        // position survives the next layout.
        if (view != null) {
            RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            Logger.debug(this, "setViewTarget bottomMargin" + previewParams.bottomMargin);
            Logger.debug(this, "setViewTarget rightMargin" + previewParams.rightMargin);
            // Landscape anchors top-left and adds the distances to the margins, clearing the
            // opposite anchors by passing 0.
            if (isLandscape()) {
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                previewParams.topMargin += yDist;
                previewParams.leftMargin += xDist;
                previewParams.bottomMargin = 0;
                previewParams.rightMargin = 0;
            } else {
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                previewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                previewParams.topMargin = 0;
                previewParams.leftMargin = 0;
                previewParams.bottomMargin -= yDist;
                previewParams.rightMargin -= xDist;

            }
            view.setLayoutParams(previewParams);
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    @Override
    public void setEndCallButtonEnabled(boolean enabled, boolean animate) {
        // The end-call button is not changed here; the request is only logged.
        DebugLog.info(TAG + ".setEndCallButtonEnabled", "enabled: " + enabled);
    }

    /**
     * Static entry point that forwards a profile-load result to finishLoadProfile.
     */
    public static void notifyProfileLoaded(VideoCallFragment fragment, boolean flag) {
        fragment.finishLoadProfile(flag);
    }

    public final void finishLoadProfile(boolean hasPhoto) {
        Logger.debug(this, "finishLoadProfile: hasPhoto = " + hasPhoto + ", isHold " + isOnHold());
        // Records the result first, so setVideoPaused can use it on later calls.
        hasProfilePhoto = hasPhoto;
        if (isOnHold() && hasPhoto) {
            UserManager un = (UserManager) getContext().getSystemService(Context.USER_SERVICE);
            // Looks up UserManager.getUserIcon by name through MethodInvoker and invokes it; a
            // non-null bitmap becomes the preview-off background and hides the off icon.
            Bitmap bitmap = (Bitmap) MethodInvoker.invoke(MethodInvoker.getMethod(UserManager.class, "getUserIcon"), un);
            if (bitmap != null) {
                previewOffOverlay.setVisibility(View.GONE);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                previewOffOverlayBackground.setBackgroundDrawable(drawable);
                previewOffOverlayBackground.setVisibility(View.VISIBLE);
            }

        }
        // While on hold the off icon shows only when there is no photo.
        if (isOnHold()) {
            previewOffOverlay.setVisibility(hasProfilePhoto ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        // Accessibility text is filled by the contact grid only when there is no incoming or
        // outgoing call.
        if (CallManager.instance.getIncomingCall() == null
                && CallManager.instance.getOutgoingCall() == null) {
            previewViewHelper.onInitializeAccessibilityEvent(event);
        }
    }

    @Override
    public void onAudioRouteSelected(final int audioRoute) {
        DebugLog.info(TAG
                + ".onAudioRouteSelected", "audioRoute: "
                + audioRoute);
        // Selections from the route popup go straight to the audio-route presenter.
        audioRoutePresenter.setAudioRoute(audioRoute);
    }

    @Override
    public void onRemoteVideoDimensionsChanged() {
        DebugLog.info(TAG + ".onRemoteVideoDimensionsChanged", null);
        // New peer dimensions re-lay out both surfaces from the current shared preview size.
        updateRemoteTextureView(isPreviewInMinSize());
        applyGreenScreenMode(!isPreviewInMinSize());
    }

    /** Shows a blurred snapshot of the texture view in the given image view, or hides it. */
    public void updateBlurredImageView(final TextureView textureView,
                                       final ImageView blurredImageView, boolean privacyProtect, float radius, float scale, boolean isRemote) {
        Context context = getContext();
        // A set privacy flag or a missing context clears and hides the image instead of taking a
        // snapshot.
        if (privacyProtect || context == null) {
            blurredImageView.setImageBitmap(null);
            blurredImageView.setVisibility(View.GONE);
            return;
        }
        long startTimeMillis = SystemClock.elapsedRealtime();
        int width = Math.round(textureView.getWidth() * scale);
        int height = Math.round(textureView.getHeight() * scale);
        DebugLog.info(TAG
                + ".updateBlurredImageView", "width: %d, height: %d", width, height);
        if (DialerDataCache.isUsvMode) {
            // In isUsvMode a remote snapshot is capped to the remote container's size.
            if (isRemote) {
                if (width > remoteVideoContainer.getWidth()) {
                    width = remoteVideoContainer.getWidth();
                }
                if (height > remoteVideoContainer.getHeight()) {
                    height = remoteVideoContainer.getHeight();
                }
            } else {
                if (width > previewVideoContainer.getWidth()) {
                    width = remoteVideoContainer.getWidth();
                }
                if (height > previewVideoContainer.getHeight()) {
                    height = remoteVideoContainer.getHeight();
                }
            }
        }
        // TextureView.getBitmap returns null when its surface is not available; the image is then
        // cleared and hidden.
        Bitmap bitmap = textureView.getBitmap(width, height);
        if (bitmap == null) {
            blurredImageView.setImageBitmap(null);
            blurredImageView.setVisibility(View.GONE);
            return;
        }
        // The blur runs only outside isUsvMode: both allocations wrap the same bitmap, the blur
        // writes into the output allocation, and copyTo writes the result back into the bitmap.
        if (!DialerDataCache.isUsvMode) {
            RenderScript rs = RenderScript.create(getContext());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allocIn = Allocation.createFromBitmap(rs, bitmap);
            Allocation allocOut = Allocation.createFromBitmap(rs, bitmap);

            blurScript.setRadius(radius);
            blurScript.setInput(allocIn);
            blurScript.forEach(allocOut);

            // Copy the blurred result back into the bitmap
            allocOut.copyTo(bitmap);

            blurScript.destroy();
            allocIn.destroy();
            allocOut.destroy();
        }

        // A snapshot wider than it is tall, such as 1280x720, is redrawn through the texture's
        // transform matrix so it matches the displayed orientation; other snapshots are used as
        // they are.
        Bitmap finalBitmap = (width > height)
                ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                textureView.getTransform(null), true)
                : bitmap;
        blurredImageView.setImageBitmap(finalBitmap);
        blurredImageView.setVisibility(View.VISIBLE);

        DebugLog.info(TAG
                + ".updateBlurredImageView", "took %d millis", SystemClock.elapsedRealtime() - startTimeMillis);
    }


    /**
     * Rotation 0 installs an identity matrix, clearing any earlier transform. Otherwise the
     * optional 0.75 scale and then the rotation both pivot on the centre; for 300x400 and -90 the
     * pivot is (150, 200).
     */
    public void setVideoTransform(final TextureView textureView,
                                  final float videoWidth, final float videoHeight, final float rotationDegrees, final boolean isRemoteSurface) {
        Logger.debug(this, "videoWidth: " + videoWidth + ", videoHeight: " + videoHeight + ", rotationDegrees: " + rotationDegrees);
        Matrix matrix = new Matrix();
        if (rotationDegrees != 0) {
            if (isRemoteSurface) {
                matrix.setScale(0.75f, 0.75f, videoWidth / 2,
                        videoHeight / 2);
            }
            matrix.postRotate(rotationDegrees, videoWidth / 2,
                    videoHeight / 2);
        }
        textureView.setTransform(matrix);
    }

    /** Lays out the remote video either full screen or as a small window. */
    public void updateRemoteTextureView(boolean isFull) {
        Logger.debug(this, "updateRemoteTextureView isFull: " + isFull);
        // With no peer size yet, a 480x640 shape is assumed.
        Point videoSize = ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getRemoteVideoSurface()).peerSize;
        int left = 0;

        if (videoSize == null) {
            DebugLog.info("updateRemoteTextureView", "video size is null");
            videoSize = new Point(480, 640);
        }

        if (isFull) {
            Point screenSize = getScreenSize();
            Logger.debug(this, "screenSize.x: " + screenSize.x + ", screenSize.y: " + screenSize.y +
                    " , videoSize.x: " + videoSize.x + ", videoSize.y: " + videoSize.y);

            Point screenSizeCopy = getScreenSize();

            int top;
            // Landscape in green mode fits the width and centres vertically; otherwise it fits the
            // height and is centred later through the left margin.
            if (isLandscape()) {
                if (isInGreenScreenMode) {
                    screenSize.y = screenSize.x * videoSize.y / videoSize.x;
                    top = (screenSizeCopy.y - screenSize.y) / 2;
                } else {
                    screenSize.x = screenSize.y * videoSize.x / videoSize.y;
                    top = 0;
                }
            } else if (!DialerDataCache.isUstMode
                    && !((VideoCallPresenter) callPresenter).isReceiveOnlyVideo()
                    && !((VideoCallPresenter) callPresenter).isTransmitOnlyVideo()) {
                screenSize.x = screenSize.y * videoSize.x / videoSize.y;
                left = (screenSizeCopy.x - screenSize.x) / 2;
                top = 0;
            } else {
                screenSize.y = screenSize.x * videoSize.y / videoSize.x;
                top = (screenSizeCopy.y - screenSize.y) / 2;
            }
            Logger.debug(this, "x: " + screenSize.x + ", y: " + screenSize.y + ", left: " + left + ", top: " + top);

            RelativeLayout.LayoutParams newRemoteLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isLandscape()) {
                if (!isInGreenScreenMode) {
                    int marginLeft = (screenSizeCopy.x - screenSize.x) / 2;
                    newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    newRemoteLayoutParams.leftMargin = marginLeft;
                }
            } else if (DialerDataCache.isUstOrUsv
                    || ((VideoCallPresenter) callPresenter).isReceiveOnlyVideo()
                    || ((VideoCallPresenter) callPresenter).isTransmitOnlyVideo()) {
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                newRemoteLayoutParams.topMargin = top;
            }
            newRemoteLayoutParams.width = screenSize.x;
            newRemoteLayoutParams.height = screenSize.y;
            remoteVideoContainer.setLayoutParams(newRemoteLayoutParams);
            remoteVideoContainer.setTranslationX(0);
            remoteVideoContainer.setTranslationY(0);
            // Z 0 keeps the full-screen remote below the small preview window.
            remoteVideoContainer.setTranslationZ(0);

            RelativeLayout.LayoutParams newLocalLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The texture fills the container; only portrait outside isUstOrUsv shifts it by the
            // start margin, and landscape green mode by the top margin.
            if (isLandscape()) {
                if (isInGreenScreenMode) {
                    newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    newLocalLayoutParams.topMargin = top;
                }
            } else if (!DialerDataCache.isUstOrUsv) {
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                newLocalLayoutParams.setMarginStart(left);
            }
            newLocalLayoutParams.width = screenSize.x;
            newLocalLayoutParams.height = screenSize.y;
            remoteTexture.setLayoutParams(newLocalLayoutParams);
            remoteTexture.setOutlineProvider(null);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteBlurredImageView.getLayoutParams();
            params.width = screenSize.x;
            params.height = screenSize.y;
            remoteBlurredImageView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) remoteOffOverlay.getLayoutParams();
            // The off overlay covers the full screen copy, while the other layers follow the
            // scaled size.
            params.width = screenSizeCopy.x;
            params.height = screenSizeCopy.y;
            remoteOffOverlay.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) remoteOffOverlayBackground.getLayoutParams();
            params.width = screenSize.x;
            params.height = screenSize.y;
            remoteOffOverlayBackground.setLayoutParams(params);
        } else {
            // Small remote window: same placement as the small preview in exitGreenScreenMode, but
            // landscape uses the local preview size as its reference and portrait uses the remote
            // peer size.
            int x_ = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_width);
            int y_ = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_height);

            Point screenSize = getScreenSize();

            int bottom = 0;
            int top;
            int marginLeft;
            int right;

            if (isLandscape()) {
                top = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_bottom);
                Point previewSize = ((VideoSessionImpl) ((VideoCallPresenter) callPresenter).getLocalVideoSurface()).previewSize;
                marginLeft = previewSize != null
                        ? (screenSize.x - screenSize.y * previewSize.x / previewSize.y) / 2 + top
                        : (screenSize.x - screenSize.y * 480 / 640) / 2 + top;
                right = 0;
            } else {
                bottom = getResources().getDimensionPixelSize(R.dimen.op_videocall_end_call_button_margin_bottom);
                right = getResources().getDimensionPixelSize(R.dimen.op_videocall_preview_margin_right);

                // Same formula as exitGreenScreenMode: the window's bottom sits one margin above
                // the bottom of the letterboxed video.
                if (DialerDataCache.isUstOrUsv) {
                    int y = screenSize.y;
                    int x = screenSize.x;
                    int videoY = videoSize.y;
                    int videoX = videoSize.x;
                    int offset = (y - x * videoY / videoX) / 2;
                    top = x * videoY / videoX - y_ - right + offset;
                } else {
                    top = 0;
                }
                marginLeft = 0;
            }
            Logger.debug(this, "w: " + x_ + ", h: " + y_ + " ,bottom: " + bottom + ", right: " + right
                    + " ,top: " + top + ", left: " + marginLeft);

            RelativeLayout.LayoutParams newRemoteLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isLandscape()) {
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                newRemoteLayoutParams.topMargin = top;
                newRemoteLayoutParams.leftMargin = marginLeft;
            } else {
                if (DialerDataCache.isUstOrUsv) {
                    newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    newRemoteLayoutParams.topMargin = top;
                } else {
                    newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    newRemoteLayoutParams.bottomMargin = bottom;
                }

                // Pinned with ALIGN_PARENT_RIGHT and a right margin rather than END, so it stays
                // on the right in RTL layouts.
                newRemoteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                newRemoteLayoutParams.rightMargin = right;
            }
            newRemoteLayoutParams.width = x_;
            newRemoteLayoutParams.height = y_;
            remoteVideoContainer.setLayoutParams(newRemoteLayoutParams);
            remoteVideoContainer.setTranslationX(0);
            remoteVideoContainer.setTranslationY(0);
            // Z 2 puts the small remote above the full-screen preview.
            remoteVideoContainer.setTranslationZ(2.0f);

            RelativeLayout.LayoutParams newLocalLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int videoX = videoSize.x;
            int videoY = videoSize.y;
            int width;
            int height;
            // Wider-than-tall video fills the window height and is centred by a negative left
            // margin: 300x400 window, 640x480 video gives width 533 and left (300 - 533) / 2 =
            // -116. Other video fills the width: 480x640 gives height 400.
            if (videoX > videoY) {
                width = videoX * y_ / videoY;
                int localLeft = (x_ - width) / 2;
                newLocalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                newLocalLayoutParams.leftMargin = localLeft;
                height = y_;
            } else {
                height = videoY * x_ / videoX;
                width = x_;
            }
            newLocalLayoutParams.width = width;
            newLocalLayoutParams.height = height;

            remoteTexture.setLayoutParams(newLocalLayoutParams);
            remoteTexture.setOutlineProvider(null);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteBlurredImageView.getLayoutParams();
            params.width = x_;
            params.height = y_;
            remoteBlurredImageView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) remoteOffOverlay.getLayoutParams();
            params.width = x_;
            params.height = y_;
            remoteOffOverlay.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) remoteOffOverlayBackground.getLayoutParams();
            params.width = x_;
            params.height = y_;
            remoteOffOverlayBackground.setLayoutParams(params);
        }
    }

    /** Hides or shows the own-camera preview, as the in-call activity asks. */
    public void setPreviewHidden(boolean hidden) {
        // The flag is stored even before the view exists, and showVideoViews reads it later; the
        // container is only touched once it has been found.
        InCallPresenter.getInstance().previewHidden = hidden;
        if (previewVideoContainer != null) {
            previewVideoContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
