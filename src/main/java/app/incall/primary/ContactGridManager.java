/*
 * Drives the in-call contact card. It binds the card's views from a root view, routes the
 * end-call, merge, swap, secondary-end and conference controls to CallActionsPresenter or
 * CallManager, and redraws name, number, location, photo, SIM and HD icons, timers and the video
 * banner. Caller details come in through setPrimary and setSecondary, and call state through
 * setCallState, which calls setPrimary again when the call turns active or the call count changes.
 * The current and previous NumberSource and CallState and the timer flags are shared by these
 * paths, and most branches also read the CallManager, InCallAnimator and RapidDisplayManager
 * singletons. reset() clears the card and drops the Handler, so no delayed message arrives
 * afterwards.
 */
package app.incall.primary;

import app.dialer.animation.Interpolators;
import app.res.drawable3.util.CarrierUtils;
import app.core.dialer.common.Preconditions;
import app.dialer.core.log.DebugLog;
import app.dialer.cache.DialerDataCache;
import app.feature.FeatureFlags;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.Call2;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallState;
import app.incall.screen.protocol.NumberSource;
import app.incall.screen.protocol.SecondaryCall;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.LocationTracker;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.RapidDisplayManager;
import a.c.f.incall.YuloreInfoLoader;
import incall.animator.InCallAnimator;
import app.location.GeoUtils;
import app.dialer.common.log.Logger;
import app.core.dialer.phone.PhoneNumberUtil;
import app.store.StoreProvider;
import app.rcs.enrichedcall.EnrichedCallManagerStub;
import app.dialer.common.concurrent.ThreadUtils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.incallui.InCallActivity;
import com.android.incallui.autoresizetext.AutoResizeTextView;
import com.android.incallui.incall.impl.OPCallButtonsLayout;
import com.android.incallui.oneplus.OPEndCallFollowTouchView;
import com.android.incallui.oneplus.OPEndCallTouchView;
import com.ixlalor.dialer.R;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also listens to the end-call touch view, registering itself in the constructor; the two
 * TouchListener callbacks, onTouchCanceled and onTouchUp, have empty bodies. Every field is
 * public, and most are the card's views, filled once by the constructor from the root view.
 */
public class ContactGridManager implements OPEndCallTouchView.TouchListener {
    public Context context;
    public Activity activity;
    /**
     * Starts as NumberSource.empty() rather than null, so isEmergencyDisplay, setPrimaryName and
     * the other readers can run before the first setPrimary. setPrimary replaces it, except on the
     * rapid-answer path, which returns before storing the new source.
     */
    public NumberSource primaryInfo = NumberSource.empty();
    /**
     * The NumberSource that setPrimary replaced last. setPrimary compares it with the incoming one
     * to skip temporary data, and setPrimaryName takes its name for the conference toast.
     */
    public NumberSource previousPrimaryInfo;
    /**
     * Latest CallState from setCallState. updatePrimaryTime, updateHd, isVideo and
     * canShowCallingVia all read it, so they reflect the state stored last, even when setCallState
     * returned early during the incoming-to-active animation.
     */
    public CallState primaryCallState = CallState.empty();
    public final CallActionsPresenter callListener;
    /**
     * The state stored before the latest setCallState call; the dial-to-active animation starts
     * only when this previous state was not 4.
     */
    public CallState previousCallState = CallState.empty();
    public ViewGroup callCardContainer;
    public Fragment hostFragment;
    public TextView companyView;
    public View photoMask;
    public TextView verificationView;
    public View dialpadMask;
    public TextView dialStatus;
    public ImageView dialSimImage;
    public ViewGroup incallVideoRemoteContainer;
    public TextView primaryStatus;
    public AnimatedVectorDrawable animatedPhotoDrawable;
    public AnimationDrawable photoWaitAnimation;
    public TextView yogaText;
    public ImageView simImage;
    public ImageView circlePhoto;
    public ImageView videoPhoto;
    public ImageView imgPhoto;
    public ViewGroup primaryCallBanner;
    public ViewGroup dialStatusContainer;
    public ViewGroup statusAndTimeContainer;
    public ViewGroup simImageContainer;
    public ViewGroup photoContainer;
    public ViewGroup photoAnimationContainer;
    public LottieAnimationView photoAnimationView;
    public ImageView photo;
    public ViewGroup photoBanner;
    public RelativeLayout nameContainer;
    public TextView nameView;
    public TextView numberView;
    /**
     * Set 300 ms after the incoming-to-active animation ends. The next setCompany with an empty
     * value then makes companyView INVISIBLE instead of GONE, keeping its layout space, and clears
     * the flag, so later empty values hide the view as GONE.
     */
    public boolean pendingCompanyHide = false;
    public ViewGroup primaryStatusTimeContainer;
    public Chronometer primaryTime;
    /**
     * True once primaryTime or videoCallTimer has been started and not stopped since.
     * updatePrimaryTime and setCallState check it, so a Chronometer's start() runs once while its
     * base keeps being refreshed.
     */
    public boolean primaryTimerRunning;
    /**
     * The same guard for secondaryCallTime, kept by updatePrimaryTime.
     */
    public boolean secondaryTimerRunning;
    public ImageView hdImage;
    public AutoResizeTextView numberAsName;
    public RelativeLayout floatingEndCallContainer;
    public OPEndCallTouchView endCallTouchView;
    public OPEndCallFollowTouchView endCallFollowTouchView;
    public ViewGroup endCallBanner;
    public ImageButton floatingEndCallButton;
    public OPCallButtonsLayout callButtonsLayout;
    /**
     * Whether the card shows its active-call look. setPrimaryCallInfoAnimation acts only when the
     * requested value differs from this one. reset() and the tail of updatePhotoView set it back
     * to false, so the next activation runs again.
     */
    public boolean isPrimaryCallActive;
    /**
     * Read from the slide-answer setting once in the constructor. True selects the plain
     * scale-and-fade animation of floatingEndCallContainer; false selects the animations of the
     * two end-call touch views.
     */
    public boolean useCompatAnimation;
    public TextView emergencyLocationView;
    public TextView locationView;
    public TextView locationVideoView;
    public TextView strangeIncomingTips;

    public View videoCallCardContainer;
    public View videoCallInfoBanner;
    public View videoCallTopButtonArea;
    public View videoCallTopInfoContainer;
    public TextView videoCallName;
    public TextView videoCallNumber;
    public TextView strangeIncomingVideoTips;
    public TextView videoCallStatus;
    public Chronometer videoCallTimer;
    public TextView videoCallOnHoldStatus;
    public ImageView videoCallType;
    public ImageView manageConferenceButton;
    public View secondaryCallInfo;
    public ImageView secondaryPhoto;
    public TextView secondaryCallName;
    public TextView secondaryOnHoldStatus;
    public TextView secondaryMergeButton;
    public TextView secondarySwapButton;
    public Chronometer secondaryCallTime;
    public View secondaryCallEnd;
    public View manageConferenceCallButton;
    public View manageConferenceImageContainer;
    /**
     * System.nanoTime() of the last merge or swap click. Both buttons share it, so one debounce
     * window covers the pair.
     */
    public long lastClickTime;
    /**
     * Set by playWaitAnimation. It is cleared by reset(), by setPrimaryCallInfoAnimation(true) and
     * by setCallState for states other than 4, 5, 6 and 13. updatePhotoView queues the wait
     * animation only while it is false.
     */
    public boolean waitAnimationPlaying;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates this object. reset() removes its messages and sets it to null, and updatePhotoView
     * checks for null before posting.
     */
    public Handler handler;
    /**
     * The delay between updatePhotoView deciding to show the waiting image and playWaitAnimation
     * running. A later photo update that no longer needs the image removes the queued message
     * within this window.
     */
    private static final int WAIT_ANIMATION_DELAY_MS = 300;
    /**
     * Handled by calling startPrimaryCallInfoAnimation with the Boolean carried in msg.obj.
     */
    private static final int MSG_LOAD_WALLPAPER_BACKGROUND = 100;
    /**
     * Falls into the handler's default case and does nothing.
     */
    private static final int MSG_PHOTO_BACKGROUND_ANIMATION = 103;
    /**
     * Queued by updatePhotoView and handled by calling playWaitAnimation.
     */
    private static final int MSG_PHOTO_BACKGROUND_ANIMATION_DELAY = 104;
    /**
     * The connection label formatted into the calling-via template by setCallState. It becomes
     * null when the primary call reaches state 9 or 10.
     */
    public String callingViaText;
    /**
     * Read once in the constructor from a system setting, where any non-zero value enables it. In
     * updateEmergencyCallLocation it gates location only for plain emergency numbers, not for
     * operator or rescue calls.
     */
    public boolean emcLocationEnabled;
    /**
     * Created on the first updateEmergencyLocation run that has location permission, then reused.
     * stopLocationUpdates does nothing while it is still null.
     */
    public LocationTracker locationHelper;

