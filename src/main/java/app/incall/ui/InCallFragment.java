/*
 * Runs the voice in-call screen by taking updates from the in-call, audio-route and call-button
 * protocols and passing each one to the contact grid (callScreen), the call-button child fragment,
 * an optional RTT overflow popup, a lazily built RemoteVideoScreen and an enriched-call media
 * child fragment. onCreate gets the call-actions and audio-route presenters from factories
 * resolved through ThreadUtils. onCreateView builds or reuses the grid and wires the button
 * fragment, and onViewCreated registers the screen with both presenters. onDestroyView tells the
 * presenters the screen is gone, then clears the grid and button references, so later callbacks
 * that null-check them do nothing. The static valdeNixActive flag is shared between view setup and
 * a broadcast receiver, and both use it to choose the end-call button icon.
 */
package app.incall.ui;

import app.dialer.cache.DialerDataCache;
import app.dialer.listener.DialerSettingsFragment;
import app.dialer.listener.NavigationBarHelper;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.core.multimedia.MediaInfo;
import app.store.StoreProvider;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.dialer.common.view.LayoutInflaterHelper;
import app.call.compose.CallComposerFragment;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.events.IncallEvents;
import a.c.f.incall.InCallAppInitializer;
import app.incall.primary.ContactGridManager;
import app.rtt.chat.RttOverflowPopup;
import app.incall.screen.protocol.AudioRouteListener;
import app.incall.screen.protocol.AudioRoutePresenter;
import app.incall.screen.protocol.AudioRouteView;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallActionsView;
import app.incall.screen.protocol.CallNumberInfo;
import app.incall.screen.protocol.CallState;
import app.incall.screen.protocol.InCallView;
import app.incall.screen.protocol.NumberSource;
import app.incall.screen.protocol.SecondaryCall;
import app.incall.video.protocol.VideoCallView;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.incallui.incall.impl.OPCallButtonFragment;
import com.ixlalor.dialer.R;

import java.util.ArrayList;