    /**
     * Looks up every view under rootView, wires the click and tick listeners, and sizes the photo
     * area and secondary rows from the real screen size and dimension resources. When
     * InCallAnimator will play the dial animation, it also moves the views to that animation's
     * start pose. Several lookups are dereferenced at once, so their ids must exist in the layout.
     * activity must be non-null.
     */
    public ContactGridManager(View rootView, CallActionsPresenter listener, Activity activity) {
        this.callingViaText = null;
        this.emcLocationEnabled = false;
        this.locationHelper = null;
        this.previousPrimaryInfo = NumberSource.empty();
        // The message id picks the action. msg.obj is read only for MSG_LOAD_WALLPAPER_BACKGROUND,
        // where it must hold a Boolean, because unboxing a null obj throws.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_WALLPAPER_BACKGROUND:
                        boolean isPrimaryCallActive = (boolean) msg.obj;
                        ContactGridManager.this.startPrimaryCallInfoAnimation(isPrimaryCallActive);
                        break;
                    case MSG_PHOTO_BACKGROUND_ANIMATION_DELAY:
                        ContactGridManager.this.playWaitAnimation();
                        break;
                    case MSG_PHOTO_BACKGROUND_ANIMATION:
                    default:
                        break;
                }
            }
        };
        Logger.d("ContactGridManager", "ContactGridManager");
        this.callListener = listener;
        this.activity = activity;
        // Resources, colours and system services come from the application context. The activity
        // is kept for the window manager, permission checks and InCallActivity callbacks.
        this.context = InCallAppInitializer.getAppContext();
        Preconditions.checkNotNull(this.activity);
        activity.getResources().getDimensionPixelSize(R.dimen.op_in_call_dial_animator_translation_y);
        this.useCompatAnimation = PhoneUtils.isSlideAnswerEnabled(this.context);
        this.floatingEndCallContainer = rootView.findViewById(R.id.floating_end_call_action_button_container);
        // Raising translationZ to 1 draws the floating end-call container above sibling views at
        // the same elevation.
        this.floatingEndCallContainer.setTranslationZ(1.0F);
        this.endCallTouchView = rootView.findViewById(R.id.end_call_touch_view);
        this.endCallTouchView.setListener(this);
        this.endCallFollowTouchView = rootView.findViewById(R.id.end_call_follow_touch_view);
        this.endCallBanner = rootView.findViewById(R.id.floating_end_call_action_button_banner);
        this.floatingEndCallButton = rootView.findViewById(R.id.floating_end_call_action_button);
        this.floatingEndCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("ContactGridManager", "End Call");
                // Uses the listener parameter captured by this anonymous class, which is the same
                // object stored in callListener.
                listener.onEndCallClicked();
            }
        });
        this.rttOverflowButton = rootView.findViewById(R.id.rtt_overflow_button);

        View dialpadContainer = rootView.findViewById(R.id.dialpad_container);
        View bottomContainer = rootView.findViewById(R.id.bottom_container);
        this.callButtonsLayout = rootView.findViewById(R.id.callButtons);
        this.primaryCallBanner = rootView.findViewById(R.id.op_primary_call_container);
        this.primaryCallBanner = rootView.findViewById(R.id.op_primary_call_banner);
        this.callCardContainer = rootView.findViewById(R.id.op_call_card_container);
        this.photoMask = rootView.findViewById(R.id.op_photo_mask);
        this.dialpadMask = rootView.findViewById(R.id.op_mask_when_showing_dialpad);

        this.photoContainer = rootView.findViewById(R.id.op_photo_container);
        this.photoAnimationContainer = rootView.findViewById(R.id.op_photo_animation_container);
        this.photoAnimationView = rootView.findViewById(R.id.op_photo_animation_view);
        this.yogaText = rootView.findViewById(R.id.op_yoga_text);

        this.photo = rootView.findViewById(R.id.op_photo);
        this.photoBanner = rootView.findViewById(R.id.op_photo_banner);
        this.circlePhoto = rootView.findViewById(R.id.op_circle_photo);
        this.videoPhoto = rootView.findViewById(R.id.op_photo_video);
        this.imgPhoto = rootView.findViewById(R.id.op_photo_img);
        this.dialStatusContainer = rootView.findViewById(R.id.op_primary_dial_call_status_and_time_container);
        this.dialStatus = rootView.findViewById(R.id.op_dial_status);
        this.dialSimImage = rootView.findViewById(R.id.op_dial_sim_image);
        this.incallVideoRemoteContainer = rootView.findViewById(R.id.op_incall_video_remote_container);

        this.statusAndTimeContainer = rootView.findViewById(R.id.op_status_and_time_container);
        this.primaryStatusTimeContainer = rootView.findViewById(R.id.op_primary_call_status_and_time_container);
        this.primaryTime = rootView.findViewById(R.id.op_time);
        // Once a call has lasted an hour, the timer text gains an hours field, so the SIM icon
        // container is pushed right by a fixed dimension.
        this.primaryTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed ms is now minus the Chronometer base, and hTime = 1000 × 3600 =
                // 3,600,000. At 59:59 (3,599,000 ms) the margin is untouched. At 1:00:00 the
                // margin is set, and it is reapplied on every later tick; nothing here undoes it.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                long hTime = 1000 * 3600;
                if (time >= hTime) {
                    Logger.d("ContactGridManager", "Chronometer update");
                    if (ContactGridManager.this.simImageContainer != null) {
                        int padingLeft = (int) ContactGridManager.this.context.getResources().getDimension(R.dimen.op_primary_call_time_more_width);
                        ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) ContactGridManager.this.simImageContainer.getLayoutParams();
                        params.leftMargin =  padingLeft;
                        ContactGridManager.this.simImageContainer.setLayoutParams(params);
                    }
                }
            }
        });
        this.primaryStatus = rootView.findViewById(R.id.op_status);
        this.simImageContainer = rootView.findViewById(R.id.op_sim_image_container);
        this.simImage = rootView.findViewById(R.id.op_sim_image);
        this.hdImage = rootView.findViewById(R.id.op_hd_image);
        this.nameContainer = rootView.findViewById(R.id.op_name_container);
        this.nameView = rootView.findViewById(R.id.op_name);
        this.numberAsName = rootView.findViewById(R.id.op_number_as_name);
        this.companyView = rootView.findViewById(R.id.op_company);
        this.numberView = rootView.findViewById(R.id.op_number);
        this.verificationView = rootView.findViewById(R.id.op_verification);
        this.emergencyLocationView = rootView.findViewById(R.id.op_emergency_location);
        this.locationView = rootView.findViewById(R.id.op_location);
        this.locationVideoView = rootView.findViewById(R.id.op_location_video);
        this.strangeIncomingTips = rootView.findViewById(R.id.op_strange_incomingcall_tips);
        this.videoCallCardContainer = rootView.findViewById(R.id.op_video_call_card_container);
        this.videoCallInfoBanner = rootView.findViewById(R.id.op_videocall_info_banner);
        this.videoCallTopButtonArea = rootView.findViewById(R.id.op_videocall_top_button_area);
        this.videoCallTopInfoContainer = rootView.findViewById(R.id.op_videocall_top_info_container);
        this.videoCallName = rootView.findViewById(R.id.op_videocall_name);
        this.videoCallNumber = rootView.findViewById(R.id.op_videocall_number);
        this.strangeIncomingVideoTips = rootView.findViewById(R.id.op_strange_incoming_videocall_tips);
        this.videoCallStatus = rootView.findViewById(R.id.op_videocall_status);
        this.videoCallTimer = rootView.findViewById(R.id.op_videocall_timer);
        final TextView networkType = rootView.findViewById(R.id.op_videocall_network);
        this.videoCallOnHoldStatus = rootView.findViewById(R.id.op_videocall_onholdstatus);
        // The video on-hold line doubles as remoteHeldIndicator, so both fields point to one view.
        this.remoteHeldIndicator = this.videoCallOnHoldStatus;
        this.videoCallType = rootView.findViewById(R.id.op_videocall_type);

        this.manageConferenceButton = rootView.findViewById(R.id.op_videocall_manage_conference_button);
        this.manageConferenceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ContactGridManager.this.callListener != null) {
                    ContactGridManager.this.callListener.onManageConferenceClicked();
                }
            }
        });

        this.secondaryCallInfo = rootView.findViewById(R.id.secondary_call_info);
        this.secondaryPhoto = rootView.findViewById(R.id.op_secondary_photo);
        this.secondaryCallName = rootView.findViewById(R.id.secondaryCallName);
        this.secondaryOnHoldStatus = rootView.findViewById(R.id.onholdStatus);
        this.secondaryMergeButton = rootView.findViewById(R.id.secondaryMerge);
        this.secondaryMergeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long timestamp = System.nanoTime();
                Logger.i("ContactGridManager", "time: " + (timestamp / (1000 * 1000)));
                // Dividing the nanoTime difference by 1,000,000 gives ms, and a click counts only
                // when more than 200 ms have passed since the last merge or swap click.
                // lastClickTime is updated even for an ignored click. Example: clicks at t=0, 150
                // and 300 ms; the first is accepted, and the third is also ignored because its gap
                // is measured from 150.
                if ((timestamp - ContactGridManager.this.lastClickTime) / (1000 * 1000) > 200) {
                    // RapidDisplayManager state is reset before the call list changes through the
                    // merge.
                    RapidDisplayManager.reset();
                    CallManager.instance.merge();
                }
                ContactGridManager.this.lastClickTime = timestamp;
            }
        });

        this.secondarySwapButton = rootView.findViewById(R.id.secondarySwap);
        this.secondarySwapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long timestamp = System.nanoTime();
                Logger.i("ContactGridManager", "time: " + (timestamp / (1000 * 1000)));
                // Uses the same 200 ms window and the same lastClickTime as merge, so a swap 100
                // ms after a merge click is dropped.
                if ((timestamp - ContactGridManager.this.lastClickTime) / (1000 * 1000) > 200) {
                    RapidDisplayManager.reset();
                    if (ContactGridManager.this.callListener != null) {
                        ContactGridManager.this.callListener.onSwapClicked();
                    }
                }
                ContactGridManager.this.lastClickTime = timestamp;
            }
        });

        this.secondaryCallTime = rootView.findViewById(R.id.secondaryCallTime);
        this.secondaryCallEnd = rootView.findViewById(R.id.secondaryCallEnd);
        this.secondaryCallEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ends the secondary call directly through CallManager, without going through
                // callListener.
                CallManager.instance.disconnectSecondaryCall();
            }
        });

        this.manageConferenceCallButton = rootView.findViewById(R.id.manage_conference_call_button);
        this.manageConferenceImageContainer = rootView.findViewById(R.id.manageConferenceButtonImageContainer);
        final ImageView manageConferenceImage = rootView.findViewById(R.id.manageConferenceButtonImage);
        this.manageConferenceImageContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ContactGridManager.this.callListener != null) {
                    ContactGridManager.this.callListener.onManageConferenceClicked();
                    // The merged-conference toast appears only with the video UI enabled, and only
                    // when a presenter exists to take the click.
                    if (DialerDataCache.videoUiEnabled) {
                        Toast.makeText(ContactGridManager.this.context, ContactGridManager.this.context.getString(R.string.op_conference_call_merged_toast), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The secondary row starts hidden; setSecondary shows it when a second call appears. In
        // the compact layout this also sets the RTT overflow button's margin for the no-secondary
        // case.
        setSecondaryInfoVisible(false);

        this.manageConferenceCallButton.setVisibility(View.GONE);

        // getRealSize fills in the full display size. The swaps below normalise it so that x is
        // the long side in landscape and y is the long side in portrait, whichever way the display
        // reports it. Example: 1080×2400 reported in landscape becomes x=2400, y=1080.
        Point screenSize = new Point();

        if (this.activity != null) {
            this.activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        }
        if (PhoneUtils.isLandscape(context)) {
            if (screenSize.y > screenSize.x) {
                int temp = screenSize.y;
                screenSize.y = screenSize.x;
                screenSize.x = temp;
            }
        } else {
            if (screenSize.x > screenSize.y) {
                int temp = screenSize.x;
                screenSize.x = screenSize.y;
                screenSize.y = temp;
            }
        }
        boolean isNoHomeButton = android.provider.Settings.System.getInt(context.getContentResolver(), "buttons_show_on_screen_navkeys", 0) == 1;

        Logger.i("ContactGridManager", "screenSize: " + screenSize + "hasNav: " + isNoHomeButton);

        if (this.photoContainer != null) {
            this.photoContainer.setVisibility(View.VISIBLE);
            // The photo area takes two thirds of the portrait height. Multiplying before dividing
            // keeps integer precision: y=2400 gives 4800/3 = 1600, and y=2340 gives 4680/3 = 1560.
            int photoHeight = screenSize.y * 2 / 3;
            Logger.i("ContactGridManager", "height: " + photoHeight);
            ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) photoContainer.getLayoutParams();
            params.height =  photoHeight;
            photoContainer.setLayoutParams(params);
        }

        // Puts the banner offset in its initial place for the calls already in CallManager. The
        // conference flag is false because the conference button is still hidden at this point.
        updatePrimaryCallInfoTop(CallManager.instance.getIncomingCall() != null, CallManager.instance.getCallCount() > 1, false);
        if (this.secondaryCallInfo != null) {
            // The secondary call row and the voice manage-conference button both get their height
            // from the same dimension resource.
            int deviceHeigth = (int) this.context.getResources().getDimension(R.dimen.op_secondary_call_info_heigth);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.secondaryCallInfo.getLayoutParams();
            param.height = deviceHeigth;
            this.secondaryCallInfo.setLayoutParams(param);
        }

        if (this.manageConferenceCallButton != null) {
            int deviceHeigth = (int) this.context.getResources().getDimension(R.dimen.op_secondary_call_info_heigth);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.manageConferenceCallButton.getLayoutParams();
            param.height = deviceHeigth;
            this.manageConferenceCallButton.setLayoutParams(param);
        }

        // The compact layout pulls the video info banner closer to the top by a smaller margin and
        // removes the video status line's top margin.
        if (DialerDataCache.compactLayout) {
            if (videoCallInfoBanner != null) {
                int topMargin = (int) this.context.getResources().getDimension(R.dimen.op_videocall_info_container_margin_small_top);
                ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) videoCallInfoBanner.getLayoutParams();
                params.topMargin =  topMargin;
                videoCallInfoBanner.setLayoutParams(params);
            }
            if (videoCallStatus != null) {
                ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) videoCallStatus.getLayoutParams();
                params.topMargin =  0;
                videoCallStatus.setLayoutParams(params);
            }
        }

        // Window insets for the video card are handled only outside multi-window mode, and only
        // when the cache flag does not skip them.
        if (!DialerDataCache.skipVideoInsets && !activity.isInMultiWindowMode()) {
            videoCallCardContainer.setOnApplyWindowInsetsListener(new VideoCallInsetsListener(this));
        }
        // A missing setting reads as 0, which leaves location for emergency numbers off.
        this.emcLocationEnabled = (android.provider.Settings.System.getInt(InCallAppInitializer.getAppContext().getContentResolver(), "op_emc_identify_location_info", 0) != 0);

        // Puts the contact views in the dial animation's start pose now, so that
        // runOutgoingAnimator later animates them from there.
        if (InCallAnimator.getInstance().needToPlayDialAnimator()) {
            setViewToPreviousStateForDialAnimator(true);
        }
    }

    /**
     * Restores the end pose targeted by the dial and incoming-to-active animations: no vertical
     * offset and full opacity. Views those animations skip are passed here so they do not stay
     * displaced or transparent.
     */
    public final void resetViewLocation(View view) {
        Logger.d("ContactGridManager", "resetViewLocation");
        view.setTranslationY(0.0F);
        view.setAlpha(1.0F);
    }

    /**
     * Looked up in the constructor. In the compact layout, setSecondaryInfoVisible sets its top
     * margin either below the secondary row or back to its own margin.
     */
    public ImageButton rttOverflowButton;
    /**
     * Shows or hides the secondary call row. For a video primary call with video conference
     * buttons enabled, it also picks which of end, merge and swap to show. Example: a video
     * foreground call plus a background call, no incoming call, merging allowed, gives end GONE,
     * merge VISIBLE, swap VISIBLE and on-hold text GONE. With an incoming call present, end shows
     * and merge and swap hide.
     */
    public void setSecondaryInfoVisible(boolean hasSecondaryCall) {
        // This margin step runs before the CDMA privacy check, so the RTT button follows
        // hasSecondaryCall even when the row itself stays hidden.
        if (DialerDataCache.compactLayout) {
            if (hasSecondaryCall) {
                if (rttOverflowButton != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rttOverflowButton.getLayoutParams();
                    params.topMargin = (int)context.getResources().getDimension(R.dimen.op_secondary_call_info_heigth);
                    rttOverflowButton.setLayoutParams(params);
                }
            } else {
                if (rttOverflowButton != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rttOverflowButton.getLayoutParams();
                    params.topMargin = (int)context.getResources().getDimension(R.dimen.op_rtt_call_overflow_margin_top);
                    rttOverflowButton.setLayoutParams(params);
                }
            }
        }
        boolean showSecondaryInfo = hasSecondaryCall;
        // A primary voice call with CDMA voice privacy never shows the secondary row, even when
        // hasSecondaryCall is true.
        if (primaryInfo.getCall() != null && primaryInfo.getCall().hasProperty(Call.Details.PROPERTY_HAS_CDMA_VOICE_PRIVACY) && !primaryInfo.getCall().isVideoCall()) {
            showSecondaryInfo = false;
        }

        secondaryCallInfo.setVisibility(showSecondaryInfo ? View.VISIBLE : View.GONE);
        boolean isEndCall = false;
        boolean isSwap = false;
        boolean isMerge = false;

        if (hasSecondaryCall) {
            // The first and background calls from CallManager decide the buttons; either may be
            // null.
            Call2 foregroundcall = CallManager.instance.getFirstCall();
            Call2 backgroundcall = CallManager.instance.getBackgroundCall();

            if (foregroundcall != null || backgroundcall != null) {
                // An incoming call turns the slot into an end button, which then hides merge and
                // swap.
                if (CallManager.instance.getIncomingCall() != null) {
                    isEndCall = true;
                }
                if (foregroundcall != null && backgroundcall != null) {
                    isSwap = true;
                }
            }

            // Merge is offered only when the foreground call is video and CallManager allows merging.
            if (foregroundcall != null && backgroundcall != null && foregroundcall.isVideoCall()) {
                if (CallManager.instance.canMerge()) {
                    isMerge = true;
                }
            }

        }
        Logger.i("ContactGridManager", "setSecondaryInfoVisible visible: " + hasSecondaryCall + " ,end: " + isEndCall
                + " ,merge: " + isMerge + " ,swap: " + isSwap);

        // Button visibility changes only under this flag and only for a video primary call.
        // Otherwise the buttons keep whatever they showed before.
        if (DialerDataCache.videoConferenceButtons) {
            if (primaryInfo.getCall() != null && primaryInfo.getCall().isVideoCall()) {
                secondaryCallEnd.setVisibility(isEndCall ? View.VISIBLE : View.GONE);
                secondaryMergeButton.setVisibility((!isEndCall && isMerge) ? View.VISIBLE : View.GONE);
                secondarySwapButton.setVisibility((isEndCall || !isSwap) ? View.GONE : View.VISIBLE);
                if (hasSecondaryCall) {
                    if (isSwap) {
                        secondaryOnHoldStatus.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void onTouchCanceled() {
    }

    /**
     * Reads whichever conference button belongs to the current mode: the video one when isVideo()
     * is true, the voice one otherwise. The answer can change if the mode flips while the other
     * button is still showing.
     */
    public boolean isManageConferenceVisible() {
        boolean isManageConferenceVisible = false;
        if (isVideo()) {
            isManageConferenceVisible = (manageConferenceButton.getVisibility() == View.VISIBLE);
        } else {
            isManageConferenceVisible = (manageConferenceCallButton.getVisibility() == View.VISIBLE);
        }
        return isManageConferenceVisible;
    }

    /**
     * Shows at most one of the two conference buttons and sets the other GONE. The banner offset
     * is then recomputed with hasConference equal to value, which applies the info offset unless
     * an unanswered incoming call exists.
     */
    public void showManageConferenceCallButton(boolean value) {
        Logger.i("ContactGridManager", "showManageConferenceCallButton visible: " + value);
        if (isVideo()) {
            manageConferenceCallButton.setVisibility(View.GONE);
            manageConferenceButton.setVisibility(value ? View.VISIBLE : View.GONE);
        } else {
            manageConferenceCallButton.setVisibility(value ? View.VISIBLE : View.GONE);
            manageConferenceButton.setVisibility(View.GONE);
        }
        updatePrimaryCallInfoTop(CallManager.instance.getIncomingCall() != null, CallManager.instance.getCallCount() > 1, value);
    }

    public void onTouchUp() {
    }

    /**
     * INVISIBLE keeps the container's layout space, so hiding the photo does not reflow the views
     * laid out around it.
     */
    public void hidePhoto(boolean hide) {
        Logger.d(this, "show: " + hide);
        if (hide) {
            photoContainer.setVisibility(View.INVISIBLE);
        } else {
            photoContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void startPrimaryCallInfoAnimation(boolean isPrimaryCallActive) {
        Logger.d("ContactGridManager", "startPrimaryCallInfoAnimation active " + isPrimaryCallActive);
    }

    /**
     * Only an InCallActivity host is told about the answer; any other activity is left alone.
     */
    public void notifyCallAnswered() {
        if (activity != null && activity instanceof InCallActivity) {
            ((InCallActivity) activity).onCallAnswered();
        }
    }

    /**
     * In portrait with isCall true, the top info container and the banner are offset by their
     * dimension resources. Landscape, or isCall false, puts both back at zero. setCallState passes
     * true when both a primary and a secondary call exist.
     */
    public void updateVideoCallInfoTranslation(boolean isCall) {
        if (isCall && !PhoneUtils.isLandscape(context)) {
            float transY = context.getResources().getDimension(R.dimen.op_videocall_top_info_container_trans);
            videoCallTopInfoContainer.setTranslationY(transY);

            float bannerTransY = context.getResources().getDimension(R.dimen.op_videocall_info_banner_trans);
            videoCallInfoBanner.setTranslationY(bannerTransY);
        } else {
            videoCallTopInfoContainer.setTranslationY(0);
            videoCallInfoBanner.setTranslationY(0);
        }
    }

    /**
     * Plays the frame animation behind the photo. With no incoming, outgoing or pending outgoing
     * call, it runs only for a colourful-ring primary call with the feature enabled. While any of
     * those three calls exists, it runs without that check.
     */
    public void playWaitAnimation() {
        Logger.d("ContactGridManager", "playWaitAnimation");
        if (CallManager.instance.getIncomingCall() == null && CallManager.instance.getOutgoingCall() == null
                && CallManager.instance.getPendingOutgoingCall() == null) {
            if (primaryInfo.getCall() == null || !PhoneUtils.isColorfulRingCall(primaryInfo.getCall()) || !PhoneUtils.isColorfulRingEnabled()) {
                return;
            }
        }
        imgPhoto.setBackgroundResource(R.drawable.op_photo_img_bg);

        imgPhoto.setVisibility(View.VISIBLE);
        // The cast expects the background resource to be an AnimationDrawable (an animation-list);
        // another drawable type would throw here.
        photoWaitAnimation = (AnimationDrawable) imgPhoto.getBackground();
        if (photoWaitAnimation != null) {
            photoWaitAnimation.start();
        }
        waitAnimationPlaying = true;
    }

    /**
     * Returns the card to its empty look for reuse: stops location updates, blanks the texts,
     * shows the voice card, stops the photo animations and zeroes translations. Removing all
     * Handler messages and then dropping the Handler means a queued wait animation cannot fire,
     * and updatePhotoView queues no new ones. lastVideoState goes back to 0, so the next
     * session-modification state is announced again.
     */
    public void reset() {
        Logger.i("ContactGridManager", "reset");
        stopLocationUpdates();

        videoCallCardContainer.setVisibility(View.GONE);
        callCardContainer.setVisibility(View.VISIBLE);
        videoCallStatus.setText("");
        videoCallStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        videoCallName.setText("");
        videoCallNumber.setText("");
        videoCallTimer.setVisibility(View.GONE);
        videoCallTimer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        numberView.setText("");
        nameView.setText("");
        nameView.setSelected(false);
        locationView.setText("");
        locationVideoView.setText("");
        numberView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);
        photo.setImageDrawable(null);
        photo.setVisibility(View.VISIBLE);
        photo.setAlpha(1.0F);
        photoBanner.setVisibility(View.GONE);
        circlePhoto.setImageDrawable(null);

        if (animatedPhotoDrawable != null) {
            animatedPhotoDrawable.stop();
        }
        photoAnimationView.cancelAnimation();
        photoAnimationContainer.setVisibility(View.GONE);
        yogaText.setVisibility(View.GONE);
        if (photoWaitAnimation != null) {
            photoWaitAnimation.stop();
        }
        imgPhoto.setVisibility(View.GONE);
        waitAnimationPlaying = false;
        isPrimaryCallActive = false;
        photoContainer.setTranslationY(0);
        primaryCallBanner.setTranslationY(0);
        photoMask.setTranslationY(0);
        photoMask.setVisibility(View.GONE);
        setCallButtonsVisible(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        floatingEndCallContainer.setTranslationY(0);
        hostFragment = null;
        lastVideoState = 0;
    }

    /**
     * Stops tracking and blanks the emergency location line; the empty string also hides the view.
     */
    public final void clearEmergencyLocation() {
        stopLocationUpdates();
        setPrimaryEmergencyLocation("");
    }

    /**
     * Collects the visible contact views for the dial animation. Hidden views are put straight
     * into their final pose; otherwise they would keep the offset and zero alpha set by
     * setViewToPreviousStateForDialAnimator(true). The end-call container is animated if visible,
     * and otherwise given full scale and opacity at once.
     */
    public final void runOutgoingAnimator() {
        Logger.d("ContactGridManager", "runOutgoingAnimator");
        // get all the views need to run the outgoing animator
        ArrayList<View> views = new ArrayList<View>();
        if (dialStatusContainer != null && dialStatusContainer.getVisibility() == View.VISIBLE) {
            views.add(dialStatusContainer);
        } else {
            resetViewLocation(dialStatusContainer);
        }
        if (nameContainer != null && nameContainer.getVisibility() == View.VISIBLE) {
            views.add(nameContainer);
        } else {
            resetViewLocation(nameContainer);
        }
        if (companyView != null && companyView.getVisibility() == View.VISIBLE) {
            views.add(companyView);
        } else {
            resetViewLocation(companyView);
        }
        if (numberView != null && numberView.getVisibility() == View.VISIBLE) {
            views.add(numberView);
        } else {
            resetViewLocation(numberView);
        }
        if (emergencyLocationView != null && emergencyLocationView.getVisibility() == View.VISIBLE) {
            views.add(emergencyLocationView);
        } else {
            resetViewLocation(emergencyLocationView);
        }
        if (locationView != null && locationView.getVisibility() == View.VISIBLE) {
            views.add(locationView);
        } else {
            resetViewLocation(locationView);
        }
        if (floatingEndCallContainer != null && floatingEndCallContainer.getVisibility() == View.VISIBLE) {
            views.add(floatingEndCallContainer);
        } else {
            floatingEndCallContainer.setScaleX(1.0F);
            floatingEndCallContainer.setScaleY(1.0F);
            floatingEndCallContainer.setAlpha(1.0F);
        }
        InCallAnimator.getInstance().startDialAnimator(callButtonsLayout, floatingEndCallContainer, views);
    }

    /**
     * With the video UI enabled, only the info banner and the top button area are toggled; without
     * it, the whole video card is.
     */
    public void showVideoCallInfo() {
        if (DialerDataCache.videoUiEnabled) {
            videoCallInfoBanner.setVisibility(View.VISIBLE);
            videoCallTopButtonArea.setVisibility(View.VISIBLE);
        } else {
            videoCallCardContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideVideoCallInfo() {
        if (DialerDataCache.videoUiEnabled) {
            videoCallInfoBanner.setVisibility(View.GONE);
            videoCallTopButtonArea.setVisibility(View.GONE);
        } else {
            videoCallCardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the card from its incoming-call layout to the active one. The running flag is set
     * first, so setCallState and updatePrimaryCallInfoTop return early until the animation ends
     * and cannot move views mid-animation. Views start where updatePrimaryCallInfoTop put them for
     * an incoming call and move to translationY 0. The status row fades in from alpha 0, and the
     * photo dims to 0.2 over 375 ms.
     */
    public final void startIncomingToActiveAnimator() {
        InCallAnimator.getInstance().incomingToActiveRunning = true;
        statusAndTimeContainer.setVisibility(View.VISIBLE);
        statusAndTimeContainer.setAlpha(0);
        photo.animate().alpha(0.2f).withLayer().setDuration(375).start();
        primaryTime.setTextColor(context.getColor(R.color.op_primary_call_time_color));
        // The timer reads 00:00 until updatePrimaryTime sets its base and starts it.
        primaryTime.setText("00:00");
        primaryTime.setVisibility(View.VISIBLE);

        // The active SIM and HD icons are set before the animation, so they appear together with
        // the status row.
        updateSimImages(true, primaryCallState.call);
        updateHd();

        setCallButtonsVisible(true);
        float transY = context.getResources().getDimension(
                R.dimen.op_primary_call_name_transY);

        AnimatorSet statusSet = new AnimatorSet();
        // The list returned by the call buttons layout is the base set, extended in place with
        // this card's own animators and then played together.
        ArrayList<Animator> animatorList = callButtonsLayout.getIncomingToActiveCallButtonAnimator();

        Animator translationY = ObjectAnimator.ofFloat(statusAndTimeContainer, "translationY", 0F);
        // The status row starts 64 ms late and the name 32 ms late, so within the 375 ms set the
        // name moves first and the status follows.
        translationY.setStartDelay(64L);
        Animator alpha = ObjectAnimator.ofFloat(statusAndTimeContainer, "alpha", 1F);
        alpha.setStartDelay(64L);
        animatorList.add(translationY);
        animatorList.add(alpha);
        // add translationY animator for primary name
        translationY = ObjectAnimator.ofFloat(nameContainer, "translationY", 0F);
        translationY.setStartDelay(32L);
        animatorList.add(translationY);
        // add number and location animator
        if (companyView != null && companyView.getVisibility() == View.VISIBLE) {
            Logger.d("ContactGridManager", "startIncomingToAvtiveAnimator nameIsNumber: " + primaryInfo.isNameFormatNumber());
            if (primaryInfo.isNameFormatNumber()) {
                translationY = ObjectAnimator.ofFloat(companyView, "translationY", 0F);
                animatorList.add(translationY);
                if (strangeIncomingTips != null && strangeIncomingTips.getVisibility() == View.VISIBLE) {
                    translationY = ObjectAnimator.ofFloat(strangeIncomingTips, "translationY", 0F);
                    alpha = ObjectAnimator.ofFloat(strangeIncomingTips, "alpha", 0F);
                    animatorList.add(translationY);
                    animatorList.add(alpha);
                } else {
                    resetViewLocation(strangeIncomingTips);
                }
            } else {
                translationY = ObjectAnimator.ofFloat(companyView, "translationY", 0F);
                alpha = ObjectAnimator.ofFloat(companyView, "alpha", 0F);
                animatorList.add(translationY);
                animatorList.add(alpha);

                if (strangeIncomingTips != null && strangeIncomingTips.getVisibility() == View.VISIBLE) {
                    alpha = ObjectAnimator.ofFloat(strangeIncomingTips, "alpha", 0F);
                    animatorList.add(alpha);
                } else {
                    resetViewLocation(strangeIncomingTips);
                }
            }
        } else {
            // Without a company line, the number and location lines slide into place when they are
            // visible; each hidden view is snapped to its final pose instead.
            resetViewLocation(companyView);
            if (numberView != null && numberView.getVisibility() == View.VISIBLE) {
                translationY = ObjectAnimator.ofFloat(numberView, "translationY", 0F);
                animatorList.add(translationY);
            } else {
                resetViewLocation(numberView);
            }
            if (locationView != null && locationView.getVisibility() == View.VISIBLE) {
                translationY = ObjectAnimator.ofFloat(locationView, "translationY", 0F);
                animatorList.add(translationY);
            } else {
                resetViewLocation(locationView);
            }
            if (strangeIncomingTips != null && strangeIncomingTips.getVisibility() == View.VISIBLE) {
                translationY = ObjectAnimator.ofFloat(strangeIncomingTips, "translationY", 0F);
                alpha = ObjectAnimator.ofFloat(strangeIncomingTips, "alpha", 0F);
                animatorList.add(translationY);
                animatorList.add(alpha);
            } else {
                resetViewLocation(strangeIncomingTips);
            }
        }
        Logger.d("ContactGridManager", "startIncomingToAvtiveAnimator size: " + animatorList.size());
        statusSet.playTogether(animatorList);
        statusSet.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        statusSet.setDuration(375);

        statusSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // On end the flag is cleared, and the status row is forced to VISIBLE and alpha 1
                // whatever state the animators left it in.
                InCallAnimator.getInstance().incomingToActiveRunning = false;
                statusAndTimeContainer.setVisibility(View.VISIBLE);
                statusAndTimeContainer.setAlpha(1);
                Logger.d("ContactGridManager", "startIncomingToAvtiveAnimator onAnimationEnd");

                // After another 300 ms, the next empty setCompany is set to keep companyView's
                // space, and the first call is told that the answer animation finished. Nothing
                // happens if CallManager has no first call by then.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Call2 call = CallManager.instance.getFirstCall();
                        if (call != null) {
                            pendingCompanyHide = true;
                            call.onAnswerAnimationFinished();
                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Logger.d("ContactGridManager", "startIncomingToAvtiveAnimator onAnimationStart");
            }
        });
        statusSet.start();

        Logger.d("ContactGridManager", "startEndCallAnimation");
        floatingEndCallContainer.setVisibility(View.VISIBLE);
        // The end-call control appears as well. In compat mode it scales from 0.5 to 1 and fades
        // to full opacity over 375 ms; otherwise the two touch views run their own animations.
        if (useCompatAnimation) {
            Animator endCallAnimationX = ObjectAnimator.ofFloat(floatingEndCallContainer, "scaleX", 0.5F, 1F);
            Animator endCallAnimationY = ObjectAnimator.ofFloat(floatingEndCallContainer, "scaleY", 0.5F, 1F);
            Animator endCallAnimationAlpha = ObjectAnimator.ofFloat(floatingEndCallContainer, "alpha",  1F);
            AnimatorSet endCallAnimationSet = new AnimatorSet();
            endCallAnimationSet.playTogether(endCallAnimationX, endCallAnimationY, endCallAnimationAlpha);
            endCallAnimationSet.setDuration(375L);
            endCallAnimationSet.setInterpolator(Interpolators.LINEAR_OUT_SLOW_IN);
            endCallAnimationSet.start();
        } else {

            endCallTouchView.startAnimation();
            endCallFollowTouchView.startAnimation();
        }
    }

    public void stopLocationUpdates() {
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    /**
     * Hides the call buttons only while a video upgrade request and an incoming call both exist
     * and the call is not being answered as voice. In every other case they are requested visible,
     * and setCallButtonsVisible still hides them in landscape.
     */
    public void updateCallButtonsVisible() {
        if (CallManager.instance.getVideoUpgradeRequestCall() != null && CallManager.instance.getIncomingCall() != null
                && !InCallPresenter.getInstance().isAnswerVoice) {
            setCallButtonsVisible(false);
        } else {
            setCallButtonsVisible(true);
        }
    }
    /**
     * Starts emergency location tracking when fine or coarse location is granted. Without either,
     * it asks through hostFragment for both, at most once per call. The call is marked even when
     * no fragment is attached, so that call is not asked again. Each granted run logs the SHA-1 of
     * the package's first signing certificate, then starts or reuses the LocationTracker.
     */
    public void updateEmergencyLocation() {
        Logger.d("ContactGridManager", "updateEmergencyLocation");
        boolean begService = false;
        int result = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            result = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (primaryInfo.getCall() != null && !primaryInfo.getCall().locationPermissionRequested) {
                    if (hostFragment != null) {
                        hostFragment.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    }
                    primaryInfo.getCall().locationPermissionRequested = true;
                }
            } else {
                begService = true;
            }
        } else {
            begService = true;
        }
        if(begService) {
            StringBuilder builder = new StringBuilder();
            builder.append("updateEmergencyLocation mLocationFromGaoDe: ").append(locationHelper).append(" sHA1 is ");
            String sHA =null;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                byte[] cert = signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(cert);
                StringBuffer hexString = new StringBuffer();
                // Each digest byte is masked with 0xFF to give 0–255, printed in upper-case hex,
                // zero-padded to two digits and followed by a colon, so bytes 0x0A and -1 give
                // "0A:FF:". If any step throws, sHA stays null, which StringBuilder.append writes
                // as the text null.
                for (int i = 0; i < publicKey.length; i++) {
                    String appendString = Integer.toHexString((publicKey[i] & 0xFF)).toUpperCase(Locale.US);
                    if (appendString.length() == 1) {
                        hexString.append("0");
                    }
                    hexString.append(appendString).append(":");
                }
                sHA = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append(sHA);
            Logger.i("ContactGridManager",  builder.toString());
            if (locationHelper == null) {
                locationHelper = new LocationTracker();
            }
            // The callback may arrive later. It passes the address to setPrimaryEmergencyLocation,
            // which animates the line in when the address is non-empty.
            locationHelper.startLocation(InCallAppInitializer.getAppContext(), new LocationTracker.StartCallback() {
                @Override
                public void onLocation(String address) {
                    Logger.i("ContactGridManager", "onLocationCallBack: location = "+PhoneUtils.maskPhoneNumber(address));
                    setPrimaryEmergencyLocation(address);
                }
            });
        }
    }

    /**
     * Picks the quality icon for hdImage and for videoCallTimer's right-hand compound drawable
     * (index 2). HD+ wins over everything. Otherwise the HD icon is shown or cleared, and with the
     * attempting-HD flag an attempting icon fills both slots while HD is not reached. A resource
     * id of -1 clears and hides the icon.
     */
    public void updateHd() {
        Logger.d("ContactGridManager", "updateHD isHDPlus(): " + primaryCallState.isHdPlus);
        if (primaryCallState.isHdPlus) {
            setViewDrawable(hdImage, R.drawable.op_ic_hd_plus_24dp);
            setCompoundDrawable(videoCallTimer, R.drawable.op_ic_hd_plus_24dp, 2);
        } else {
            boolean showHD = primaryCallState.isHd;
            Logger.d("ContactGridManager", "updateHD showHD: " + showHD);
            if (DialerDataCache.videoUiEnabled && !isVideo()) {
                setViewDrawable(hdImage, primaryCallState.isWifi ? R.drawable.oneplus_fab_ic_call_wifi : -1);
            }
            setViewDrawable(hdImage, showHD ? R.drawable.op_ic_hd_24dp : -1);
            // Devices with this carrier feature keep videoCallTimer's existing right-hand drawable
            // in the plain HD case.
            if (!CarrierUtils.hasFeature("OP_FEATURE_UST_MODE")) {
                setCompoundDrawable(videoCallTimer, showHD ? R.drawable.op_ic_hd_24dp : -1, 2);
            }
            if (DialerDataCache.attemptingHdIcon && primaryCallState.isAttemptingHd && !showHD) {
                setViewDrawable(hdImage, R.drawable.op_ic_atempting_hd);
                setCompoundDrawable(videoCallTimer, R.drawable.op_ic_atempting_hd, 2);
            }
        }
    }
    /**
     * Location shows for an emergency number only when the setting allows it. It always shows for
     * an emergency operator call or a rescue call flagged in the extras. Any other call stops
     * tracking and clears the line.
     */
    public final void updateEmergencyCallLocation() {
        boolean isNeedEmergencyCallShowLocation = ((primaryInfo.isEmergency() && emcLocationEnabled)
                || primaryInfo.isEmergencyOperatorCall() || isCallFromEmergencyRescue(primaryInfo.getCall()));

        Logger.d("ContactGridManager", "needEmergencyCallLocation: isNeed = " + isNeedEmergencyCallShowLocation);
        if (isNeedEmergencyCallShowLocation) {
            updateEmergencyLocation();
        } else {
            stopLocationUpdates();
            setPrimaryEmergencyLocation("");
        }
    }

    /**
     * Runs the primary timer in state 3 or 8, except during an enabled colourful ring, and only
     * once connectTimeMillis is non-zero; 0 is treated as not yet connected. In the stopped case,
     * the secondary timer runs only while the primary is in state 4 and the secondary call is in
     * state 3; otherwise it stops and hides.
     */
    public void updatePrimaryTime() {
        boolean isTimerVisible = false;
        if ((primaryCallState.state == 3 || primaryCallState.state == 8) &&
                (!PhoneUtils.isColorfulRingCall(primaryCallState.call) || !PhoneUtils.isColorfulRingEnabled())) {
             isTimerVisible = true;
        }

        Logger.d("ContactGridManager", "updatePrimaryTime isTimerVisible: " + isTimerVisible);
        Logger.d("ContactGridManager", "primaryCallState.connectTimeMillis(): " + primaryCallState.connectTimeMillis);

        if (!isTimerVisible || primaryCallState.connectTimeMillis == 0) {
            if (isVideo()) {
                videoCallTimer.stop();
                videoCallTimer.setVisibility(View.GONE);
            } else {
                primaryTime.stop();
            }
            primaryTimerRunning = false;
            Call2 secondaryCall = primaryCallState.secondaryCall;
            if (primaryCallState.state == 4 && secondaryCall != null && secondaryCall.getState() == 3) {
                // Chronometer bases use the elapsedRealtime clock, while connect times are
                // wall-clock ms, so base = elapsedRealtime + (connect − now). A call connected
                // 65,000 ms ago gets a base 65,000 ms in the past and shows 01:05.
                secondaryCallTime.setBase(SystemClock.elapsedRealtime() + (secondaryCall.getConnectTimeMillis() - System.currentTimeMillis()));
                if (!secondaryTimerRunning) {
                    secondaryCallTime.start();
                    secondaryTimerRunning = true;
                }
            } else {
                secondaryCallTime.stop();
                secondaryTimerRunning = false;
                secondaryCallTime.setVisibility(View.GONE);
            }

        } else {
            if (isVideo()) {
                videoCallTimer.setBase(SystemClock.elapsedRealtime() + (primaryCallState.connectTimeMillis - System.currentTimeMillis()));
                // The base is refreshed on every call, but start() runs only the first time,
                // tracked by primaryTimerRunning.
                if (!primaryTimerRunning) {
                    videoCallTimer.start();
                    primaryTimerRunning = true;
                }
                videoCallTimer.setVisibility(View.VISIBLE);
            } else {
                primaryTime.setBase(SystemClock.elapsedRealtime() + (primaryCallState.connectTimeMillis - System.currentTimeMillis()));
                if (!primaryTimerRunning) {

                    primaryTime.start();
                    primaryTimerRunning = true;
                }
                primaryTime.setTextColor(context.getColor(R.color.op_primary_call_time_color));
                primaryTime.setVisibility(View.VISIBLE);
                // While the dial-to-active animation runs, the dial and status containers are left
                // to it. Otherwise the dial status becomes invisible and the timer row visible.
                if (!InCallAnimator.getInstance().isDialToActiveAnimatorRunning()) {
                    setCallStatusContainerVisible(false, true);
                }
            }
        }
    }

    /**
     * Decides whether the video layout is used. The colourful-ring checks come first: during such
     * a ring the answer is video only if InCallActivity already shows the video screen, even for a
     * video call. After that, a video call, an upgrade request sent or received by this call, or
     * any pending upgrade request in CallManager selects video. No primary call means voice.
     */
    public final boolean isVideo() {
        Call2 call = primaryCallState.call;
        if (call != null) {
            if (PhoneUtils.isOutgoingVideoRingCall() || PhoneUtils.isIncomingColorfulRing()) {
                if (activity != null && activity instanceof InCallActivity) {
                    boolean isShowVideCallScreen = ((InCallActivity) activity).isVideoCallScreenShown();
                    Logger.i("ContactGridManager", "isShowVideoCallScreen: " + isShowVideCallScreen);
                    if (isShowVideCallScreen) {
                        return true;
                    }
                }
                Logger.i("ContactGridManager", "isOutgoingColorfulRingCall");
                return false;
            }
            if (call.isVideoCall()) {
                Logger.i("isVideo", "found video call");
                return true;
            }
            if (call.hasSentVideoUpgradeRequest() || call.hasReceivedVideoUpgradeRequest()) {
                Logger.i("isVideo", "upgrading to video");
                return true;
            }
            // Any pending video upgrade request in CallManager switches to the video layout, even if
            // it belongs to another call.
            if (CallManager.instance.getVideoUpgradeRequestCall() != null) {
                Logger.i("isVideo", "found video upgrade request");
                return true;
            }
        }
        return false;
    }

    // Whether both SIM slots are ready.
    public final boolean isShowSimIcon() {
        // Returns false when there is no context or no telephony service; past that point only the
        // readiness of the two SIM slots from CarrierUtils matters.
        if (context == null) {
            return false;
        }
        TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMgr == null) {
            return false;
        }

        boolean dualSim = false;
        if (CarrierUtils.isMultiSimEnabled()) {
            final boolean sim0State = CarrierUtils.isSimReady(0);
            final boolean sim1State = CarrierUtils.isSimReady(1);
            if (sim0State && sim1State) {
                dualSim = true;
            }
        }

        return dualSim;
    }

    /**
     * The secondary name is updated only when the call is visible, so a hidden row keeps its last
     * name. The banner offset is recomputed before the row's visibility changes, using whether a
     * conference button is currently showing.
     */
    public void setSecondary(SecondaryCall secondarycall) {
        boolean visible = secondarycall.visible;
        if (visible) {
            secondaryCallName.setText(PhoneUtils.formatSecondaryName(secondarycall.name, secondarycall.number));
        }
        updatePrimaryCallInfoTop(CallManager.instance.getIncomingCall() != null, visible, this.isManageConferenceVisible());
        setSecondaryInfoVisible(visible);
    }

    /**
     * Tests capability bit 8 of the primary call; with no call, the calling-via text is not
     * allowed.
     */
    public boolean canShowCallingVia() {
        if (primaryCallState.call != null) {
            return primaryCallState.call.hasCapability(8);
        }
        return false;
    }

    /**
     * An emergency display hides both location lines whatever the address. Otherwise an empty
     * address hides the line. The video copy is written only with the video UI enabled; without
     * it, that view keeps its last text.
     */
    public final void setPrimaryLocation(String address) {
        Logger.d("ContactGridManager", "setPrimaryLocation: location = "+PhoneUtils.maskPhoneNumber(address));
        if (isEmergencyDisplay()) {
            locationView.setVisibility(View.GONE);
            locationVideoView.setVisibility(View.GONE);
        } else {
            locationView.setText(address);
            locationView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            if (DialerDataCache.videoUiEnabled) {
                locationVideoView.setText(address);
                locationVideoView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * With RCS photos enabled, the video avatar is filled first. Bitmaps are scaled to a square of
     * the video-call photo size; other drawables are mutated so this view's state is not shared
     * with other users. A source with video and a photo then takes the video branch of the photo
     * view and returns. Everything else goes through updatePhotoView with the source's big photo,
     * background and mask.
     */
    public final void setPrimaryPhoto(NumberSource source) {

        if (DialerDataCache.rcsPhotoEnabled && videoPhoto != null) {
            Drawable photo = source.photo;
            if (photo != null) {
                if (photo instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
                    int videocallPhotoSize = (int) context.getResources().getDimension(
                            R.dimen.op_primary_call_circle_photo_videocall_height);
                    bitmap = ThreadUtils.scaleBitmap(bitmap, videocallPhotoSize, videocallPhotoSize);
                    if (bitmap != null) {
                        videoPhoto.setImageBitmap(bitmap);
                    }
                } else {
                    // the photo may be animated
                    videoPhoto.setImageDrawable(photo.mutate());
                }
            }
        }

        // when a source video exists, show its photo in video mode
        if (DialerDataCache.rcsPhotoEnabled && source.isExistVideo) {
            Drawable photo = source.photo;
            if (photo != null) {
                setPhotoView(photo, null, null, null, null, false, true);
                return;
            }
        }

        updatePhotoView(source.photo, source.bigPhoto, source.bigPhotoBg, source.bigPhotoMask, false, source);
    }

    /**
     * INVISIBLE rather than GONE, so both containers keep their layout space while the card
     * switches between the dial status and the timer row.
     */
    public final void setCallStatusContainerVisible(boolean displayVisible, boolean statusVisible) {
        Logger.d("ContactGridManager", "setCallStatusContainerVisibly " + displayVisible + " " + statusVisible);
        dialStatusContainer.setVisibility(displayVisible ? View.VISIBLE : View.INVISIBLE);
        primaryStatusTimeContainer.setVisibility(statusVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true puts the six contact views at the dial animator's translation with alpha 0, and the
     * end-call container at half scale and transparent: the start pose for runOutgoingAnimator.
     * false puts everything in its final pose. All six views must be non-null.
     */
    public final void setViewToPreviousStateForDialAnimator(boolean needRest) {
        Logger.d("ContactGridManager", "setViewToPreviousStateForDialAnimator toPrevious: " + needRest);
        // get all the views need to run the outgoing animator
        View[] views = new View[] {dialStatusContainer, nameContainer, companyView, numberView, emergencyLocationView, locationView};
        if (needRest) {
            for (View view : views) {
                view.setTranslationY(callButtonsLayout.getDialAnimatorTranslationY());
                view.setAlpha(0);
            }
            floatingEndCallContainer.setScaleX(0.5F);
            floatingEndCallContainer.setScaleY(0.5F);
            floatingEndCallContainer.setAlpha(0.0F);
        } else {
            Logger.d("ContactGridManager", "resetAllViewLocation");
            for (View view : views) {
                resetViewLocation(view);
            }
            floatingEndCallContainer.setScaleX(1.0F);
            floatingEndCallContainer.setScaleY(1.0F);
            floatingEndCallContainer.setAlpha(1.0F);
        }
    }

    /**
     * Takes new caller details. A rapid answer only prepares the end-call control, tells the
     * activity and posts RapidAnswerRunnable 50 ms later, leaving primaryInfo unchanged. Otherwise
     * the source becomes primaryInfo and temporary duplicates are dropped. A rapid dial prepares
     * the dial animation. Then either the multi-call display or the single-call display fills
     * name, photo, lines, verification and timer.
     */
    public void setPrimary(NumberSource source) {
        Logger.d("ContactGridManager", "setPrimary primaryInfo: " + source);
        if (source.isRapidAnswer) {
            long timestamp = SystemClock.elapsedRealtime();
            Logger.d("ContactGridManager", "setRapidAnswerPrimary start: " + timestamp);
            floatingEndCallContainer.setVisibility(View.VISIBLE);

            if (useCompatAnimation) {
                floatingEndCallContainer.setScaleX(0.5F);
                floatingEndCallContainer.setScaleY(0.5F);
                floatingEndCallContainer.setAlpha(0.0F);
            } else {
                endCallBanner.setVisibility(View.GONE);
                // Without compat animation, the touch views are put back in their answer state and
                // the banner is hidden, instead of shrinking the container.
                endCallTouchView.resetToAnswerState();
                endCallFollowTouchView.resetAnimationState();
            }

            if (activity != null && activity instanceof InCallActivity) {
                ((InCallActivity) activity).onCallAnswered();
            }

            ThreadUtils.postDelayed(new RapidAnswerRunnable(this), 50L);
            Logger.d("ContactGridManager", "setRapidAnswerPrimary finish in " + (SystemClock.elapsedRealtime() - timestamp) + "ms");
            return;
        }
        // The new source is stored before the skip check, so a skipped source still becomes
        // primaryInfo for later readers while the views keep the previous display.
        previousPrimaryInfo = primaryInfo;
        primaryInfo = source;
        Logger.d("ContactGridManager", "setPrimary isPrimaryCallActive: " + isPrimaryCallActive
                + ", yuloreInfo: " + source.yuloreInfo);
        if (InCallAnimator.getInstance().dialAnimatorState == 3) {
            floatingEndCallContainer.getAlpha();
        }
        boolean skipTemporaryData = false;
        // skip the temporary data if it is same to the previous data
        if (previousPrimaryInfo.isLocalContact && !source.isLocalContact) {
            if (previousPrimaryInfo.isRapidDial && !source.isRapidDial) {
                Logger.d("ContactGridManager", "skip the temporary data: rapid");
                skipTemporaryData = true;
            } else {
                if (previousPrimaryInfo.getCall() != null && source.getCall() != null
                        && previousPrimaryInfo.getCall().id.equals(source.getCall().id)
                        && TextUtils.equals(previousPrimaryInfo.number, source.number)) {
                    skipTemporaryData = true;
                    Logger.d("ContactGridManager", "skip the temporary data: callId");
                }
            }
        }
        if (skipTemporaryData) {
            return;
        }

        // A rapid dial shows the dial status, buttons and dial SIM icon. If calls already exist,
        // the views go to their final pose and the banner takes the secondary offset. With no
        // calls, the views get the start pose if the animator will play, and name, photo and lines
        // are filled before the animator is posted 50 ms later. There is no return, so execution
        // continues into the multi-call check.
        if (source.isRapidDial) {
            Logger.d("ContactGridManager", "setRapidDialPrimary");
            setCallStatusContainerVisible(true, false);
            setCallButtonsVisible(true);
            updateDialSimImage(source);
            if (CallManager.instance.getCallCount() > 0) {
                // set display views visible
                setViewToPreviousStateForDialAnimator(false);
                callButtonsLayout.resetCallButtons();
                // Arguments false, true, false mean not incoming but with a secondary call, so the
                // banner gets the info offset.
                updatePrimaryCallInfoTop(false, true, false);
            } else {
                long timestamp = SystemClock.elapsedRealtime();
                // set views invisible for run the outgoing animator
                if (InCallAnimator.getInstance().needToPlayDialAnimator()) {
                    setViewToPreviousStateForDialAnimator(true);
                } else {
                    setViewToPreviousStateForDialAnimator(false);
                    callButtonsLayout.resetCallButtons();
                }

                final YuloreInfoLoader.YuloreInfo yuloreInfo = source.yuloreInfo;
                if (yuloreInfo != null) {
                    // Looked-up info takes over the whole display; the animator is still posted if
                    // it needs to play.
                    setYuloreInfo(yuloreInfo);
                    if (InCallAnimator.getInstance().needToPlayDialAnimator()) {
                        Logger.d("ContactGridManager", "startOutgoingAnimator");
                        // start the outgoing animator
                        ThreadUtils.postDelayed(new OutgoingAnimatorRunnable(this), 50);
                    }
                } else {
                    String contactName = source.location;
                    if (DialerDataCache.rcsPhotoEnabled && source.isExistVideo) {
                        contactName = primaryInfo.location;
                    }
                    // fall back to the geo description of the number
                    if (TextUtils.isEmpty(contactName)) {
                        if (source.isNameFormatNumber()) {
                            contactName = GeoUtils.getGeoDescription(context, source.name, PhoneNumberUtil.getCurrentCountryIso(context));
                        } else {
                            contactName = GeoUtils.getGeoDescription(context, source.number, PhoneNumberUtil.getCurrentCountryIso(context));
                        }
                    }
                    // set name and photo
                    updatePrimaryName(source);
                    setPrimaryPhoto(source);
                    // When the name is the number itself, the location goes into companyView and
                    // the number and location lines are emptied, so the number is not shown twice.
                    if (source.isNameFormatNumber()) {
                        setPrimaryNumber("");
                        setPrimaryLocation("");
                        setCompany(contactName);
                        updateEmergencyCallLocation();
                        videoCallNumber.setText(contactName);
                    } else {
                        setPrimaryNumber(source.number);
                        setPrimaryLocation(contactName);
                        if (isEmergencyDisplay()) {
                            setCompany(primaryInfo.company);
                        }
                        updateEmergencyCallLocation();
                    }
                    if (InCallAnimator.getInstance().needToPlayDialAnimator()) {
                        Logger.d("ContactGridManager", "startOutgoingAnimator");
                        // start the outgoing animator
                        ThreadUtils.postDelayed(new OutgoingAnimatorRunnable(this), 50);
                    }
                    Logger.d("ContactGridManager", "setRapidPrimary finish in " + (SystemClock.elapsedRealtime() - timestamp)  + "ms");
                }
            }
        }

        int callCount = CallManager.instance.getCallCount();
        Logger.d("ContactGridManager", "updatePrimaryWhenMultiCall callCount: " + callCount);
        boolean changecall = false;
        // && binds tighter than ||, so this reads: (rapid dial and at least one call) or (not
        // rapid dial, at least two calls and no incoming call). Example: a normal call with two
        // calls and no incoming call takes the multi-call display; the same with an incoming call
        // does not.
        if (primaryInfo.isRapidDial && callCount > 0 || !primaryInfo.isRapidDial && callCount > 1
                && CallManager.instance.getIncomingCall() == null) {
            Logger.d("ContactGridManager", "updatePrimaryWhenMultiCall");
            final YuloreInfoLoader.YuloreInfo yuloreInfo = primaryInfo.yuloreInfo;
            if (yuloreInfo != null) {
                setMultiCallYuloreInfo(yuloreInfo);
            } else {
                NumberSource displayInfo = primaryInfo;
                // The last rapid-dial info is reused when its number matches after
                // stripSeparators, so "555-1234" and "5551234" match. A cached lookup result then
                // wins; failing that, the rapid info replaces the display when the loader lists
                // the number.
                if (CallManager.instance.getIncomingCall() == null && RapidDisplayManager.lastPrimaryInfo != null) {

                    String number = primaryInfo.isNameFormatNumber() ? primaryInfo.name : primaryInfo.number;
                    if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(RapidDisplayManager.lastPrimaryInfo.number)
                            && PhoneNumberUtils.stripSeparators(number).equals(PhoneNumberUtils.stripSeparators(RapidDisplayManager.lastPrimaryInfo.number))) {

                        if (RapidDisplayManager.callInfo != null) {
                            setMultiCallYuloreInfo(RapidDisplayManager.callInfo);
                        } else if (YuloreInfoLoader.getInstance().isInNumberList(primaryInfo)) {
                            displayInfo = RapidDisplayManager.lastPrimaryInfo;
                        }

                    }
                }
                updatePrimaryName(displayInfo);
                setPrimaryPhoto(displayInfo);
            }

            // The multi-call display keeps only name and photo. The detail lines become INVISIBLE,
            // keeping their space, and emergency location and verification are cleared.
            companyView.setVisibility(View.INVISIBLE);
            numberView.setVisibility(View.INVISIBLE);
            locationView.setVisibility(View.INVISIBLE);
            clearEmergencyLocation();
            verificationView.setVisibility(View.GONE);
            changecall = true;
        }
        if (!changecall) {
            final YuloreInfoLoader.YuloreInfo yuloreInfo2 = source.yuloreInfo;
            if (yuloreInfo2 != null) {
                setYuloreInfo(yuloreInfo2);
            } else {
                Logger.d("ContactGridManager", "setPrimary");
                if (CallManager.instance.getIncomingCall() == null) {
                    // With no incoming call and neither a name nor a number, the views are left as
                    // they are, timer included.
                    if (TextUtils.isEmpty(source.name) && TextUtils.isEmpty(source.number)) {
                        return;
                    }

                    if (RapidDisplayManager.lastPrimaryInfo != null) {
                        String number = source.isNameFormatNumber() ? source.name : source.number;
                        // The same number matching as in the multi-call path; a cached lookup
                        // result replaces the whole display and ends the method here.
                        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(RapidDisplayManager.lastPrimaryInfo.number) && PhoneNumberUtils.stripSeparators(number).equals(PhoneNumberUtils.stripSeparators(RapidDisplayManager.lastPrimaryInfo.number))) {
                            if (RapidDisplayManager.callInfo != null) {
                                setYuloreInfo(RapidDisplayManager.callInfo);
                                return;
                            } else if (YuloreInfoLoader.getInstance().isInNumberList(source)) {
                                source = RapidDisplayManager.lastPrimaryInfo;
                            }
                        }
                    }
                }

                String contactState;

                Logger.i("ContactGridManager", "isRapidDial: " + source.isRapidDial);
                if (source.isRapidDial) {
                    if (CallManager.instance.getOutgoingCall() == null) {
                        CallManager.instance.getPendingOutgoingCall();
                    }
                }

                setPrimaryPhoto(source);
                updatePrimaryName(source);
                contactState = source.location;
                if (DialerDataCache.rcsPhotoEnabled && source.isExistVideo) {
                    contactState = primaryInfo.location;
                }
                // The geo description is looked up from whichever field holds the number: the name
                // when the name is the number, the number otherwise.
                if (source.isNameFormatNumber()) {
                    if (TextUtils.isEmpty(contactState)) {
                        contactState = GeoUtils.getGeoDescription(context, source.name, PhoneNumberUtil.getCurrentCountryIso(context));
                    }
                    setCompany(contactState);

                    setPrimaryNumber("");
                    setPrimaryLocation("");

                    updateEmergencyCallLocation();

                    videoCallNumber.setText(contactState);
                } else {
                    if (TextUtils.isEmpty(contactState)) {
                        contactState = GeoUtils.getGeoDescription(context, source.number, PhoneNumberUtil.getCurrentCountryIso(context));
                    }

                    // With no incoming call, the company line is cleared and emergency location
                    // may start. With one, primaryInfo's stored company is shown and emergency
                    // location is stopped.
                    if(CallManager.instance.getIncomingCall() == null) {
                        setCompany("");
                        setPrimaryNumber(source.number);
                        setPrimaryLocation(contactState);
                        updateEmergencyCallLocation();
                    } else {
                        setCompany(primaryInfo.company);
                        setPrimaryNumber(source.number);
                        setPrimaryLocation(contactState);
                        clearEmergencyLocation();
                    }
                }
                if (isEmergencyDisplay()) {
                    verificationView.setVisibility(View.GONE);
                } else {
                    final Call2 call2 = source.getCall();
                    // Verification shows only for a non-video primary in state 4 that carries a
                    // status. A status of 1 counts as pass, any other value as fail. The number
                    // line's top margin becomes the long value when the name is the number, and
                    // the short value otherwise.
                    if (primaryCallState.state == 4 && call2 != null && !call2.isVideoCall() && call2.hasVerificationStatus()) {
                        boolean verificationPass = call2.getVerificationStatus() == 1;
                        boolean hasLocationInfo = source.isNameFormatNumber();

                        if (verificationPass) {
                            verificationView.setText(context.getString(R.string.op_call_verification_status_pass));
                            verificationView.setTextColor(context.getColor(R.color.op_verification_pass_color));
                            setCompoundDrawable(verificationView, R.drawable.op_ic_call_verification_status_pass, 0);
                        } else {
                            verificationView.setText(context.getString(R.string.op_call_verification_status_fail));
                            verificationView.setTextColor(context.getColor(R.color.op_verification_fail_color));
                            setCompoundDrawable(verificationView, R.drawable.op_ic_call_verification_status_fail, 0);
                        }
                        verificationView.setVisibility(View.VISIBLE);

                        // adjust number view margin
                        if (hasLocationInfo) {
                            setNumberTopMargin(R.dimen.op_primary_call_number_margin_top_long);
                        } else {
                            setNumberTopMargin(R.dimen.op_primary_call_number_margin_top_short);
                        }
                    } else {
                        // The default margin is restored only when the view was showing, so
                        // repeated updates without verification leave the layout params alone.
                        if (verificationView.getVisibility() != View.GONE) {
                            verificationView.setVisibility(View.GONE);
                            setNumberTopMargin(R.dimen.op_primary_call_number_margin_top);
                        }
                    }
                }

                // Refreshes the timer from primaryCallState, which setCallState stores before it
                // re-enters setPrimary.
                updatePrimaryTime();
            }

        }

    }

    /**
     * Formats a non-null number with PhoneNumberUtil's country ISO and hides the line when the
     * result is empty. The video card's number is written only when the name is not the number,
     * since otherwise it holds the location. An emergency display hides the line without changing
     * its text.
     */
    public final void setPrimaryNumber(final String number) {

        Logger.i("ContactGridManager", "number: " + PhoneUtils.maskPhoneNumber(number));
        Call2 call = (this.primaryInfo != null) ? primaryInfo.getCall() : null;

        if (isEmergencyDisplay()) {
            numberView.setVisibility(View.GONE);
        } else {
            String formatNumber = number;
            if (formatNumber != null) {
                formatNumber = PhoneNumberUtils.formatNumber(number, null, PhoneNumberUtil.getCountryIso(context));
            }
            numberView.setText(formatNumber);
            numberView.setVisibility(TextUtils.isEmpty(formatNumber) ? View.GONE : View.VISIBLE);

            if (FeatureFlags.isPhotoStyle()) {
                numberView.setTextColor(context.getColor(R.color.op_photo_secondary_color));
            } else {
                numberView.setTextColor(context.getColor(R.color.op_primary_call_number_color));
            }

            if (!primaryInfo.isNameFormatNumber()) {
                videoCallNumber.setText(formatNumber);
            }
        }
    }

    public final void updatePrimaryName(NumberSource source) {
        setPrimaryName(source.name, source.isNameFormatNumber());
    }

    /**
     * Leaves the dial SIM icon as it was unless both SIM slots are ready and the number is not an
     * emergency number. A rapid dial uses RapidDisplayManager's slot, otherwise the call's slot;
     * with no call the icon is not touched.
     */
    public final void updateDialSimImage(NumberSource source) {
        boolean isShowIcon = isShowSimIcon();
        boolean isEmergency = source.isEmergency();
        boolean nameIsNumber = source.isNameFormatNumber();
        Logger.i("ContactGridManager", "updateDialSimImage nameIsNumber: " + nameIsNumber
                + " isShowIcon = " + isShowIcon + " isEmergency = " + isEmergency);
        if (!isShowIcon || isEmergency) {
            return;
        }
        if (source.isRapidDial) {
            updateSimDrawable(dialSimImage, RapidDisplayManager.slotIndex, false);
        } else {
            Call2 call = source.getCall();
            if (call != null) {
                updateSimDrawable(dialSimImage, call.getSimSlot(), false);
            }
        }
    }

    /**
     * Compares the MCC/MNC of the primary call's SIM account with three fixed codes. With no
     * primary call, the empty string matches none and the result is false. No context or no
     * telephony service also gives false.
     */
    public final boolean isO2UkNetwork() {
        TelephonyManager teleMgr = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMgr != null) {
            Call2 call = primaryCallState.call;
            String mccmnc = call != null ? CarrierUtils.getSimOperator(teleMgr, call.getAccountHandle()) : "";
            if (TextUtils.equals(mccmnc, "23402") || TextUtils.equals(mccmnc, "23410")
                    || TextUtils.equals(mccmnc, "23411")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Name priority is contact name, then looked-up name, then the number shown as the name. A
     * photo in the info goes to the photo view; without one, primaryInfo's photo is used.
     */
    public final void setMultiCallYuloreInfo(YuloreInfoLoader.YuloreInfo yuloreInfo) {
        if (!TextUtils.isEmpty(yuloreInfo.contactName)) {
            setPrimaryName(yuloreInfo.contactName, false);
        } else if (!TextUtils.isEmpty(yuloreInfo.name)) {
            setPrimaryName(yuloreInfo.name, false);
        } else {
            setPrimaryName(yuloreInfo.number, true);
        }
        Drawable photo = yuloreInfo.photo;
        if (photo != null) {
            setPhotoView(photo, null, null, null, null, false, false);
        } else {
            setPrimaryPhoto(primaryInfo);
        }
    }

    /**
     * True for an emergency number, an emergency operator call or a rescue call. The name, number,
     * company, location and photo setters switch to fixed emergency content when it holds.
     */
    public final boolean isEmergencyDisplay() {
        return this.primaryInfo.isEmergency() || this.primaryInfo.isEmergencyOperatorCall() || isCallFromEmergencyRescue(this.primaryInfo.getCall());
    }

    /**
     * A non-empty location is animated in before the text is set; an empty one hides the line.
     */
    public final void setPrimaryEmergencyLocation(String location) {
        Logger.d("ContactGridManager", "setPrimaryEmergencyLocationn: location = "+PhoneUtils.maskPhoneNumber(location));
        if (!TextUtils.isEmpty(location)) {
            final TextView emergencyLocationView = this.emergencyLocationView;
            InCallAnimator.getInstance().animateEmergencyLocation(emergencyLocationView);
        }
        emergencyLocationView.setText(location);
        emergencyLocationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
    }

    /**
     * Acts only when the requested state differs from isPrimaryCallActive. Turning active hides
     * the remote video container, shows the photo and stops the waiting frame animation. Turning
     * inactive only stores the flag.
     */
    public void setPrimaryCallInfoAnimation(final boolean isActive, boolean isChange) {
        Logger.d("ContactGridManager", "setPrimaryCallInfoAnimation active: " + isActive
                + ", isChange: " + isChange + ", isPrimaryCallActive: " + isPrimaryCallActive);
        if (isActive == isPrimaryCallActive) {
            return;
        }
        if (isActive) {
            incallVideoRemoteContainer.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);

            if (photoWaitAnimation != null) {
                photoWaitAnimation.stop();
            }
            imgPhoto.setVisibility(View.GONE);
            waitAnimationPlaying = false;
        }
        isPrimaryCallActive = isActive;
    }

    /**
     * Fills the card from looked-up info, with the location falling back on the geo description of
     * primaryInfo.name. Contact name, then looked-up name, then bare number decide the layout. For
     * a looked-up name, the location line is type plus location in brackets, so "Courier" with
     * "North" gives "Courier(North)", and an empty or "null" type gives "North". With an incoming
     * call, the contact-name case shows the info's company and emergency location is cleared.
     */
    public void setYuloreInfo(final YuloreInfoLoader.YuloreInfo yuloreInfo) {
        Drawable photo = yuloreInfo.photo;
        if (photo != null) {
            setPhotoView(photo, null, null, null, null, false, false);
        } else {
            setPrimaryPhoto(primaryInfo);
        }
        String contactState = yuloreInfo.local;
        if (TextUtils.isEmpty(contactState)) {
            contactState = GeoUtils.getGeoDescription(context, primaryInfo.name, PhoneNumberUtil.getCurrentCountryIso(context));
        }
        if (CallManager.instance.getIncomingCall() == null) {
            if (!TextUtils.isEmpty(yuloreInfo.contactName)) {
                setPrimaryName(yuloreInfo.contactName, false);
                setCompany("");
                setPrimaryNumber(yuloreInfo.number);
                setPrimaryLocation(contactState);
            } else if (!TextUtils.isEmpty(yuloreInfo.name)) {
                setPrimaryName(yuloreInfo.name, false);
                setCompany("");

                setPrimaryNumber(yuloreInfo.number);
                String companyName = yuloreInfo.type;
                if (TextUtils.isEmpty(companyName) || "null".equalsIgnoreCase(companyName)) {
                    if (TextUtils.isEmpty(contactState)) {
                        companyName = "";
                    } else {
                        companyName = contactState;
                    }
                } else {
                    companyName += TextUtils.isEmpty(contactState) ? "" : "(" + contactState + ")";
                }
                setPrimaryLocation(companyName);
            } else {
                setPrimaryName(yuloreInfo.number, true);
                setCompany(contactState);
                setPrimaryNumber("");
                setPrimaryLocation("");
                videoCallNumber.setText(contactState);
            }
            updateEmergencyCallLocation();
        } else {
            clearEmergencyLocation();
            if (!TextUtils.isEmpty(yuloreInfo.contactName)) {
                setPrimaryName(yuloreInfo.contactName, false);
                setCompany(yuloreInfo.company);
                setPrimaryNumber(yuloreInfo.number);
                setPrimaryLocation(contactState);
            } else if (!TextUtils.isEmpty(yuloreInfo.name)) {
                setPrimaryName(yuloreInfo.name, false);
                setCompany("");
                setPrimaryNumber(yuloreInfo.number);
                String companyName = yuloreInfo.type;
                if (TextUtils.isEmpty(companyName) || "null".equalsIgnoreCase(companyName)) {
                    if (TextUtils.isEmpty(contactState)) {
                        companyName = "";
                    } else {
                        companyName = contactState;
                    }
                } else {
                    companyName += TextUtils.isEmpty(contactState) ? "" : "(" + contactState + ")";
                }
                setPrimaryLocation(companyName);
            } else {
                setPrimaryName(yuloreInfo.number, true);
                setCompany(contactState);
                setPrimaryNumber("");
                setPrimaryLocation("");
                videoCallNumber.setText(contactState);
            }
        }
    }
    /**
     * Only outgoing calls qualify, and both flags in the call's extras must be true.
     */
    public boolean isCallFromEmergencyRescue(Call2 call) {
        if (call == null) {
            return false;
        }
        if (call.isIncoming) {
            return false;
        }
        Bundle extras = call.getExtras();
        boolean isEmergencyRescue = extras.getBoolean("oneplus_emergency_call", false);
        boolean EmergencyRescuePerssion = extras.getBoolean("EmergencyRescuePerssion", false);
        Logger.d("ContactGridManager", "isCallFromEmergencyRescue:" + isEmergencyRescue + ", showLocation:" + EmergencyRescuePerssion);
        return isEmergencyRescue && EmergencyRescuePerssion;
    }

    /**
     * Formats the name as a phone number with the country ISO; an emergency number replaces it
     * with the emergency label. The text views change only when the new text is non-empty and
     * differs from nameView, so an empty name keeps the old text but hides the view. nameIsNumber
     * decides which of numberAsName and nameView is visible.
     */
    public final void setPrimaryName(final String name, final boolean nameIsNumber) {
        Logger.i("ContactGridManager", "setPrimaryName: "+ PhoneUtils.maskPhoneNumber(name));
        Call2 call = this.primaryInfo != null ? primaryInfo.getCall() : null;

        String formatName = name;
        if (name != null) {
            formatName = PhoneNumberUtils.formatNumber(name, null, PhoneNumberUtil.getCountryIso(context));
        }
        if (isEmergencyDisplay()) {
            if (primaryInfo.isEmergency()) {
                formatName = context.getString(R.string.oneplus_emergency_call);
            }
            nameView.setTextColor(context.getColor(R.color.op_primary_call_name_color));
        } else {
            if (FeatureFlags.isPhotoStyle()) {
                nameView.setTextColor(context.getColor(R.color.op_photo_primary_color));
                numberAsName.setTextColor(context.getColor(R.color.op_photo_primary_color));
            } else {
                nameView.setTextColor(context.getColor(R.color.op_primary_call_name_color));
                numberAsName.setTextColor(context.getColor(R.color.op_primary_call_name_color));
            }
        }
        // With the video UI, a conference primary call whose last recorded primary was incoming
        // shows a toast naming the previous primary info.
        if (DialerDataCache.videoUiEnabled
                && call != null
                && call.isConferenceCall()) {
            Call2 con = lastPrimaryCall;
            if (con != null && con.isIncoming) {
                Toast.makeText(context,
                        context.getString(R.string.op_conference_call__toast, previousPrimaryInfo.name),
                        Toast.LENGTH_LONG).show();
            }
        }
        if (!TextUtils.isEmpty(formatName) && !formatName.equals(nameView.getText())) {
            nameView.setSelected(false);
            nameView.setText(formatName);
            numberAsName.setText(formatName);
            videoCallName.setText(formatName);
        }

        Logger.d("ContactGridManager", "nameIsNumber: "+ nameIsNumber);
        if (nameIsNumber) {
            numberAsName.setVisibility(TextUtils.isEmpty(formatName) ? View.GONE : View.VISIBLE);
            nameView.setVisibility(View.GONE);
        } else {
            numberAsName.setVisibility(View.GONE);
            nameView.setVisibility(TextUtils.isEmpty(formatName) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * An emergency display ignores value and shows the formatted emergency number. Otherwise an
     * empty value hides the line (INVISIBLE once after the answer animation, per
     * pendingCompanyHide), and a non-empty one shows it.
     */
    public void setCompany(final String value) {
        if (isEmergencyDisplay()) {
            String emergencyNumber = primaryInfo.number;
            if (!TextUtils.isEmpty(emergencyNumber)) {
                emergencyNumber = PhoneNumberUtils.formatNumber(emergencyNumber, null, PhoneNumberUtil.getCurrentCountryIso(context));
            }
            companyView.setText(emergencyNumber);
            companyView.setVisibility(TextUtils.isEmpty(emergencyNumber) ? View.GONE : View.VISIBLE);
        } else {
            companyView.setText(value);
            if (TextUtils.isEmpty(value)) {
                if (companyView.getVisibility() != View.GONE) {
                    companyView.setVisibility(pendingCompanyHide ? View.INVISIBLE : View.GONE);
                }
                pendingCompanyHide = false;
            } else {
                companyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts the dimension resource to pixels, truncating to an int, and sets it as numberView's
     * top margin.
     */
    public final void setNumberTopMargin(int dimen) {
        int margin = (int) context.getResources().getDimension(dimen);
        ViewGroup.MarginLayoutParams layoutParams =  (ViewGroup.MarginLayoutParams) numberView.getLayoutParams();
        layoutParams.topMargin =  margin;
        numberView.setLayoutParams(layoutParams);
    }

    /**
     * Landscape hides the buttons whatever the argument; a null layout is ignored.
     */
    public void setCallButtonsVisible(final boolean callButtonsVisible) {
        Logger.i("ContactGridManager", "setCallButtonsVisible isVisible: " + callButtonsVisible);
        if (callButtonsLayout != null) {
            callButtonsLayout.setVisibility(callButtonsVisible && !PhoneUtils.isLandscape(context) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes photo and bigPhoto through, with enigPhoto as the background, maskPhoto as the mask
     * and isVideo as the video flag, to updatePhotoView, using primaryInfo as the source.
     */
    public final void setPhotoView(final Drawable photo, final Drawable bigPhoto, final String enig, final Drawable enigPhoto,
                           final Drawable maskPhoto, final boolean isEnig, final boolean isVideo) {
        updatePhotoView(photo, bigPhoto, enigPhoto, maskPhoto, isVideo, this.primaryInfo);
    }

    /**
     * Draws the photo area for video or voice, then decides whether the waiting animation is
     * needed. Enriched-call media forces the video look with no photos. The video look hides the
     * big photo, tints the banner with the photo's dominant colour and fills the round avatar. The
     * voice look uses fixed art for emergencies, only a local contact's photo in photo style, and
     * otherwise the big photo or a stranger or default photo with a matching background and mask.
     */
    public final void updatePhotoView(Drawable photo, Drawable bigPhoto,
            Drawable bigPhotoBg, Drawable bigPhotoMask, boolean isVideoCall, final NumberSource source) {
        if (DialerDataCache.enrichedCallEnabled
                && StoreProvider.getInstance(context).getStore() instanceof EnrichedCallManagerStub
                && primaryInfo.mediaInfo != null) {
            nameView.setMaxLines(1);
            isVideoCall = true;
            photo = null;
            bigPhoto = null;
            bigPhotoBg = null;
            bigPhotoMask = null;
        }

        Logger.d("ContactGridManager", "setPhotoView bigPhoto: " + bigPhoto + " , photo: " + photo + " , isLocalContact: " + primaryInfo.isLocalContact);
        if (isVideoCall) {
            this.photo.setImageDrawable(null);
            this.photo.setVisibility(View.GONE);

            photoBanner.setVisibility((photo != null) ? View.VISIBLE : View.GONE);

            if (photo != null) {
                photoBanner.setVisibility(View.VISIBLE);
                Logger.d("ContactGridManager", "getColorFromDrawable " + photo);
                int color = context.getColor(R.color.op_full_screen_avatar_card_bg_color_default);
                try {
                    // The palette keeps up to 24 colours; with no dominant swatch, or on any
                    // exception, the default card colour stays.
                    androidx.palette.graphics.Palette palette = androidx.palette.graphics.Palette
                            .from(drawableToBitmap(photo)).maximumColorCount(24).generate();
                    if (palette.getDominantSwatch() != null) {
                        color = palette.getDominantSwatch().getRgb();
                    } else {
                        color = context.getColor(R.color.op_full_screen_avatar_card_bg_color_default);
                    }
                    Logger.i("ContactGridManager", "getColorFromDrawable color: " + color);
                } catch (Exception e) {
                    Logger.e("ContactGridManager", "e: " + e);
                }

                photoBanner.setBackgroundColor(color);

                // Only BitmapDrawable photos reach the round avatar; other drawables leave it
                // unchanged.
                if (photo instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
                    int videocallPhotoSize = (int) context.getResources().getDimension(R.dimen.op_primary_call_circle_photo_height);
                    bitmap = ThreadUtils.scaleBitmap(bitmap, videocallPhotoSize, videocallPhotoSize);
                    if (bitmap != null) {
                        circlePhoto.setImageBitmap(bitmap);
                    }
                }

            }
            callCardContainer.setBackground(context.getResources().getDrawable(R.color.op_incall_container_bg));
            if (DialerDataCache.attemptingHdIcon && primaryInfo.isExistVideo) {
                if (photo != null) {
                    photoMask.setVisibility(View.VISIBLE);
                    photoMask.setBackground(context.getResources().getDrawable(R.drawable.op_ic_icon_photo_mask));
                } else {
                    photoMask.setVisibility(View.GONE);
                }

            } else {
                photoMask.setVisibility(View.GONE);
            }

            imgPhoto.setVisibility(View.GONE);
        } else {
            photoBanner.setVisibility(View.GONE);
            circlePhoto.setImageDrawable(null);
            if (isEmergencyDisplay()) {
                this.photo.setImageDrawable(context.getResources().getDrawable(R.color.op_ic_icon_emergency_photo));
                this.photo.setVisibility(View.VISIBLE);
                imgPhoto.setVisibility(View.GONE);

                photoMask.setVisibility(View.VISIBLE);
                callCardContainer.setBackground(context.getResources().getDrawable(R.color.op_ic_icon_photo_bg));
                photoMask.setBackground(context.getResources().getDrawable(R.drawable.op_ic_icon_photo_mask));

            } else if (FeatureFlags.isPhotoStyle()) {
                callCardContainer.setBackground(context.getResources().getDrawable(R.color.op_ic_icon_photo_bg));
                if (source.isLocalContact && photo != null) {
                    photoMask.setVisibility(View.VISIBLE);
                    photoMask.setBackground(context.getResources().getDrawable(R.drawable.op_ic_icon_photo_mask));
                    this.photo.setImageDrawable(photo);
                    this.photo.setVisibility(View.VISIBLE);
                    imgPhoto.setVisibility(View.GONE);
                } else {
                    photoMask.setBackground(null);
                    photoMask.setVisibility(View.GONE);
                    this.photo.setVisibility(View.GONE);
                }
            } else {
                photoMask.setVisibility(View.VISIBLE);
                imgPhoto.setVisibility(View.GONE);

                if (bigPhoto != null) {
                    Logger.d("ContactGridManager", "setBigPhoto");
                    this.photo.setImageDrawable(bigPhoto);
                    this.photo.setVisibility(View.VISIBLE);
                    callCardContainer.setBackground(bigPhotoBg);
                    photoMask.setBackground(bigPhotoMask);
                } else {
                    Logger.d("ContactGridManager", "photo: " + photo + " , nameIsNumber: " + primaryInfo.isNameFormatNumber());
                    // The condition reduces to photo == null and (unknown number or name is the
                    // number). Such callers get the stranger art; everyone else gets the default
                    // background and mask, with the photo hidden if it is still null.
                    if (photo == null && (GeoUtils.isUnknownNumber(primaryInfo.number)
                            || (!GeoUtils.isUnknownNumber(primaryInfo.number) && primaryInfo.isNameFormatNumber()))) {
                        photo = context.getResources().getDrawable(R.drawable.op_ic_icon_stranger_photo);
                        callCardContainer
                                .setBackground(context.getResources().getDrawable(R.color.op_ic_icon_stranger_photo_bg));
                        photoMask.setBackground(
                                context.getResources().getDrawable(R.drawable.op_ic_icon_stranger_photo_mask));

                    } else {
                        callCardContainer.setBackground(context.getResources().getDrawable(R.color.op_ic_icon_photo_bg));
                        photoMask.setBackground(context.getResources().getDrawable(R.drawable.op_ic_icon_photo_mask));
                    }
                    this.photo.setImageDrawable(photo);
                    this.photo.setVisibility((photo != null) ? View.VISIBLE : View.GONE);
                }
            }
        }

        // With no rapid display, no unanswered incoming call (or one answered as voice) and no
        // outgoing or pending call, the photo container is shown and the method ends, unless a
        // colourful ring is enabled for the primary call.
        RapidDisplayManager.updateState();
        if (!RapidDisplayManager.isActive
                && (CallManager.instance.getIncomingCall() == null || InCallPresenter.getInstance().isAnswerVoice)
                && CallManager.instance.getOutgoingCall() == null && CallManager.instance.getPendingOutgoingCall() == null) {
            if (primaryInfo.getCall() == null || !PhoneUtils.isColorfulRingCall(primaryInfo.getCall()) || !PhoneUtils.isColorfulRingEnabled()) {
                imgPhoto.setVisibility(View.GONE);
                photoContainer.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Reaching here means a rapid display, a ringing or dialing call, or an enabled colourful
        // ring, so the active look is cleared. In photo style without a local contact photo, the
        // wait animation is queued 300 ms ahead unless it already plays or is queued; in every
        // other case a queued one is removed.
        isPrimaryCallActive = false;
        if (FeatureFlags.isPhotoStyle() && !isEmergencyDisplay() && !(source.isLocalContact && photo != null)) {
            this.photo.setVisibility(View.GONE);
            if (!waitAnimationPlaying && handler != null && !handler.hasMessages(MSG_PHOTO_BACKGROUND_ANIMATION_DELAY)) {
                Logger.d("ContactGridManager", "delayPlayWaitAnimation");
                if (handler != null) {
                    handler.removeMessages(MSG_PHOTO_BACKGROUND_ANIMATION_DELAY);
                    Message msg = Message.obtain(handler, MSG_PHOTO_BACKGROUND_ANIMATION_DELAY);
                    handler.sendMessageDelayed(msg, WAIT_ANIMATION_DELAY_MS);
                }
            }
        } else {
            if (handler != null) {
                handler.removeMessages(MSG_PHOTO_BACKGROUND_ANIMATION_DELAY);
            }
        }
    }

    /**
     * Skipped while the incoming-to-active animation runs. An unanswered incoming call lifts six
     * detail views by the negated name offset (a 40 px dimension gives -40) and keeps the banner
     * at 0; the incoming-to-active animation later brings those views back to 0. Otherwise the
     * banner gets the info offset when a secondary call or conference button exists, or 0.
     */
    public void updatePrimaryCallInfoTop(final boolean isIncoming, final boolean hasSecondary, boolean hasConference) {
        if (InCallAnimator.getInstance().isIncomingToActiveAnimatorRunning()) {
            return;
        }

        if (primaryCallBanner != null) {
            int top = 0;
            if (isIncoming && !CallManager.instance.isAnswer) {
                int transY = -(int) context.getResources().getDimension(R.dimen.op_primary_call_name_transY);
                statusAndTimeContainer.setTranslationY(transY);
                nameContainer.setTranslationY(transY);
                companyView.setTranslationY(transY);
                numberView.setTranslationY(transY);
                locationView.setTranslationY(transY);
                strangeIncomingTips.setTranslationY(transY);
            } else if (hasSecondary || hasConference) {
                top = (int) context.getResources().getDimension(R.dimen.op_primary_call_info_transY);
            }
            Logger.d("ContactGridManager", "updatePrimaryCallInfoTop isIncoming: " + isIncoming
                    + " , isAnswer: " + CallManager.instance.isAnswer + " , hasSecondary: " + hasSecondary + " , hasConference: " + hasConference);
            if (primaryCallBanner != null) {
                primaryCallBanner.setTranslationY(top);
            }
        }
    }
    /**
     * A BitmapDrawable yields its own bitmap, not a copy. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, or 1×1 when either size is not positive, as colour
     * drawables report. Drawing also changes the drawable's bounds to that size.
     */
    public final Bitmap drawableToBitmap(Drawable source) {
        Bitmap result;
        if (source instanceof BitmapDrawable) {
            result = ((BitmapDrawable) source).getBitmap();
        } else {
            if (source.getIntrinsicWidth() > 0 && source.getIntrinsicHeight() > 0) {
                result = Bitmap.createBitmap(source.getIntrinsicWidth(), source.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            source.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            source.draw(canvas);
        }
        return result;
    }
    /**
     * Call count at the end of the last setCallState. In states 6 and 13, a different count makes
     * setCallState run setPrimary again.
     */
    public long lastCallCount;
    /**
     * Primary call recorded by the last voice-layout setCallState. It is compared by id to detect
     * a changed call and read by setPrimaryName for the conference toast.
     */
    public Call2 lastPrimaryCall = null;
    /**
     * Last session-modification state announced, reset to 0 by reset(). A toast or status text
     * appears only when the value changes.
     */
    public int lastVideoState = 0;
    /**
     * Applies a new call state. It may start the dial-to-active animation, switches between the
     * voice and video cards, updates status labels, stranger tips, timers and hold indicators,
     * positions the video info, and announces video upgrade changes. The new state is stored
     * before the animation check, so readers see it even when the method returns early.
     */
    public void setCallState(CallState callState) {
        previousCallState = primaryCallState;
        primaryCallState = callState;

        if (InCallAnimator.getInstance().isIncomingToActiveAnimatorRunning()) {
            return;
        }

        // The dial-to-active animation runs once per outgoing call. It needs the call to reach
        // state 3 from any state but 4, no primary already marked active, a call id not animated
        // before, no colourful ring and a known connect time. addCallId blocks repeats for that
        // call, and state 6 clears the active mark.
        if (primaryCallState.state != 4) {
            if (primaryCallState.state == 6) {
                InCallAnimator.getInstance().setPrimaryCallActive(false);
            } else if (primaryCallState.state == 3
                    && previousCallState.state != 4) {
                Call2 primaryCallItem = primaryCallState.call;
                if (primaryCallItem != null
                        && !primaryCallItem.isIncoming) {
                    boolean canAnimator = !InCallAnimator.getInstance().primaryCallActive
                            && !InCallAnimator.getInstance().containsCallId(primaryCallState.call)
                            && (!PhoneUtils.isColorfulRingCall(primaryCallState.call) || !PhoneUtils
                            .isColorfulRingEnabled())
                            && primaryCallState.connectTimeMillis != 0;
                    if (canAnimator) {
                        // Begin the active animation when the primary call becomes active.
                        InCallAnimator.getInstance().setPrimaryCallActive(true);
                        InCallAnimator.getInstance().addCallId(primaryCallState.call);
                        // For voice, non-conference calls only: the timer starts at its true base
                        // before the animator reveals the status row, with the SIM and HD icons
                        // already set.
                        if (!isVideo() && !primaryCallState.call.isConferenceCall()) {
                            Logger.d("ContactGridManager", "startAnimatorOfOutgoingToActive");
                            primaryTime.setBase(SystemClock
                                    .elapsedRealtime() + (primaryCallState.connectTimeMillis - System
                                    .currentTimeMillis()));
                            if (!primaryTimerRunning) {
                                primaryTime.start();
                                primaryTimerRunning = true;
                            }
                            int color = context.getColor(R.color.op_primary_call_time_color);

                            primaryTime.setTextColor(color);

                            final boolean isShowIcon = isShowSimIcon();
                            // This emergency check uses RapidDisplayManager.number, not the call
                            // itself.
                            final boolean isEmergency = PhoneNumberUtils.isLocalEmergencyNumber(context, RapidDisplayManager.number);
                            if (isShowIcon && !isEmergency) {
                                updateSimDrawable(simImage, primaryCallState.call.getSimSlot(), true);
                            }
                            updateHd();

                            primaryStatusTimeContainer.setVisibility(View.VISIBLE);
                            InCallAnimator.getInstance().startDialToActiveAnimator(primaryStatusTimeContainer, dialStatusContainer, photo);
                        }

                    }
                } else {
                    Logger.d("ContactGridManager", "skip startActiveAnimator, primary is incoming call.");
                }
            }
        }
        Logger.d("ContactGridManager", "setCallState old: " + previousCallState.state + " ,new: " + primaryCallState.state);

        // A primary in state 3 with a secondary in state 8 forces the secondary row visible; other
        // combinations leave the row to setSecondary.
        if (primaryCallState.call != null && primaryCallState.secondaryCall != null &&
                primaryCallState.call.getState() == 3 &&
                primaryCallState.secondaryCall.getState() == 8) {
            setSecondaryInfoVisible(true);
        }

        // The video card replaces the voice card whenever isVideo() holds, and the voice
        // conference button is hidden there. The secondary avatar icon follows the mode.
        if (primaryCallState.call != null){
            if(isVideo()) {
                videoCallCardContainer.setVisibility(View.VISIBLE);
                if (DialerDataCache.videoUiEnabled) {
                    videoCallTimer.setVisibility(View.VISIBLE);
                    videoCallType.setVisibility(View.VISIBLE);
                }
                callCardContainer.setVisibility(View.GONE);
                photoMask.setVisibility(View.GONE);
                secondaryPhoto.setImageResource(R.drawable.op_ic_call_secondary_video_call_icon);
                manageConferenceCallButton.setVisibility(View.GONE);
            } else {
                videoCallCardContainer.setVisibility(View.GONE);
                callCardContainer.setVisibility(View.VISIBLE);
                secondaryPhoto.setImageResource(R.drawable.op_ic_call_secondary_voice_call_icon);
                CallManager.instance.onVoiceCallShown();
            }
        }

        CallStateLabel callStateInfo = Logger.getCallStateLabel(context, primaryCallState);
        int state = primaryCallState.state;
        Logger.i("ContactGridManager", "updatePrimaryCallState info.label : " + callStateInfo.label);
        String callStateLabel = "";
        // States other than 4, 5, 6 and 13 take the connected path. A call in state 3 or 8 without
        // a colourful ring dims the photo to 0.2, refreshes the SIM and HD icons and runs
        // setPrimary again to redraw the card. A call in state 9 or 10 clears the calling-via text
        // and the HD icon.
        if (state != 6 && state != 13 && state != 4 && state != 5) {
            waitAnimationPlaying = false;
            Call2 call2 = primaryCallState.call;
            if (call2 != null) {
                if ((call2.getState() == 3 || call2.getState() == 8)
                        && !(PhoneUtils.isColorfulRingCall(call2) && PhoneUtils.isColorfulRingEnabled())) {
                    photo.setAlpha(0.2F);
                    updateSimImages(true, primaryCallState.call);

                    Logger.i("ContactGridManager", "isRemotelyHeld: " + primaryCallState.isRemotelyHeld);

                    if (DialerDataCache.videoUiEnabled) {
                        videoCallStatus.setText("");
                    }

                    // O2 UK: add network tips.
                    if (!(primaryCallState.state == 3
                            && primaryCallState.isRemotelyHeld
                            && (DialerDataCache.compactLayout || isO2UkNetwork()))
                            && !TextUtils.isEmpty(primaryCallState.connectionLabel)
                            && canShowCallingVia()
                            && isO2UkNetwork()) {
                        Logger.i("ContactGridManager", "set O2 UK customization UI");
                        callingViaText = context.getString(R.string.incall_calling_via_template, primaryCallState.connectionLabel);
                    }

                    updateHd();
                    // Passing primaryInfo makes previousPrimaryInfo the same object, so the
                    // temporary-data check in setPrimary cannot skip this refresh.
                    setPrimary(primaryInfo);

                } else if (call2.getState() == 10 || call2.getState() == 9) {
                    callingViaText = null;
                    setViewDrawable(hdImage, -1);
                }
                // Once no incoming call remains, the answer-as-voice and video-answer flags are
                // cleared for the next call.
                if (CallManager.instance.getIncomingCall() == null) {
                    InCallPresenter.getInstance().isAnswerVoice = false;
                    CallManager.instance.setVideoAnswer(false);
                }
            }
        } else {
            // States 4, 5, 6 and 13 show a status label, which the calling-via text replaces when
            // a connection label exists and is not hidden.
            CharSequence originalCallStateLabel = callStateInfo.label;
            if (!primaryCallState.hideCallingVia && !TextUtils.isEmpty(primaryCallState.connectionLabel)) {
                callingViaText = context.getString(R.string.incall_calling_via_template, primaryCallState.connectionLabel);
                Logger.i("ContactGridManager", "orginalCallStateLabel: " + callingViaText);
                originalCallStateLabel = callingViaText;
            }

            // States 6 and 13 show the dialing layout: full-opacity photo, dial status with SIM
            // icon, end-call control and the banner offset for multiple calls. setPrimary runs
            // again only when the call count changed since the last setCallState.
            if (state != 4 && state != 5) {
                photo.setAlpha(1.0F);
                dialStatus.setText(originalCallStateLabel);
                updateDialSimImage(primaryInfo);
                statusAndTimeContainer.setVisibility(View.VISIBLE);
                setCallStatusContainerVisible(true, false);

                floatingEndCallContainer.setVisibility(View.VISIBLE);
                updatePrimaryCallInfoTop(false, CallManager.instance.getCallCount() > 1, false);
                if (CallManager.instance.getCallCount() != lastCallCount) {
                    setPrimary(primaryInfo);
                }
            } else {
                Logger.d("ContactGridManager", "isAnswerVoice: " + InCallPresenter.getInstance().isAnswerVoice);
                // In states 4 and 5, a call not answered as voice keeps the incoming layout, with
                // the end-call control, status row and buttons hidden. Answering as voice switches
                // to the active layout once CallManager reports the answer, and shows the buttons
                // and end-call control.
                if (!InCallPresenter.getInstance().isAnswerVoice) {
                    updatePrimaryCallInfoTop(true, CallManager.instance.getCallCount() > 1, false);
                    floatingEndCallContainer.setVisibility(View.GONE);
                    statusAndTimeContainer.setVisibility(View.INVISIBLE);
                    setCallButtonsVisible(false);
                    photo.setAlpha(1.0F);
                } else {
                    if (CallManager.instance.isAnswer) {
                        statusAndTimeContainer.setVisibility(View.VISIBLE);
                        callButtonsLayout.resetCallButtons();
                        updatePrimaryCallInfoTop(false, CallManager.instance.getCallCount() > 1, false);
                        photo.setAlpha(0.2F);
                        notifyCallAnswered();
                    }
                    setCallButtonsVisible(true);
                    floatingEndCallContainer.setVisibility(View.VISIBLE);
                }
            }

            videoCallStatus.setText(originalCallStateLabel);
            updateSimImages(false, primaryCallState.call);
        }

        // Stranger tips show only for a non-emergency display while an incoming call exists. The
        // raw tips split at the first "/": with calling-via hidden, the part after it follows the
        // state label, so "A/B" gives "<label>, B"; for a non-local contact without that, the part
        // before it, "A". With no slash, substring(0, -1) throws and the whole text is used; null
        // tips end as null, which hides the view.
        boolean isMultiCall = (CallManager.instance.getIncomingCall() != null);
        String rawTips = primaryInfo.getStrangeCallTips();
        if (!isEmergencyDisplay() && isMultiCall) {
            try {
                int index = rawTips.indexOf("/");
                if(primaryCallState.hideCallingVia) {
                    rawTips = rawTips.substring(index + 1);
                    CallStateLabel stateLabel = Logger.getCallStateLabel(this.context, this.primaryCallState);
                    callStateLabel = TextUtils.isEmpty(rawTips) ? String.valueOf(stateLabel.label) : stateLabel.label + ", " + rawTips;
                    try {
                        // Size 36 is in raw pixels because of COMPLEX_UNIT_PX, so it does not
                        // scale with screen density.
                        strangeIncomingTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
                    } catch (Exception e) {
                        DebugLog.e("ContactGridManager", "Exception:"+e);
                    }
                } else if (!primaryInfo.isLocalContact) {
                    callStateLabel = rawTips.substring(0, index);
                }
            } catch (Exception e) {
                callStateLabel = rawTips;
                DebugLog.e("ContactGridManager", "Exception:"+e);
            }
            strangeIncomingTips.setText(callStateLabel);
            strangeIncomingVideoTips.setText(callStateLabel);
            if (!TextUtils.isEmpty(callStateLabel)) {
                strangeIncomingTips.setVisibility(View.VISIBLE);
                strangeIncomingVideoTips.setVisibility(DialerDataCache.compactLayout ? View.GONE : View.VISIBLE);
            } else {
                strangeIncomingTips.setVisibility(View.INVISIBLE);
                strangeIncomingVideoTips.setVisibility(View.GONE);
            }
        } else {
            strangeIncomingTips.setVisibility(View.INVISIBLE);
            strangeIncomingVideoTips.setVisibility(View.GONE);
        }
        updatePrimaryTime();

        int primaryState = primaryCallState.state;
        Call2 primary = primaryCallState.call;
        Call2 secondary = primaryCallState.secondaryCall;
        boolean isAnswerCall = CallManager.instance.isAnswer;
        boolean isAnswerVoice = InCallPresenter.getInstance().isAnswerVoice;

        Logger.i("ContactGridManager", "primary: " + primary);
        Logger.i("ContactGridManager", "secondary: " + secondary);
        Logger.i("ContactGridManager", "isAnswerVoice: " + isAnswerVoice + " ,isVideo: " + isVideo());
        // With the video UI, the on-hold line shows while the primary is remotely held,
        // CallManager holds locally, or the primary is in state 8; otherwise it is hidden.
        if (DialerDataCache.videoUiEnabled) {
            if (videoCallOnHoldStatus != null) {
                boolean isShowLocalHold = primaryCallState.isRemotelyHeld
                        || CallManager.instance.isLocalHold;
                videoCallOnHoldStatus.setVisibility(isShowLocalHold ? View.VISIBLE
                        : View.GONE);
            }
            if (videoCallOnHoldStatus != null) {
                boolean isShowRemoteHold = primaryCallState.state == 8;
                if (isShowRemoteHold) {
                    videoCallOnHoldStatus.setVisibility(View.VISIBLE);
                }
            }

            // Wi-Fi selects the Wi-Fi variants of the video type icon and the secondary icon,
            // where a secondary video call gets the outlined video icon.
            videoCallType.setImageResource(primaryCallState.isWifi ? R.drawable.ic_icon_wifivideocall_outlined : R.drawable.op_ic_videocall);
            if (secondary != null) {
                if (primaryCallState.isWifi) {
                    if (secondary.isVideoCall()) {
                        secondaryPhoto.setImageResource(R.drawable.ic_icon_videocall_outlined);
                    } else {
                        secondaryPhoto.setImageResource(R.drawable.ic_icon_wificall_outlined);
                    }
                } else {
                    if (secondary.isVideoCall()) {
                        secondaryPhoto.setImageResource(R.drawable.op_ic_call_secondary_video_call_icon);
                    } else {
                        secondaryPhoto.setImageResource(R.drawable.op_ic_call_secondary_voice_call_icon);
                    }
                }
            }
        }

        // Voice layout. Outside states 3 and 8, or during a colourful ring, buttons appear for
        // rapid, outgoing or pending calls, and an incoming call answered as voice turns the card
        // active. In state 3 or 8, buttons hide during a video upgrade request. The card turns
        // active when the call changed, when conference-button visibility disagrees with the
        // state, or when no rapid display runs.
        if (!isVideo()) {
            if ((primaryState != 3 && primaryState != 8)
                    || (PhoneUtils.isColorfulRingCall(primary) && PhoneUtils.isColorfulRingEnabled())) {
                RapidDisplayManager.updateState();
                if (RapidDisplayManager.isActive
                        || CallManager.instance.getIncomingCall() != null
                        || CallManager.instance.getOutgoingCall() != null
                        || CallManager.instance.getPendingOutgoingCall() != null) {
                    RapidDisplayManager.updateState();
                    if (RapidDisplayManager.isActive
                            || CallManager.instance.getOutgoingCall() != null
                            || CallManager.instance.getPendingOutgoingCall() != null) {
                        setCallButtonsVisible(true);
                    }
                    if (CallManager.instance.getIncomingCall() != null
                            && isAnswerVoice) {
                        setPrimaryCallInfoAnimation(true, true);
                    }
                }
            } else {
                boolean isCallChange = true;
                // A call counts as changed unless Call2.areSame holds and both calls are null or
                // share an id; when areSame fails, the call is treated as changed.
                if (Call2.areSame(lastPrimaryCall, primary)) {
                    isCallChange = ((lastPrimaryCall == null && primary == null)
                            || (lastPrimaryCall != null && primary != null
                            && TextUtils.equals(lastPrimaryCall.id, primary.id)))
                            ? false : true;
                }

                boolean isBackgroundMergeChange = (isManageConferenceVisible() != primaryCallState.isManageConferenceVisible());
                if (CallManager.instance.getVideoUpgradeRequestCall() != null) {
                    setCallButtonsVisible(false);
                } else {
                    setCallButtonsVisible(true);
                }
                if (primary != null && (isCallChange || isBackgroundMergeChange)) {
                    setPrimaryCallInfoAnimation(true, false);
                } else {
                    RapidDisplayManager.updateState();
                    if (!RapidDisplayManager.isActive) {
                        setPrimaryCallInfoAnimation(true, false);
                    }
                }
            }

            updateVideoCallInfoTranslation(false);
            // Only the voice layout records the primary call for the next comparison.
            lastPrimaryCall = primary;
        } else if ((primaryState != 3 && primaryState != 8)
                || (PhoneUtils.isColorfulRingCall(primary) && PhoneUtils.isColorfulRingEnabled())) {
            if (CallManager.instance.getIncomingCall() != null
                    || CallManager.instance.getOutgoingCall() != null
                    || CallManager.instance.getPendingOutgoingCall() != null) {
                if (CallManager.instance.getIncomingCall() != null) {
                    if (isAnswerVoice) {
                        videoCallInfoBanner.setVisibility(View.GONE);
                        videoCallTopInfoContainer.setVisibility(View.VISIBLE);
                        updateVideoCallInfoTranslation(primary != null && secondary != null);
                    } else {
                        videoCallInfoBanner.setVisibility(View.VISIBLE);
                        videoCallTopInfoContainer.setVisibility(View.GONE);
                        updateVideoCallInfoTranslation(false);
                    }
                } else {
                    videoCallInfoBanner.setVisibility(View.VISIBLE);
                    videoCallTopInfoContainer.setVisibility(View.GONE);
                    updateVideoCallInfoTranslation(primary != null && secondary != null);
                }
            }
        } else {
            // Active video call: the top info container shows unless an upgrade is pending or was
            // sent by the primary. In that case the banner shows, and the top container stays
            // visible only with the video UI enabled.
            if (CallManager.instance.getVideoUpgradeRequestCall() == null
                    && (primary == null || !primary.hasSentVideoUpgradeRequest())) {
                videoCallInfoBanner.setVisibility(View.GONE);
                videoCallTopInfoContainer.setVisibility(View.VISIBLE);
            } else {
                videoCallInfoBanner.setVisibility(View.VISIBLE);
                if (!DialerDataCache.videoUiEnabled) {
                    videoCallTopInfoContainer.setVisibility(View.GONE);
                } else {
                    videoCallTopInfoContainer.setVisibility(View.VISIBLE);
                }
            }
            updateVideoCallInfoTranslation(primary != null && secondary != null);
        }

        // Announces session-modification states once per change of value. Each case picks a
        // message; name-based texts need the video UI and a non-empty name, with a generic string
        // as fallback. Without the video UI, case 2 falls through to case 5's request-failed text;
        // with it, case 5 also opens the upgrade error dialog. The text goes to videoCallStatus
        // under the video UI, and to a short toast otherwise.
        if (Logger.isUpgradeRequest(primaryCallState.sessionModificationState)
                || Logger.isDowngradeState(primaryCallState.sessionModificationState)) {
            if (lastVideoState != primaryCallState.sessionModificationState) {
                String toastText = null;
                switch (primaryCallState.sessionModificationState) {
                    case 1: {
                        if (DialerDataCache.videoUiEnabled) {
                            Call2 requestCall = primaryCallState.call;
                            if (requestCall != null && requestCall.getVideoTech() != null) {
                                int videoProfile = primaryCallState.call.getVideoTech().getRequestedVideoState();
                                Logger.d(this, "videoState: " + videoProfile);
                                // A requested video state without reception enabled counts as a
                                // one-way request and gets the one-way wording.
                                if (!VideoProfile.isReceptionEnabled(videoProfile)) {
                                    if (!TextUtils.isEmpty(nameView.getText())) {
                                        toastText = context.getString(R.string.op_one_way_upgrade_ask_toast, nameView.getText());
                                    }
                                } else if (!TextUtils.isEmpty(nameView.getText())) {
                                    toastText = context.getString(R.string.op_video_call_upgrade_ask_toast, nameView.getText());
                                }
                            }
                            if (toastText == null && !TextUtils.isEmpty(nameView.getText())) {
                                toastText = context.getString(R.string.op_video_call_upgrade_ask_toast, nameView.getText());
                            }
                        }
                        if (toastText == null) {
                            toastText = context.getString(R.string.op_incall_video_call_upgrade_request);
                        }
                        break;
                    }
                    case 2:
                        if (DialerDataCache.videoUiEnabled) {
                            toastText = context.getString(R.string.downgrade_upgrade_failed);
                            break;
                        }
                        // falls through
                    case 5:
                        if (DialerDataCache.videoUiEnabled) {
                            if (activity != null && activity instanceof InCallActivity
                                    && !TextUtils.isEmpty(nameView.getText())) {
                                ((InCallActivity) activity).showVideoUpgradeErrorDialog(nameView.getText().toString(), false);
                            }
                        }
                        toastText = context.getString(R.string.incall_video_call_request_failed);
                        break;
                    case 3: {
                        int videoState = primaryCallState.call.getVideoTech().getRequestedVideoState();
                        if (DialerDataCache.videoUiEnabled) {
                            // Reception without transmission gets the received wording; any other
                            // requested state gets the request wording.
                            if (VideoProfile.isReceptionEnabled(videoState)
                                    && !VideoProfile.isTransmissionEnabled(videoState)
                                    && !TextUtils.isEmpty(nameView.getText())) {
                                toastText = context.getString(R.string.op_video_call_upgrade_received_toast, nameView.getText());
                            } else if (!TextUtils.isEmpty(nameView.getText())) {
                                toastText = context.getString(R.string.op_video_call_upgrade_request_toast, nameView.getText());
                            }
                        }
                        if (toastText == null) {
                            toastText = context.getString(R.string.notification_requesting_video_call);
                        }
                        break;
                    }
                    case 4:
                        toastText = context.getString(R.string.incall_video_call_request_timed_out);
                        break;
                    case 6:
                        if (DialerDataCache.videoUiEnabled && !TextUtils.isEmpty(nameView.getText())) {
                            toastText = context.getString(R.string.op_one_way_reject_upgrade_toast, nameView.getText());
                        } else {
                            toastText = context.getString(R.string.incall_video_call_request_rejected);
                        }
                        break;
                    default:
                        toastText = null;
                        break;
                }

                if (!TextUtils.isEmpty(toastText)) {
                    if (DialerDataCache.videoUiEnabled) {
                        if (videoCallStatus != null) {
                            videoCallStatus.setText(toastText);
                        }
                    } else {
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Recorded only while one of the two checks holds. Any other state leaves the old
            // value, so the same state returning later shows nothing until reset() sets it to 0.
            lastVideoState = primaryCallState.sessionModificationState;
        }

        // In state 3, a remote hold shows " - " plus the state label in the timer colour when the
        // layout is compact or the SIM operator check returns true; otherwise the status line is
        // hidden.
        if (primaryCallState.state == 3) {
            Logger.d("ContactGridManager", "mElapsedTime " + primaryTime.getVisibility() + " " + primaryTime.getAlpha());
            if (primaryCallState.isRemotelyHeld && (DialerDataCache.compactLayout || isO2UkNetwork())) {
                CallStateLabel stateLabel = Logger.getCallStateLabel(this.context, this.primaryCallState);
                primaryStatus.setText(" - " + stateLabel.label);
                primaryStatus.setTextColor(context.getResources().getColor(R.color.op_primary_call_time_color));
                primaryStatus.setVisibility(View.VISIBLE);
            } else {
                primaryStatus.setVisibility(View.GONE);
            }
        }
        // Stored last, so the next setCallState compares its count against this one's.
        lastCallCount = CallManager.instance.getCallCount();
    }

    /**
     * Slots 0 and 1 map to the first and second SIM icons; any other slot, such as -1, clears and
     * hides the view. The flag selects the timer colour (true) or the status colour (false) as the
     * tint.
     */
    public final void updateSimDrawable(ImageView imageView, int slotId, boolean isEmergencyPrimary) {
        if (imageView == null) {
            return;
        }

        int simResId = -1;
        if (slotId == 0) {
            simResId = R.drawable.op_ic_sim_one;
        } else if (slotId == 1) {
            simResId = R.drawable.op_ic_sim_two;
        }

        Drawable simDrawable = null;
        if (simResId != -1) {
            simDrawable = context.getResources().getDrawable(simResId);
            if (simDrawable != null) {
                if (isEmergencyPrimary) {
                    Logger.d("ContactGridManager", "updateSimDrawable isEmergencyPrimary true: " + imageView);
                    simDrawable.setTint(context.getResources().getColor(R.color.op_primary_call_time_color));
                } else {
                    simDrawable.setTint(context.getResources().getColor(R.color.op_primary_call_status_color));
                }
            }
        }
        imageView.setImageDrawable(simDrawable);
        imageView.setVisibility(simDrawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows resId tinted with the timer colour, or clears and hides the view when resId is -1.
     */
    public final void setViewDrawable(ImageView imageView, int simResId) {
        Drawable simDrawable = null;
        if (simResId != -1) {
            simDrawable = context.getResources().getDrawable(simResId);
            if (simDrawable != null) {
                Logger.d("ContactGridManager", "setViewDrawables isEmergencyPrimary false: " + imageView);
                simDrawable.setTint(context.getResources().getColor(R.color.op_primary_call_time_color));
            }
        }
        imageView.setImageDrawable(simDrawable);
        imageView.setVisibility(simDrawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces only the left compound drawable (index 0) and keeps top, right and bottom. The slot
     * mapping and tint follow updateSimDrawable, so -1 removes the icon.
     */
    public final void updateSimCompoundDrawable(TextView view, int slotId, boolean isEmergencyPrimary) {
        if (view == null) {
            return;
        }

        int simResId = -1;
        if (slotId == 0) {
            simResId = R.drawable.op_ic_sim_one;
        } else if (slotId == 1) {
            simResId = R.drawable.op_ic_sim_two;
        }

        Drawable simDrawable = null;
        if (simResId != -1) {
            simDrawable = context.getResources().getDrawable(simResId);
            if (simDrawable != null) {
                if (isEmergencyPrimary) {
                    simDrawable.setTint(context.getResources().getColor(R.color.op_primary_call_time_color));
                } else {
                    simDrawable.setTint(context.getResources().getColor(R.color.op_primary_call_status_color));
                }
            }
        }
        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables.length == 4) {
            drawables[0] = simDrawable;
            setCompoundDrawables(view, drawables);
        }
    }

    /**
     * Index 0 to 3 means left, top, right, bottom. An out-of-range index does nothing, and a
     * negative resId clears that slot.
     */
    public final void setCompoundDrawable(TextView imageView, int resId, int index) {
        if (index > -1 && index < 4) {
            Drawable[] drawables = imageView.getCompoundDrawables();
            if (drawables.length == 4) {

                drawables[index] = (resId < 0 ? null : context.getResources().getDrawable(resId));

                setCompoundDrawables(imageView, drawables);
            }
        }
    }

    /**
     * Re-applies all four drawables at their intrinsic bounds; any array other than four elements
     * is ignored.
     */
    public final void setCompoundDrawables(TextView imageView, Drawable[] drawables) {
        if (drawables == null || drawables.length != 4) {
            return;
        }

        imageView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Chooses where the SIM icon goes. Emergency comes from the primary call's flag, or, with no
     * primary and no incoming call, from RapidDisplayManager.number. With both SIMs ready and no
     * emergency, true puts the icon on simImage and the video timer and clears the video status;
     * false puts it on the video status, clears the timer and leaves simImage alone. With no
     * primary but an incoming call, the slot stays -1 and the icons clear.
     */
    public final void updateSimImages(boolean isEmergencyPrimary, Call2 primary) {
        boolean isEmergency = false;
        boolean isShowIcon = isShowSimIcon();
        if (primary != null) {
            isEmergency = primary.isEmergencyCall;
        } else if (CallManager.instance.getIncomingCall() == null) {
            if (RapidDisplayManager.number != null) {
                isEmergency = PhoneNumberUtils.isLocalEmergencyNumber(context, RapidDisplayManager.number);
            } else {
                isEmergency = false;
            }
        }

        Logger.i("ContactGridManager", "isShowIcon = " + isShowIcon
                + " isEmergency = " + isEmergency);
        if (isShowIcon && !isEmergency) {
            int slotId = -1;
            if (primary != null) {
                slotId = primary.getSimSlot();
            } else if (CallManager.instance.getIncomingCall() == null) {
                slotId = RapidDisplayManager.slotIndex;
                Logger.i("ContactGridManager", "slotId:  " + slotId);
            }

            if (isEmergencyPrimary) {
                updateSimDrawable(simImage, slotId, true);
            }
            if (isEmergencyPrimary) {
                updateSimCompoundDrawable(videoCallTimer, slotId, true);
                updateSimCompoundDrawable(videoCallStatus, -1, true);
            } else {
                updateSimCompoundDrawable(videoCallStatus, slotId, false);
                updateSimCompoundDrawable(videoCallTimer, -1, false);
            }
        } else {
            updateSimDrawable(simImage, -1, false);
            updateSimCompoundDrawable(videoCallStatus, -1, false);
            updateSimCompoundDrawable(videoCallTimer, -1, false);
        }
    }

    /**
     * Adds the status, name and number text of the shown card: the video views when isVideo()
     * holds, the voice views otherwise.
     */
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        if (isVideo()) {
            addTextToEvent(event, videoCallStatus);
            addTextToEvent(event, videoCallName);
            addTextToEvent(event, videoCallNumber);
        } else {
            addTextToEvent(event, primaryStatus);
            addTextToEvent(event, nameView);
            addTextToEvent(event, numberView);
        }
    }

    public final void addTextToEvent(AccessibilityEvent event, TextView view) {
        event.getText().add(view.getText());
    }


    /** An emergency call offers no video buttons. */
    public void updateCallButtonsForEmergency() {
        // Hides the video buttons for an emergency primary call; any other call leaves them as
        // they are.
        Call2 call = primaryCallState == null ? null : primaryCallState.call;
        if (callButtonsLayout != null && call != null && call.isEmergencyCall) {
            callButtonsLayout.setVideoButtonsHidden(true);
        }
    }

    /** The video card's "on hold" line, which the video screen shows while the other side holds. */
    public View remoteHeldIndicator;

    /**
     * False when no call state is set.
     */
    public boolean isCallOnWifi() {
        return primaryCallState != null && primaryCallState.isWifi;
    }

    /** The video preview has settled in its new size: the video info goes back to its place for it. */
    public void onFinish() {
        updateVideoCallInfoTranslation(isVideo());
    }
}