public class InCallFragment extends Fragment implements InCallView, AudioRouteListener, View.OnClickListener,
        IncallEvents.Listener {
    /**
     * Built in onCreateView only when null and cleared in onDestroyView; most callbacks skip their
     * grid work while it is null.
     */
    public ContactGridManager callScreen;
    public CallActionsPresenter callViewModel;
    public OPCallButtonFragment callButtonFragment;
    /**
     * Last state passed to showVideoScreen, so a repeated request for the same state changes
     * nothing.
     */
    public boolean videoScreenShowing;
    public AudioRoutePresenter presenter;
    public VideoCallView videoScreen;
    /**
     * Secondary call waiting for a grid to apply it to; setSecondary, onAttach and onCreateView
     * read and write it.
     */
    public SecondaryCall secondaryCall;
    /**
     * Static, so every instance shares the value and it outlives a recreated fragment; view setup
     * and wfcReceiver both write it.
     */
    public static boolean valdeNixActive;
    /**
     * Set only when the carrier flags in onCreateView hold; onDestroyView unregisters it from the
     * activity and clears it.
     */
    public BroadcastReceiver wfcReceiver;
    /**
     * At most one media child fragment at a time: setPrimary adds it, rebinds it or removes it.
     */
    public CallComposerFragment multiMediaFragment;
    /**
     * Last dialpad visibility, read again by setPrimary to pick the navigation bar color.
     */
    public boolean isDialpadVisible = false;
    public RttOverflowPopup rttOverflowPopup;
    public ImageButton rttOverflowButton;

    public InCallFragment() {
        new ArrayList<>();
        this.videoScreenShowing = false;
        this.wfcReceiver = null;
    }

    @Override
    public boolean isManageConferenceVisible() {
        return this.callScreen != null && this.callScreen.isManageConferenceVisible();
    }

    public final Fragment getIncallLocationFragment() {
        return this.getChildFragmentManager().findFragmentById(R.id.incall_location_holder);
    }

    @Override
    public Fragment getInCallScreenFragment() {
        return this;
    }

    @Override
    public int getDialpadContainerId() {
        return R.id.dialpad_container;
    }

    @Override
    public Fragment getCallFragment() {
        return this;
    }

    /**
     * Does nothing until the button fragment exists; it then forwards the change, records it,
     * recolors the navigation bar to match and shows the grid's dialpad mask only while the
     * dialpad is up.
     */
    @Override
    public void onInCallScreenDialpadVisibilityChange(boolean isShowing) {
        String logsInfo = StringUtils2.format("isShowing: ", isShowing);
        DebugLog.info("OPInCallFragment.onInCallScreenDialpadVisibilityChange", logsInfo);
        if (this.callButtonFragment != null) {
            this.callButtonFragment.onInCallScreenDialpadVisibilityChange(isShowing);
            this.isDialpadVisible = isShowing;
            this.updateNavigationBarColor(this.isDialpadVisible);
            if (this.callScreen.dialpadMask != null) {
                this.callScreen.dialpadMask.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDialpadHidden() {
    }

    @Override
    public void dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        this.callScreen.onInitializeAccessibilityEvent(event);
    }

    @Override
    public void setCallButtonsVisible(boolean show) {
        if (this.callButtonFragment != null) {
            this.callButtonFragment.showCallButtons(show);
        }

    }

    @Override
    public void showNoteSentToast() {
        DebugLog.info("OPInCallFragment.showNoteSentToast", null);
    }

    @Override
    public void showManageConferenceCallButton(boolean visible) {
        String logsinfo = StringUtils2.format("", visible);
        DebugLog.debug("OPInCallFragment.showManageConferenceCallButton", logsinfo);
        if (this.callScreen != null) {
            this.callScreen.showManageConferenceCallButton(visible);
        }
    }

    /**
     * Dark card color while the dialpad shows, the other resource color otherwise, written to the
     * hosting activity's window, so an attached activity is required.
     */
    public final void updateNavigationBarColor(boolean isDialpadVisble) {
        int navigationBarColor = 0;
        if (isDialpadVisble) {
            navigationBarColor = getResources().getColor(R.color.op_control_bg_color_card_dark, null);
        } else {
            navigationBarColor = getResources().getColor( com.karumi.dexter.R.color.design_fab_shadow_end_color, null);
        }
        getActivity().getWindow().setNavigationBarColor(navigationBarColor);
    }

    /**
     * A secondary call stored before attachment goes back through setSecondary, which applies it
     * to the grid or keeps it pending.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.secondaryCall != null) {
            this.setSecondary(this.secondaryCall);
        }

    }

    /**
     * Both presenters must exist before onCreateView and onViewCreated use them; on recreation the
     * audio-route presenter restores its own saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkNotNull fails at once if no presenter is produced, because onViewCreated, onPause,
        // onResume and onDestroyView dereference it unchecked.
        this.callViewModel = ThreadUtils.getFactory(this, CallActionsView.class).createPresenterHost();
        Preconditions.checkNotNull(callViewModel);
        this.presenter = ThreadUtils.getFactory(this, AudioRouteView.class).createAudioRoutePresenter();
        if(null != savedInstanceState) {
            this.presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        DebugLog.info("OPInCallFragment.onCreateView", null);

        View inCallView = LayoutInflaterHelper.inflate(() -> layoutInflater.inflate(R.layout.op_frag_incall_voice, viewGroup, false));
        boolean isUsvModeEnabled = DialerDataCache.isUsvMode;
        // In USV mode an RTT overflow popup is built on both presenters and opened from a now
        // visible overflow button, anchored top-right.
        if (isUsvModeEnabled) {
            // The platform status bar height dimension is looked up by name so the popup's
            // vertical offset can include it.
            int heightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            rttOverflowPopup = new RttOverflowPopup(getContext(), presenter);
            rttOverflowPopup.callActionsPresenter = callViewModel;
            rttOverflowButton = (ImageButton) inCallView.findViewById(R.id.rtt_overflow_button);
            rttOverflowButton.setVisibility(View.VISIBLE);
            // The y offset adds the RTT overflow top margin to the status bar height, e.g. 40 px
            // plus 80 px places the popup 120 px from the top.
            rttOverflowButton.setOnClickListener(v ->
                    rttOverflowPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                            InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_overflow_location_x),
                            InCallAppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.op_rtt_call_overflow_margin_top) + getResources().getDimensionPixelSize(heightId))
            );
        }
        // The button fragment comes from the inflated layout rather than being created here, and
        // gets the audio-route presenter as its call info.
        this.callButtonFragment = (OPCallButtonFragment) this.getChildFragmentManager().findFragmentById(R.id.callButtonFragment);
        this.callButtonFragment.setCallInfo(this.presenter);
        // A surviving grid is reused, but its host reference is set on every view build.
        if (this.callScreen == null) {
            this.callScreen = new ContactGridManager(inCallView, this.callViewModel, getActivity());
        }
        this.callScreen.hostFragment = this;
        if (this.secondaryCall != null) {
            this.setSecondary(this.secondaryCall);
        }
        ThreadUtils.ensureActivity(this.getActivity());
        View bgView = inCallView.findViewById(R.id.navigation_bar_background);
        android.view.ViewGroup.LayoutParams params = bgView.getLayoutParams();
        WindowManager mWindowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        Point window = new Point();
        display.getSize(window);
        Point full = new Point();
        display.getRealSize(full);

        // Size the navigation bar background from the gap between the usable and the real display size.
        if (window.x < full.x) {
            params.height = window.y;
        } else if (window.y < full.y) {
            // For example a usable 1080x2280 on a real 1080x2400 display gives 120; a narrower
            // usable width takes the whole usable height instead.
            params.height = full.y - window.y;
        } else {
            params.height = 0;
        }
        // The background is hidden whatever height was computed.
        bgView.setVisibility(View.GONE);

        Activity activity = getActivity();
        // Only when the cache's isSprint and endCallButtonShowWifiIcon flags are set: the icon
        // starts from the carrier state and the receiver below keeps it in step with IMS
        // capability broadcasts.
        if (DialerDataCache.isSprint && activity != null && DialerDataCache.endCallButtonShowWifiIcon) {
            TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
            valdeNixActive = CarrierUtils.isUssValdeNix();
            if (valdeNixActive) {
                ContactGridManager contactGrid = this.callScreen;
                if (valdeNixActive) {
                    contactGrid.floatingEndCallButton.setImageResource(R.drawable.op_fab_ic_end_call_wifi_uss);
                } else {
                    contactGrid.floatingEndCallButton.setImageResource(R.drawable.op_fab_ic_end_call);
                }
            }

            // The icon is redrawn only when the third status value actually flips and the grid
            // still exists; a short or missing array leaves the flag unchanged.
            this.wfcReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.android.internal.telephony.ACTION_IMS_CAPABILITY_STATUS_CHANGE".equals(intent.getAction())) {
                        boolean[] status = intent.getBooleanArrayExtra("status");
                        boolean changed = false;
                        // The third entry carries the Wi-Fi calling state.
                        if (status != null && status.length > 2) {
                            changed = status[2] != InCallFragment.valdeNixActive;
                            InCallFragment.valdeNixActive = status[2];
                        }

                        if (changed && InCallFragment.this.callScreen != null) {
                            Logger.info(this, StringUtils2.builder("wfc status changed to:").append(InCallFragment.valdeNixActive).toString());
                            ContactGridManager contactGrid = InCallFragment.this.callScreen;
                            if (InCallFragment.valdeNixActive) {
                                contactGrid.floatingEndCallButton.setImageResource(R.drawable.op_fab_ic_end_call_wifi_uss);
                            } else {
                                contactGrid.floatingEndCallButton.setImageResource(R.drawable.op_fab_ic_end_call);
                            }
                        }
                    }

                }
            };
            IntentFilter filter = new IntentFilter("com.android.internal.telephony.ACTION_IMS_CAPABILITY_STATUS_CHANGE");
            // Registered on the activity, so onDestroyView must unregister it from that same
            // activity.
            activity.registerReceiver(this.wfcReceiver, filter);
        }

        NavigationBarHelper.getInstance().addNavBarMarginToViews(this.getContext(), new View[]{this.callButtonFragment.getView(),
                inCallView.findViewById(R.id.dialpad_container), inCallView.findViewById(R.id.bottom_container)});
        return inCallView;
    }

    /**
     * Order matters: the store is flushed and both child views reset while their references still
     * exist, the presenters are told the screen is gone, and only then are the references cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(this, "onDestroyView");
        StoreProvider.getInstance(getActivity()).getStore().flush();
        Logger.info(this, "reset");
        if (this.callButtonFragment != null) {
            this.callButtonFragment.reset();
        }

        if (this.callScreen != null) {
            this.callScreen.reset();
        }

        this.callViewModel.onInCallScreenUnready();
        this.presenter.onTearDown();
        this.callScreen = null;
        this.callButtonFragment = null;
        // Needs the activity it was registered on; without one the receiver stays set.
        if (this.wfcReceiver != null && this.getActivity() != null) {
            this.getActivity().unregisterReceiver(this.wfcReceiver);
            this.wfcReceiver = null;
        }

    }

    /**
     * Acts only when the location fragment's visibility disagrees with the mode: entering
     * multi-window while it is visible removes it, leaving multi-window while it is hidden adds
     * back the existing location fragment if one exists.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Fragment f = this.getIncallLocationFragment();
        boolean isFragVisible = f != null && f.isVisible();
        if (isInMultiWindowMode == isFragVisible) {
            DebugLog.info("OPInCallFragment.onMultiWindowModeChanged", StringUtils2.format("hide = ", isInMultiWindowMode));
            this.showLocationUi(isInMultiWindowMode ? null : this.getIncallLocationFragment());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.callViewModel.onInCallScreenPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant (0 is PackageManager.PERMISSION_GRANTED) for request code 101 refreshes the
        // grid's emergency location; an empty result array is ignored.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == 0 && this.callScreen != null) {
                this.callScreen.updateEmergencyLocation();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mute state is restored first, then the presenter hears the resume, then the grid
        // rechecks its emergency call buttons.
        this.presenter.restoreMuteState();
        this.callViewModel.onInCallScreenResumed();
        if (this.callScreen != null) {
            this.callScreen.updateCallButtonsForEmergency();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.presenter.onSaveInstanceState(outState);
    }

    /**
     * Registration waits until onCreateView has built the grid and button fragment, so the
     * callbacks that onInCallScreenReady and onUiReady set off find them in place.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.info("OPInCallFragment.onViewCreated", null);
        super.onViewCreated(view, savedInstanceState);
        this.callViewModel.setInCallScreen(this);
        this.callViewModel.onInCallScreenReady();
        this.presenter.onUiReady(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.callButtonFragment != null) {
            // Every call asks the button fragment to recompute all of its button states.
            this.callButtonFragment.updateButtonStates();
        }

    }

    /**
     * Enriched-call media show only when hasEc is set, the store is an EnrichedCallManagerStub,
     * and the device is not securely locked or locked display is enabled; then the caller must be
     * a local contact, strangers must be allowed, or there must be no active call.
     */
    @Override
    public void setPrimary(NumberSource numberInfo) {
        DebugLog.info("OPInCallFragment.setPrimary", numberInfo.toString());
        if (DialerDataCache.hasEc) {
            boolean enableStrangerEC = DialerSettingsFragment.isStrangerEnrichedInfoEnabled(getContext());
            boolean enableEcOnLockScreen = DialerSettingsFragment.isEnrichedCallWhenLockedEnabled(getContext());
            if (StoreProvider.getInstance(getContext()).getStore() instanceof EnrichedCallManagerStub) {
                KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                // Counts as locked only if the keyguard is both secure and locked, so a swipe-only
                // lock never blocks the media.
                boolean isLocked = km.isKeyguardSecure() && km.isKeyguardLocked();
                if (!isLocked || enableEcOnLockScreen) {
                    // On this path numberInfo is cast to CallNumberInfo, so callers must pass that
                    // type when enriched calls are active.
                    boolean isLocalContact = ((CallNumberInfo) numberInfo).isLocalContact;
                    String logsInfo = StringUtils2.builder("InCallFragment setPrimary isLocalContact: ").append(isLocalContact).toString();
                    DebugLog.debug("OPInCallFragment.setPrimary", logsInfo);
                    //EC call is valid, display media info
                    if (isLocalContact || enableStrangerEC || CallManager.instance.getActiveCall() == null) {
                        MediaInfo mediaInfo = ((CallNumberInfo) numberInfo).mediaInfo;
                        // Null media removes any composer fragment; new media either adds one into
                        // fl_multi_media or rebinds the existing one, so media never stack.
                        if (mediaInfo == null) {
                            if (multiMediaFragment != null) {
                                FragmentTransaction transaction =  this.getChildFragmentManager().beginTransaction();
                                transaction.remove(multiMediaFragment);
                                transaction.commit();
                                multiMediaFragment = null;
                            }
                        } else {
                            if (multiMediaFragment == null) {
                                multiMediaFragment = CallComposerFragment.newInstance(mediaInfo);
                                FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                                transaction.add(R.id.fl_multi_media, multiMediaFragment);
                                transaction.commit();
                            } else {
                                multiMediaFragment.bindArguments(mediaInfo);
                            }
                        }
                    }
                }
            }
        }
        // The grid update and the recolor run on every call, whatever the enriched-call checks
        // decided.
        if (this.callScreen != null) {
            this.callScreen.setPrimary(numberInfo);
        }
        if (this.isDialpadVisible) {
            this.updateNavigationBarColor(true);
        } else {
            this.updateNavigationBarColor(false);
        }
    }

    @Override
    public void showButton(int buttonId, boolean show) {
        // Button 4 also toggles the RTT overflow button.
        if (buttonId == 4 && DialerDataCache.isUsvMode) {
            if (this.rttOverflowButton != null) {
                this.rttOverflowButton.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
        if (this.callButtonFragment != null) {
            this.callButtonFragment.updateButtonState(buttonId, show);
        }
    }

    @Override
    public void setCallState(CallState callState) {
        DebugLog.info("OPInCallFragment.setCallState", callState.toString());

        if (this.callScreen != null) {
            this.callScreen.setCallState(callState);
        }

    }

    @Override
    public void enableButton(int button, boolean enabled) {
        if (this.callButtonFragment != null) {
            this.callButtonFragment.enableButton(button, enabled);
        }

    }

    /**
     * Ignored unless the state changes. Showing builds the video screen on first use and starts
     * it, hiding stops it and notifies InCallPresenter, and the grid photo stays hidden while
     * video shows.
     */
    @Override
    public void showVideoScreen(boolean show, String callId) {
        Logger.debug(this, StringUtils2.builderWithBoolean("show: ", show, " , isShowVideoScreen: ").append(this.videoScreenShowing).toString());
        if (this.videoScreenShowing != show) {
            this.videoScreenShowing = show;
            if (show) {
                if (this.videoScreen == null) {
                    // Built from the fragment's current root view, so this must run after
                    // onCreateView.
                    this.videoScreen = new RemoteVideoScreen(callId, this, this.getView());
                }

                this.videoScreen.onVideoScreenStart();
            } else {
                if (this.videoScreen != null) {
                    this.videoScreen.onVideoScreenStop();
                }

                InCallPresenter.getInstance().onRemoteVideoHidden();
            }

            if (this.callScreen != null) {
                this.callScreen.hidePhoto(show);
            }

        }
    }

    @Override
    public void onVideoScreenHidden() {
    }

    @Override
    public void setSecondary(SecondaryCall call) {
        DebugLog.info("OPInCallFragment.setSecondary", call.toString());
        // While not added, the call is kept for onAttach. Once added, it is applied directly, or
        // kept for onCreateView while the grid does not exist yet.
        if (!this.isAdded()) {
            this.secondaryCall = call;
        } else {
            this.secondaryCall = this.callScreen == null ? call : null;
            if (this.callScreen != null) {
                this.callScreen.setSecondary(call);
            }

        }
    }

    /**
     * Passes the whole audio state and its mute flag to the buttons separately.
     */
    @Override
    public void setAudioState(CallAudioState audioState) {
        if (this.callButtonFragment != null) {
            this.callButtonFragment.onAudioStateChanged(audioState);
            this.callButtonFragment.setMute(audioState.isMuted());
        }

    }

    @Override
    public void onRouteChanged(int newRoute) {
    }

    @Override
    public void onMuteChanged(boolean mute) {
    }

    @Override
    public void onConferenceChanged(boolean held, boolean activeChanged) {
    }

    @Override
    public void setHold(boolean newHoldState) {
        if (this.callButtonFragment != null) {
            this.callButtonFragment.setHold(newHoldState);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setCallCount(int calls) {
    }

    @Override
    public void onReturnToCall() {
    }

    /**
     * A fragment is added only while no location fragment is visible, and null removes the current
     * one only while it is visible, so repeated calls neither stack nor remove twice.
     */
    @Override
    public void showLocationUi(Fragment fragment) {
        Fragment incallLocationFragment = this.getIncallLocationFragment();
        boolean isFragVisible = incallLocationFragment != null && incallLocationFragment.isVisible();
        if (fragment != null && !isFragVisible) {
            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            ft.add(R.id.incall_location_holder, fragment, (String)null);
            ft.commit();
        } else if (fragment == null && isFragVisible) {
            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            ft.remove(this.getIncallLocationFragment());
            ft.commit();
        }
    }

    @Override
    public void updateOutgoingCall(boolean isVideoRing, String callId) {
        // Outgoing video ringing reuses the remote video path with the same call id.
        showVideoScreen(isVideoRing, callId);
    }

    /** The voice screen has no camera of its own. */
    @Override
    public void setCameraSwitched(boolean isBackFacingCamera) {
    }

    /** The voice screen sends no video to pause. */
    @Override
    public void setVideoPaused(boolean paused) {
    }

    @Override
    public void showAudioRouteSelector() {
        // Both this and dismiss do nothing until the button fragment has built its audio-route
        // popup.
        if (this.callButtonFragment != null && this.callButtonFragment.audioRoutePopup != null) {
            this.callButtonFragment.audioRoutePopup.showAsDropDown(this.callButtonFragment.buttonsLayout.findViewById(0));
        }
    }

    @Override
    public void dismiss() {
        if (this.callButtonFragment != null && this.callButtonFragment.audioRoutePopup != null) {
            this.callButtonFragment.audioRoutePopup.dismiss();
        }
    }
}
