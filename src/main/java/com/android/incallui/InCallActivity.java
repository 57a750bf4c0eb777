/*
 * Hosts the in-call user interface and decides, from the calls held by CallManager, which one main
 * screen fragment to show: the answer screen, the in-call screen, the video call screen or the RTT
 * chat screen. Each is added to or removed from R.id.main under a fixed tag, and a didShow flag
 * per screen records what has been added. showMainInCallFragment builds a single transaction from
 * those flags and commits it only when something changed. Launch intents run through
 * internalResolveIntent, which can show the phone-account picker, queue dialpad and dialog
 * requests for onResume, or start the rapid-display lookup that fills RapidDisplayManager before a
 * call exists. The activity registers with the InCallPresenter singleton in onStart, and no
 * fragment transaction runs unless isVisible is true, which holds only from onStart until
 * onSaveInstanceState or onStop.
 */
package com.android.incallui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.contacts.account.SelectPhoneAccountDialogFragment;
import app.dialer.animation.AnimationEndListener;
import app.dialer.animation.Interpolators;
import app.dialer.application.core.CacheApplication;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.Preconditions;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import app.dialer.contacts.ContactUriHelper;
import app.store.Record;
import app.rcs.enrichedcall.CallComposerSession;
import app.dialer.common.concurrent.ThreadUtils;
import app.core.dialer.logging.EventLogger;
import app.core.dialer.logging.EventType;
import app.core.dialer.metrics.LoggingBindings;
import app.core.main.report.ReportStore;
import app.core.main.report.ReportComponent;
import app.dialer.core.multimedia.MediaInfo;
import app.dialer.core.number.NumberUtils;
import app.dialer.cache.DialerDataCache;
import app.calllog.search.T9Database;
import app.dialer.oneplus.store.ContactsCache;
import app.dialer.listener.NavigationBarHelper;
import app.dialer.preferredsim.PreferredAccountApi;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import app.feature.FeatureFlags;
import app.contacts.avatar.LetterTileDrawable;
import app.incall.AnswerPresenter;
import app.incall.AnswerPresenterStub;
import app.incall.CallActionsPresenterImpl;
import app.incall.CallList;
import app.incall.CallerInfo;
import app.incall.DialpadListener;
import app.incall.DtmfKeyListener;
import app.incall.InCallErrors;
import app.dialer.incall.InCallPresenter;
import app.incall.OPCallButtonPresenter;
import app.incall.PostDialPauseDialog;
import app.incall.ProximitySensorHelper;
import app.incall.RapidQueryTask;
import app.incall.RttCheckboxListener;
import app.incall.RttGotItListener;
import app.incall.VideoCallPresenter;
import app.incall.WaitingCallInfoCallback;
import app.incall.answer.impl.InCallCallback;
import app.incall.answer.protocol.AnswerScreen;
import app.incall.answer.protocol.AnswerScreenHost;
import app.incall.answer.protocol.AnswerScreenPresenter;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.TelecomAdapter;
import app.incall.primary.ContactGridManager;
import app.incall.dialog.DialogHandle;
import app.incall.disconnect.DisconnectCause;
import app.incall.latency.CallTimer;
import app.incall.oneplus.BackgroundTask;
import app.incall.oneplus.CallDialogTracker;
import a.c.f.incall.ContactPhotoCache;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.InCallManager;
import a.c.f.incall.PhoneUtils;
import a.c.f.incall.RapidDisplayManager;
import a.c.f.incall.YuloreInfoLoader;
import incall.animator.InCallAnimator;
import app.dialer.incallui.custom.record.PhoneRecordHelper;
import app.rtt.chat.RttChatFragment;
import app.rtt.chat.RttCallPresenter;
import app.incall.rtt.protocol.RttPresenter;
import app.incall.rtt.protocol.RttPresenterFactory;
import app.incall.rtt.protocol.RttStream;
import app.incall.ui.InCallFragment;
import app.incall.screen.protocol.AudioRoutePresenter;
import app.incall.screen.protocol.AudioRouteView;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallActionsView;
import app.incall.screen.protocol.CallNumberInfo;
import app.incall.screen.protocol.InCallView;
import app.incall.screen.protocol.NumberInfoValue;
import app.incall.screenstate.InCallListenerRegistry;
import app.incall.videocall.ui.VideoCallFragment;
import app.incall.video.protocol.VideoCallPresenterBase;
import app.incall.video.protocol.VideoCallPresenterFactory;
import app.incall.video.protocol.VideoCallView;
import app.incall.wifi.InternationalCallOnWifiDialogFragment;
import app.dialer.util.text.StringUtils2;
import app.widget.bottomsheet.OpBottomSheetDialog;
import app.res.drawable3.util.CarrierUtils;

import com.android.dialer.dialpadview.oneplus.DialpadSlidingView;
import com.android.incallui.callpending.CallPendingActivity;
import com.android.incallui.incall.impl.OPCallButtonFragment;
import com.android.incallui.oneplus.OPBottomSheetDialogViewItem;
import com.android.phone.common.dialpad.DialpadView;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Besides being the screen, the activity acts as the host and presenter factory for its child
 * fragments: the answer, video and RTT fragments and the call-action and audio-route views get
 * their presenters from the create methods below. It also receives pseudo screen-state updates
 * while it is in the presenter's listener registry, which happens between onResume and onPause.
 */
public class InCallActivity extends AppCompatActivity implements
        AnswerScreenHost,
        CallActionsView,
        AudioRouteView,
        VideoCallPresenterFactory,
        RttPresenterFactory,
        InCallListenerRegistry.InCallListener {
    /**
     * Hold the call id and the characters of a post-dial wait dialog that was asked for while the
     * activity was not visible; onResume passes them back to showPostCharWaitDialog, which clears
     * them once the dialog is shown.
     */
    public String pendingTitle;
    public String pendingMessage;
    /**
     * Set when an intent carries the show_dialpad extra and cleared when the restored state
     * decides the dialpad instead; onResume passes it to showDialpad as the animate argument and
     * then clears it, so only an intent-driven show slides in.
     */
    public boolean dialpadPending;
    /**
     * These four flags mirror which main fragments this activity has added. The show and hide
     * helpers test and flip them instead of asking the FragmentManager, and they are saved and
     * restored with the instance state so that after recreation the helpers still know which
     * restored fragments exist.
     */
    public boolean didShowAnswerScreen;
    public boolean didShowInCallScreen;
    public boolean didShowVideoCallScreen;
    public boolean didShowRttCallScreen;
    /**
     * Mirrors whether FLAG_DISMISS_KEYGUARD is currently set on the window, so setDismissKeyguard
     * can skip calls that would change nothing.
     */
    public boolean dismissKeyguard;
    /**
     * Re-entrancy guard shared by showMainInCallFragment and switchToRttScreen; it is true only
     * while one of them is building and committing its transaction.
     */
    public boolean inShowMainFragment;
    /**
     * Last value passed to handleNewIntent. When true, onStart and onStop leave the presenter's
     * in-call-screen visibility alone, and onStop does not disconnect a call that is waiting for
     * an account.
     */
    public boolean fromNewIntent;
    /**
     * True from onStart, once the no-calls check has passed, until onSaveInstanceState or onStop.
     * Fragment transactions and most dialogs are gated on it.
     */
    public boolean isVisible;
    public boolean pendingPostCharDialog;
    public boolean rttFirstCall;
    public boolean rttEnabled;
    /**
     * Created in onCreate only in isUsvMode; code that reads it checks isUsvMode, or rttEnabled,
     * which is set only in isUsvMode, before touching it.
     */
    public SharedPreferences rttPrefs;
    /**
     * Handle obtained from InCallPresenter.createDialogHandle whenever a tracked dialog is shown;
     * it is cast to DialogDismissCallback and dismissed when that dialog closes or when pending
     * dialogs are cleared.
     */
    public DialogHandle pendingDialogCallback;
    /**
     * Each of these three dialogs is non-null only while it exists. Its dismiss method dismisses
     * it, sets the field back to null and clears the matching boolean below, and its show method
     * builds a new dialog only when the field is null.
     */
    public OpBottomSheetDialog sentVideoUpgradeRequestDialog;
    public OpBottomSheetDialog upgradeToVideoDialog;
    public AlertDialog acceptCallWhenVideoDialog;
    /**
     * Set by finish() when it runs outside teardown, and cleared in onStart, onStop and
     * resetState. While it is set, onStop resets the state if no call is live, and both
     * FinishReceiver and finishAndRemoveTaskIfIdle hold back from finishing again.
     */
    public boolean shouldFinishOnStop;
    /**
     * These flags request dialogs that onResume replays. They come from intent extras or from the
     * restored bundle, and the dialog code clears them when the user deals with the dialog, so a
     * recreated activity shows the same dialog again.
     */
    public boolean declineByMessage;
    public boolean sentVideoUpgradeRequest;
    public boolean showUpgradeToVideo;
    public boolean acceptCallWhenVideo;
    public boolean answerVideoAsAudio;
    /**
     * Blocks finishAndRemoveTaskIfIdle while it is true; resetState sets it back to false.
     */
    public boolean animationRunning;
    /**
     * Close-transition animation resources read from the theme in onCreate, or 0 when that lookup
     * fails; handleFinish and overrideCloseTransition apply them.
     */
    public int activityCloseEnterAnimation;
    public int activityCloseExitAnimation;
    public View rootView;
    public AnimatorSet dialpadAnimator;
    /**
     * Built in onCreate to match orientation and layout direction; the listener on slide-out hides
     * the dialpad fragment when the animation ends.
     */
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    /**
     * The single tracked error or info dialog. Several show methods do nothing while it is
     * non-null, so at most one such dialog is up at a time.
     */
    public Dialog currentDialog;
    public ProximitySensorHelper proximityLock;
    /**
     * Dialpad digits restored from the saved state; onResume writes them into the dialpad once and
     * then clears this field.
     */
    public String pendingDialpadText;
    /**
     * Registered in onStart and unregistered in onStop, so finish broadcasts are handled only
     * while the activity is started.
     */
    public final BroadcastReceiver finishReceiver;
    /**
     * True while an animated dialpad hide is running. showDialpad ignores further hide requests
     * until the slide-out end listener, or a show request, clears it.
     */
    public boolean isSlideOutInProgress;
    /**
     * Set when the launch intent is resolved from onCreate; the first gain of window focus then
     * marks the application visible and clears it.
     */
    public boolean needsFocusRefresh;
    public final InternationalCallListener internationalCallListener;
    public final PhoneAccountSelectListener phoneAccountSelectListener;
    /**
     * 0 means no orientation has been applied yet, so the first setAllowOrientationChange call
     * always takes effect; 1 means rotation is allowed and 2 means it is locked.
     */
    public int orientationMode;
    /**
     * Pending dialpad request applied in onResume: 1 means none, 2 means show it, and any other
     * value means hide it. showDialpad and onResume set it back to 1 after acting.
     */
    public int dialpadMode;
    /**
     * Chooses where the dialpad lives: true means inside the video call screen under the video
     * tag, false means inside the in-call screen. Every dialpad lookup reads it, and hiding the
     * dialpad resets it to false.
     */
    public boolean isVideoDialpad;

    /**
     * The listeners are created once per activity and given to dialog fragments, including ones
     * restored after recreation, so they stay valid across those fragments' lifetimes.
     */
    public InCallActivity() {
        new Configuration();
        finishReceiver = new FinishReceiver();
        isSlideOutInProgress = false;
        needsFocusRefresh = false;
        internationalCallListener = new InternationalCallListener();
        phoneAccountSelectListener = new PhoneAccountSelectListener();
        orientationMode = 0;
        dialpadMode = 1;
        isVideoDialpad = false;
    }

    /**
     * Chooses the RTT screen from the first call: it qualifies only if it is in state 3 or 5 and
     * is an RTT call. If there is no first call, an RTT call in state 8 qualifies instead. For
     * example, a first call in state 4 gives false even when it is an RTT call, and the state-8
     * fallback is not tried in that case.
     */
    public static UiState getShouldShowRttUi() {
        Call2 call = CallManager.instance.getFirstCall();
        if (call == null) {
            DebugLog.i("InCallActivity.getShouldShowRttUi", "null call");
            Call2 heldCall = CallManager.instance.getCallWithState(8);
            if (heldCall != null && heldCall.isRttCall()) {
                DebugLog.i("InCallActivity.getShouldShowRttUi", "found rtt hold call");
                return new UiState(true, heldCall);
            }
            return new UiState(false, null);
        }
        DebugLog.v("InCallActivity.getShouldShowRttUi", "call state: " + call.getState());
        // Any other state of an existing first call rules the RTT screen out, whatever the call
        // type.
        if (call.getState() != 3 && call.getState() != 5) {
            return new UiState(false, null);
        }
        if (call.isRttCall()) {
            DebugLog.i("InCallActivity.getShouldShowRttUi", "found rtt call");
            return new UiState(true, call);
        }
        return new UiState(false, null);
    }

    /**
     * Lets the slide-out animation listener built in onCreate hide the dialpad through a static
     * entry point.
     */
    public static void runHideDialpadFragment(InCallActivity activity) {
        activity.hideDialpadFragment();
    }

    /**
     * Shows a bottom sheet for an incoming video upgrade request. Any sent-request sheet is closed
     * first so the two never overlap. A sheet is built only when none exists, so repeated calls
     * from onResume replay do not stack sheets. showUpgradeToVideo is set in every case, which
     * lets a recreated activity show the sheet again.
     */
    public void showUpgradeToVideoDialog() {
        dismissSentVideoUpgradeRequestDialog();
        Logger.d(this, "showUpgradeToVideoDialog  mUpgradeToVideoDialog" + upgradeToVideoDialog);
        if (upgradeToVideoDialog == null) {
            upgradeToVideoDialog = new OpBottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.op_received_video_upgrade_request_dialog_view, null);
            LinearLayout itemShowMe = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_show_me);
            LinearLayout itemHintMe = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_hint_me);
            LinearLayout itemAccept = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_accept);
            LinearLayout itemDecline = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_decline);
            // The request call is read once, when the sheet is built; later clicks on Accept use
            // this snapshot rather than looking the call up again.
            final Call2 call = CallManager.instance.getVideoUpgradeRequestCall();
            itemShowMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter.getInstance().acceptVideoUpgrade(InCallActivity.this);
                    InCallActivity.this.dismissUpgradeToVideoDialog();
                }
            });
            itemHintMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter.getInstance().acceptVideoUpgradeOneWay(InCallActivity.this);
                    InCallActivity.this.dismissUpgradeToVideoDialog();
                }
            });
            itemAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With one-way video supported and a request call present, Accept answers
                    // one-way; otherwise it accepts a full upgrade.
                    if (DialerDataCache.supportsOneWayVideo && call != null) {
                        InCallPresenter.getInstance().acceptVideoUpgradeOneWay(InCallActivity.this);
                    } else {
                        InCallPresenter.getInstance().acceptVideoUpgrade(InCallActivity.this);
                    }
                    InCallActivity.this.dismissUpgradeToVideoDialog();
                }
            });
            itemDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter.getInstance().declineVideoUpgrade();
                    InCallActivity.this.dismissUpgradeToVideoDialog();
                }
            });
            // Chooses which items are visible. If one-way video is supported, a request call
            // exists and it has video tech, a requested state that includes transmission shows
            // "show me" and "hint me" and hides Accept; a state without transmission shows only
            // Accept. If the call has no video tech, the layout's own visibility stays. Without
            // one-way support or without a request call, only Accept is visible.
            if (DialerDataCache.supportsOneWayVideo && call != null) {
                if (call.getVideoTech() != null) {
                    int requestedVideoState = call.getVideoTech().getRequestedVideoState();
                    Logger.d(this, "requestedVideoState: " + requestedVideoState);
                    if (VideoProfile.isTransmissionEnabled(requestedVideoState)) {
                        itemShowMe.setVisibility(View.VISIBLE);
                        itemHintMe.setVisibility(View.VISIBLE);
                        itemAccept.setVisibility(View.GONE);
                    } else {
                        itemShowMe.setVisibility(View.GONE);
                        itemHintMe.setVisibility(View.GONE);
                        itemAccept.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                itemShowMe.setVisibility(View.GONE);
                itemHintMe.setVisibility(View.GONE);
                itemAccept.setVisibility(View.VISIBLE);
            }
            upgradeToVideoDialog.setContentView(dialogView);
            // The sheet cannot be dismissed with the back key.
            upgradeToVideoDialog.setCancelable(false);
            // Outside isUsvMode, and only when a request call was found, cancelling the sheet
            // declines the upgrade and closes it; otherwise outside touches do not cancel the
            // sheet.
            if (!DialerDataCache.isUsvMode && call != null) {
                upgradeToVideoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InCallPresenter.getInstance().declineVideoUpgrade();
                        InCallActivity.this.dismissUpgradeToVideoDialog();
                    }
                });
            } else {
                upgradeToVideoDialog.setCanceledOnTouchOutside(false);
            }
            upgradeToVideoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            upgradeToVideoDialog.show();
        }
        // Set even when the sheet already existed, so the flag always says the sheet should be
        // showing.
        showUpgradeToVideo = true;
    }

    /**
     * Puts a placeholder primary card on the in-call screen for a ringing call that is being
     * answered quickly. Nothing happens without an incoming call. The multimedia data comes from
     * the call's enriched session when there is one, and every other field gets a fixed neutral
     * value, so the card shows the quick-answer layout with no name.
     */
    public void startQuickAnswer() {
        Call2 incomingCall = CallManager.instance.getIncomingCall();
        if (incomingCall == null) {
            return;
        }
        Record session = incomingCall.enrichedSession;
        // A non-null enriched session is treated as a CallComposerSession in order to read its
        // multimedia data.
        MediaInfo mediaInfo = session != null ? ((CallComposerSession) session).multimediaData : null;
        // Because showMainInCallFragment commits with commitNow, the in-call screen it adds can be
        // found by tag on the very next line.
        showMainInCallFragment();
        InCallView inCallScreen = getInCallScreen();
        Logger.i(this, "startQuickAnswer inCallScreen: " + inCallScreen);
        if (inCallScreen != null) {
            CallNumberInfo.Builder builder = new NumberInfoValue.Builder();
            builder.setNameIsNumber(false);
            builder.setPhotoType(0);
            builder.setIsSipCall(false);
            builder.setIsContactPhotoShown(false);
            builder.setIsWorkCall(false);
            builder.setIsSpam(false);
            builder.setIsLocalContact(false);
            builder.setAnsweringDisconnectsOngoingCall(false);
            builder.setIsRttCall(false);
            builder.setShowInCallButtonGrid(true);
            builder.setNumberPresentation(-1);
            builder.setIsRapidDisplay(false);
            builder.setIsQuickAnswer(true);
            builder.setShowName(false);
            // The builder is the same object; the cast to the concrete type reaches fields and
            // setters that the CallNumberInfo.Builder interface does not expose.
            NumberInfoValue.Builder valueBuilder = (NumberInfoValue.Builder) builder;
            valueBuilder.horizontalImage = null;
            valueBuilder.background = null;
            valueBuilder.setIsEmergencyCall(false);
            valueBuilder.multimediaData = mediaInfo;
            valueBuilder.setShouldShowLocation(false);
            valueBuilder.setLocation("");
            valueBuilder.company = "";
            valueBuilder.setIsVoiceMailNumber(false);
            inCallScreen.setPrimary(valueBuilder.build());
        }
    }

    public void overrideCloseTransition() {
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * Hides the window's navigation-bar background view so that content shows beneath the
     * navigation bar. It is skipped in multi-window mode. It runs after every dialpad show or
     * hide, on resume and on multi-window changes, so the view stays hidden after the window
     * re-creates it.
     */
    public final void hideNavigationBarBackground() {
        if (ThreadUtils.isInMultiWindowMode(this)) {
            return;
        }
        View navigationBackground = getWindow().findViewById(R.id.navigation_bar_background);
        if (navigationBackground != null) {
            navigationBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing acceptCallWhenVideo as well stops onResume from bringing the dialog back.
     */
    public void dismissAcceptCallWhenVideoDialog() {
        Logger.d(this, "acceptCallWhenVideoDialogDismissed  mAcceptCallWhenVideoDialog"
                + acceptCallWhenVideoDialog);
        Dialog dialog = acceptCallWhenVideoDialog;
        if (dialog != null) {
            dialog.dismiss();
            acceptCallWhenVideoDialog = null;
        }
        acceptCallWhenVideo = false;
    }

    /**
     * Releases the camera by setting it to null on the outgoing, active and background calls, but
     * only when nothing needs video. It checks the first call, or the background call when there
     * is no first call. It returns early if that call is a video call, or if any call has a
     * pending video upgrade request. If there is neither a first nor a background call, nothing is
     * released.
     */
    public void attemptCloseCamera() {
        Logger.d(this, "attemptCloseCamera");
        Call2 call = CallManager.instance.getFirstCall();
        if (call == null) {
            call = CallManager.instance.getBackgroundCall();
        }
        if (call != null) {
            if (call.isVideoCall()) {
                Logger.v("isVideo", "found video call");
                return;
            }
            // For example, an audio first call with no upgrade requests sent or received, and no
            // request call anywhere, reaches the three setCamera(null) calls below.
            if (!call.hasReceivedVideoUpgradeRequest() && !call.hasSentVideoUpgradeRequest()) {
                if (CallManager.instance.getVideoUpgradeRequestCall() != null) {
                    Logger.v("isVideo", "found video upgrade request");
                    return;
                }
                Call2 outgoingCall = CallManager.instance.getOutgoingCall();
                if (outgoingCall != null && outgoingCall.getVideoTech() != null) {
                    outgoingCall.getVideoTech().setCamera(null);
                }
                Call2 activeCall = CallManager.instance.getActiveCall();
                if (activeCall != null && activeCall.getVideoTech() != null) {
                    activeCall.getVideoTech().setCamera(null);
                }
                Call2 backgroundCall = CallManager.instance.getBackgroundCall();
                if (backgroundCall != null && backgroundCall.getVideoTech() != null) {
                    backgroundCall.getVideoTech().setCamera(null);
                }
            } else {
                Logger.v("isVideo", "upgrading to video");
            }
        }
    }

    /**
     * Asks the answer fragment to open its decline-by-message menu and then clears
     * declineByMessage. If there is no answer screen yet, the flag stays set and onResume tries
     * again on the next resume.
     */
    public void showDeclineMessageMenu() {
        AnswerScreen answerScreen = getAnswerScreen();
        if (answerScreen != null) {
            ((InCallCallback) answerScreen).showMessageMenu();
            declineByMessage = false;
        }
    }

    /**
     * The no-argument form passes false, so the answer screen's own dialogs are dismissed too.
     */
    public void dismissPendingDialogs() {
        dismissPendingDialogs(false);
    }

    /**
     * Dismisses the account-picker dialog fragment if one is added. An exception from dismiss is
     * logged and swallowed, so callers on lifecycle paths carry on.
     */
    public void dismissSelectPhoneAccountDialog() {
        DialogFragment dialogFragment = (SelectPhoneAccountDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("tag_select_account_fragment");
        Logger.d(this, "dismissSelectPhoneAccountDialog dialogFragment:" + dialogFragment);
        if (dialogFragment != null) {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                Logger.e(this, "dialogFragment dismiss Exception " + e);
            }
        }
    }

    /**
     * Finishes only when the presenter is not tearing down, no animation is running and finish()
     * has not already deferred cleanup to onStop.
     */
    public void finishAndRemoveTaskIfIdle() {
        if (!InCallPresenter.getInstance().isTearingDown() && !animationRunning && !shouldFinishOnStop) {
            super.finishAndRemoveTask();
        }
    }

    /**
     * Returns null when no answer fragment is added under its tag.
     */
    public final AnswerScreen getAnswerScreen() {
        return (AnswerScreen) getSupportFragmentManager().findFragmentByTag("tag_answer_screen");
    }

    /**
     * Answers from the didShow flags, not from the FragmentManager, so it reflects queued
     * transactions as soon as the flags change.
     */
    public boolean isInCallOrVideoScreenShown() {
        return didShowInCallScreen || didShowVideoCallScreen;
    }

    /**
     * Relies on the chosen screen existing; showDialpadFragment calls it only after
     * getDialpadFragmentManager has returned non-null, which needs that same screen.
     */
    public int getDialpadContainerId() {
        if (isVideoDialpad) {
            return getVideoCallScreen().getDialpadContainerId();
        }
        return getInCallScreen().getDialpadContainerId();
    }

    /**
     * The dialpad is a child fragment of the in-call or video screen and has a different tag in
     * each. This returns null when the hosting screen is missing or no dialpad has been added.
     */
    public final OPInCallDialpadFragment getDialpadFragment() {
        FragmentManager fragmentManager = getDialpadFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        return (OPInCallDialpadFragment) fragmentManager
                .findFragmentByTag(isVideoDialpad ? "video_tag_dialpad_fragment" : "tag_dialpad_fragment");
    }

    /**
     * Returns the child FragmentManager of the screen chosen by isVideoDialpad, or null when that
     * screen is not added.
     */
    public FragmentManager getDialpadFragmentManager() {
        if (isVideoDialpad) {
            VideoCallView videoCallScreen = getVideoCallScreen();
            if (videoCallScreen != null) {
                return videoCallScreen.getFragment().getChildFragmentManager();
            }
            return null;
        }
        InCallView inCallScreen = getInCallScreen();
        if (inCallScreen != null) {
            return inCallScreen.getInCallScreenFragment().getChildFragmentManager();
        }
        return null;
    }

    /**
     * Any exception during the lookup or the cast is logged and turned into null.
     */
    public final InCallFragment getInCallFragment() {
        try {
            InCallView inCallScreen = getInCallScreen();
            if (inCallScreen != null) {
                return (InCallFragment) inCallScreen.getInCallScreenFragment();
            }
        } catch (Exception e) {
            Logger.e(this, "e: " + e);
        }
        return null;
    }

    public final InCallView getInCallScreen() {
        return (InCallView) getSupportFragmentManager().findFragmentByTag("tag_in_call_screen");
    }

    /**
     * Reads the caller name shown in the video fragment's preview name view. It returns "" when
     * the fragment, its helper or the name view is missing, or when the text is empty.
     */
    public String getVideoCallerName() {
        VideoCallFragment videoCallFragment = getVideoCallFragment();
        String callerName = "";
        if (videoCallFragment != null) {
            ContactGridManager contactGridManager = videoCallFragment.previewViewHelper;
            if (contactGridManager != null) {
                TextView nameView = contactGridManager.nameView;
                if (nameView != null && !TextUtils.isEmpty(nameView.getText())) {
                    callerName = contactGridManager.nameView.getText().toString();
                }
            }
        }
        return callerName;
    }

    @Override
    public AnswerScreenPresenter createAnswerScreenPresenter(AnswerScreen answerScreen) {
        CallManager callManager = CallManager.instance;
        InCallCallback answerFragment = (InCallCallback) answerScreen;
        if (callManager.getCallById(answerFragment.getCallId()) == null) {
            DebugLog.i("InCallActivity.onPrimaryCallStateChanged", "call doesn't exist, using stub");
            return new AnswerPresenterStub();
        }
        return new AnswerPresenter(this, answerFragment,
                CallManager.instance.getCallById(answerFragment.getCallId()));
    }

    /**
     * Chooses the video screen. An outgoing video ring or an incoming colorful ring holds the
     * screen back, but only until the video screen has been shown once. After that, the first
     * call, or the background call when there is none, qualifies if it is a video call or has sent
     * or received an upgrade request. Without either call the answer is false.
     */
    public final UiState getShouldShowVideoUi() {
        if ((PhoneUtils.isOutgoingVideoRingCall() || PhoneUtils.isIncomingColorfulRing()) && !didShowVideoCallScreen) {
            DebugLog.i("InCallActivity.getShouldShowVideoUi", "isOutgoingColorfulRingCall");
            return new UiState(false, null);
        }
        Call2 call = CallManager.instance.getFirstCall();
        if (call == null) {
            call = CallManager.instance.getBackgroundCall();
        }
        if (call == null) {
            DebugLog.i("InCallActivity.getShouldShowVideoUi", "null call");
            return new UiState(false, null);
        }
        if (call.isVideoCall()) {
            DebugLog.i("InCallActivity.getShouldShowVideoUi", "found video call");
            return new UiState(true, call);
        }
        if (!call.hasReceivedVideoUpgradeRequest() && !call.hasSentVideoUpgradeRequest()) {
            return new UiState(false, null);
        }
        DebugLog.i("InCallActivity.getShouldShowVideoUi", "upgrading to video");
        return new UiState(true, call);
    }

    /**
     * Like getInCallFragment, any exception during the lookup or the cast is logged and turned
     * into null.
     */
    public final VideoCallFragment getVideoCallFragment() {
        try {
            VideoCallView videoCallScreen = getVideoCallScreen();
            if (videoCallScreen != null) {
                return (VideoCallFragment) videoCallScreen.getFragment();
            }
        } catch (Exception e) {
            Logger.e(this, "e: " + e);
        }
        return null;
    }

    public final VideoCallView getVideoCallScreen() {
        return (VideoCallView) getSupportFragmentManager().findFragmentByTag("tag_video_call_screen");
    }

    /**
     * Finishes the task and applies the theme's close animation. If the activity is already not
     * visible and no call is live, it unregisters and resets here; otherwise onStop does that
     * work, because finish() has already set shouldFinishOnStop.
     */
    public void handleFinish() {
        Logger.i(this, "handleFinish");
        super.finishAndRemoveTask();
        Logger.i(this, "activityCloseEnterAnimation : " + activityCloseEnterAnimation
                + ", activityCloseExitAnimation : " + activityCloseExitAnimation);
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        if (!isVisibleNow() && !CallManager.instance.hasLiveCall()) {
            InCallPresenter.getInstance().unregisterUi(this);
            resetState();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            Logger.i("InCallActivity", "dispatchTouchEvent " + MotionEvent.actionToString(action));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the dialpad without animation. The video dialpad is removed and built afresh on the
     * next show, while the in-call dialpad is only hidden so its fragment and digits survive.
     * executePendingTransactions and the cleared user-visible hint make isDialpadVisible report
     * false at once. isVideoDialpad is reset at the end, so later lookups go back to the in-call
     * screen.
     */
    public final void hideDialpadFragment() {
        FragmentManager fragmentManager = getDialpadFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = getDialpadFragment();
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isVideoDialpad) {
                transaction.remove(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
            fragment.setUserVisibleHint(false);
        }
        hideNavigationBarBackground();
        isVideoDialpad = false;
    }

    /**
     * Looks up display details for a number before the call exists and publishes them in
     * RapidDisplayManager's static fields for showRapidDisplay to read. It queries content
     * providers and the T9 database, so it blocks. numberType ends as 1 for voicemail, 2 for an
     * emergency number, 3 when a contact row was read to the end, and 0 otherwise. Voicemail is
     * checked before emergency, so a number that is both counts as voicemail.
     */
    public final void queryContactsInfo(String number) {
        PhoneAccountHandle accountHandle = RapidDisplayManager.phoneAccount;
        int callType = RapidDisplayManager.outgoingCallType;
        int numberType = 1;
        // An outgoing call type of 2 from the rapid-display intent counts as voicemail whatever
        // the number is.
        boolean isVoiceMail = callType == 2 || PhoneUtils.isVoiceMailNumber(number, accountHandle, this);
        boolean isEmergency = PhoneNumberUtils.isLocalEmergencyNumber(this, number);
        Logger.d(this, "opQueryContactsInfo, number: " + PhoneUtils.maskPhoneNumber(number) + " ,isVoiceMail = "
                + isVoiceMail + " ,isEmergency = " + isEmergency);
        String name = null;
        String company = null;
        String numberTag = null;
        Drawable photo = null;
        Drawable avatar = null;
        Drawable horizontalImage = null;
        Drawable background = null;
        if (isVoiceMail) {
            name = getApplicationContext().getResources().getString(R.string.voicemail);
        } else if (isEmergency) {
            name = getApplicationContext().getResources().getString(R.string.oneplus_emergency_call);
            numberType = 2;
        } else {
            // Stays 0 unless the contact lookup gets as far as the number tag
            numberType = 0;
            Uri contactUri = ContactUriHelper.getLookupUri(number, -1L);
            String[] projection = CallerInfo.getProjection(contactUri);
            Cursor cursor = null;
            try {
                cursor = getApplicationContext().getContentResolver()
                        .query(contactUri, projection, null, null, null);
                // Without a contact row, and when OPYuloreUtil.isSupport() is true, details come
                // from the T9 database or from the info loader instead. Without that support
                // nothing extra is looked up, and only the defaults are published.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (OPYuloreUtil.isSupport()) {
                        // Separators are stripped for plain phone numbers; empty numbers and
                        // URI-style numbers are kept as they are.
                        if (!TextUtils.isEmpty(number) && !CarrierUtils.isUriNumber(number)) {
                            number = PhoneNumberUtils.stripSeparators(number);
                        }
                        YuloreInfoLoader.YuloreInfo yuloreInfo = null;
                        // A T9 database hit wins and is also cached in the info loader. Otherwise
                        // the loader's own getInfo result is used. Either result, null included,
                        // is stored in callInfo.
                        if (FeatureFlags.isT9Enabled()) {
                            Cursor yellowPageCursor = null;
                            try {
                                yellowPageCursor = T9Database.getInstance(this).queryNumber(number);
                                if (yellowPageCursor != null && yellowPageCursor.getCount() > 0) {
                                    yellowPageCursor.moveToFirst();
                                    yuloreInfo = YuloreInfoLoader.getInstance().buildInfoFromCursor(yellowPageCursor);
                                    Logger.d(this, "Find yuloreInfo from yellowpage");
                                }
                            } finally {
                                if (yellowPageCursor != null) {
                                    yellowPageCursor.close();
                                }
                            }
                        }
                        if (yuloreInfo == null) {
                            yuloreInfo = YuloreInfoLoader.getInstance().getInfo(number);
                        } else {
                            YuloreInfoLoader.getInstance().cacheInfo(number, yuloreInfo);
                        }
                        RapidDisplayManager.callInfo = yuloreInfo;
                    }
                } else {
                    cursor.moveToFirst();
                    // When the lookup result has no contact id column, the id is "", and the
                    // organization query then runs with "" as the contact id.
                    int contactIdColumn = CallerInfo.getContactIdColumnIndex(contactUri, cursor);
                    Logger.i(this, "index = " + contactIdColumn);
                    String contactId;
                    if (contactIdColumn != -1) {
                        contactId = cursor.getString(contactIdColumn);
                    } else {
                        contactId = "";
                    }
                    company = queryOrganization(getApplicationContext(), contactId);
                    Logger.i(this, "contactId = " + contactId);
                    int nameColumn = cursor.getColumnIndex("display_name");
                    if (nameColumn != -1) {
                        name = cursor.getString(nameColumn);
                    } else {
                        name = null;
                    }
                    int photoUriColumn = cursor.getColumnIndex("photo_uri");
                    if (photoUriColumn != -1) {
                        Uri photoUri;
                        if (cursor.getString(photoUriColumn) == null) {
                            photoUri = null;
                        } else {
                            photoUri = Uri.parse(cursor.getString(photoUriColumn));
                        }
                        // With no photo URI, the default avatar, icon and background drawables
                        // come from ContactPhotoCache, keyed by the contact id or, when that is
                        // empty, by the number.
                        if (photoUri == null) {
                            if (TextUtils.isEmpty(contactId)) {
                                contactId = number;
                            }
                            avatar = ContactPhotoCache.getInstance().getDefaultPhoto(this, contactId);
                            horizontalImage = ContactPhotoCache.getInstance().getIconDrawable(this, contactId);
                            background = ContactPhotoCache.getInstance().getPhotoDrawable(this, contactId);
                        } else {
                            InputStream stream = null;
                            try {
                                stream = getApplicationContext().getContentResolver().openInputStream(photoUri);
                                if (stream != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // A sample size of 2 decodes at half width and half height, so
                                    // a 1080x1080 photo becomes 540x540, a quarter of the pixels.
                                    options.inSampleSize = 2;
                                    photo = Drawable.createFromResourceStream(null, null, stream,
                                            photoUri.toString(), options);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                        }
                    }
                    // numberType reaches 3 only on this path. An exception anywhere earlier in the
                    // try leaves it at 0, and leaves whatever fields were already set.
                    numberTag = YuloreInfoLoader.getInstance().getTag(number);
                    numberType = 3;
                    YuloreInfoLoader.getInstance().loadInfo(number);
                }
            } catch (Exception e) {
                // Errors are swallowed, so the fields gathered so far are still published below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger.d(this, "setOutCallName name = " + PhoneUtils.maskPhoneNumber(name) + " numberType: " + numberType);
        // Only a non-empty, non-URI number replaces RapidDisplayManager.number; otherwise the
        // value set from the launch intent stays.
        if (!TextUtils.isEmpty(number) && !CarrierUtils.isUriNumber(number)) {
            RapidDisplayManager.number = PhoneNumberUtils.stripSeparators(number);
        }
        // Every display field is overwritten, with nulls where nothing was found, so no details
        // from an earlier lookup remain.
        RapidDisplayManager.name = name;
        RapidDisplayManager.company = company;
        RapidDisplayManager.numberTag = numberTag;
        RapidDisplayManager.numberType = numberType;
        RapidDisplayManager.photo = photo;
        RapidDisplayManager.avatar = avatar;
        RapidDisplayManager.horizontalImage = horizontalImage;
        RapidDisplayManager.background = background;
        RapidDisplayManager.extraText = null;
    }

    /**
     * Makes the window fully transparent, for example just before moveToBackground sends the task
     * back; resetWindowTransform sets alpha back to 1.
     */
    public void hideDecorView() {
        getWindow().getDecorView().setAlpha(0.0F);
    }

    @Override
    public void finish() {
        if (!InCallPresenter.getInstance().isTearingDown()) {
            shouldFinishOnStop = true;
            boolean isPrimaryUser = getSystemService(UserManager.class).isSystemUser();
            boolean isShow = didShowAnswerScreen || didShowInCallScreen || didShowVideoCallScreen
                    || didShowRttCallScreen;
            Logger.i(this, "isPrimaryUser: " + isPrimaryUser + " isAnimationRunning: " + animationRunning
                    + " isShow: " + isShow + " isVisible: " + isVisibleNow());
            if (isPrimaryUser) {
                if (DialerDataCache.isUsvMode && rttEnabled
                        && ContactsCache.getContactInfoCount(getApplicationContext()) == 0
                        && !rttPrefs.getBoolean("checked", false)) {
                    try {
                        Logger.d(this, "isVisible: " + isVisible);
                        // The dialog is built only while the activity is visible and no tracked
                        // dialog is up.
                        if (isVisible && currentDialog == null) {
                            pendingDialogCallback = InCallPresenter.getInstance().createDialogHandle("showErrorDialog");
                            View view = View.inflate(getApplicationContext(), R.layout.dialog_checkbox, null);
                            CheckBox checkBox = (CheckBox) view.findViewById(com.karumi.dexter.R.id.checkbox);
                            checkBox.setOnCheckedChangeListener(new RttCheckboxListener(this));
                            checkBox.setText(getResources().getString(R.string.op_rtt_dont_show_this_again));
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            String message = getResources().getString(R.string.op_rtt_call_end_message);
                            builder.setMessage(message);
                            String title = getResources().getString(R.string.op_rtt_did_you_know);
                            builder.setTitle(title);
                            builder.setView(view);
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getString(R.string.op_rtt_got_it), new RttGotItListener(this));
                            // Dismissal first finishes the activity and then releases the dialog
                            // handle taken above.
                            DialogInterface.OnDismissListener listener = di -> {
                                Logger.d(this, "setOnDismissListener:");
                                handleFinish();
                                ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
                            };
                            builder.setOnDismissListener(listener);
                            currentDialog = builder.create();
                            currentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            currentDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without the dialog, the activity finishes right away through handleFinish.
                    handleFinish();
                }
            } else {
                super.finishAndRemoveTask();
            }
        }
    }

    /**
     * Removes the in-call, video and answer fragments in one transaction and runs it at once, so
     * the flags and the fragments agree when this returns. isVisible turns false in
     * onSaveInstanceState, so the early return also keeps transactions from being committed after
     * the state was saved.
     */
    public void hideMainInCallFragment() {
        if (!isVisible) {
            DebugLog.i("InCallActivity.hideMainInCallFragment", "not visible yet/anymore");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideInCallScreenFragment(transaction);
        hideVideoCallScreenFragment(transaction);
        hideAnswerScreenFragment(transaction);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * True only when the dialpad fragment is added, not hidden, has a view and still has its
     * user-visible hint; hideDialpadFragment clears the hint, so a hidden in-call dialpad reports
     * false.
     */
    public boolean isDialpadVisible() {
        Fragment fragment = getDialpadFragment();
        return fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null
                && fragment.getUserVisibleHint();
    }

    /**
     * Shows the international-call-on-Wi-Fi dialog for one call, unless the fragment's own
     * shouldShow check declines. The call id goes into the fragment arguments and the listener is
     * attached here; after recreation, onCreate attaches the listener again.
     */
    public void showInternationalCallOnWifiDialog(Call2 call) {
        if (!InternationalCallOnWifiDialogFragment.shouldShow(this)) {
            DebugLog.i("InCallActivity.showDialogForInternationalCallOnWifi",
                    "InternationalCallOnWifiDialogFragment.shouldShow returned false");
            return;
        }
        String callId = call.id;
        InternationalCallListener listener = this.internationalCallListener;
        InternationalCallOnWifiDialogFragment fragment = new InternationalCallOnWifiDialogFragment();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        Preconditions.checkNotNull(callId);
        args.putString("call_id", callId);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "tag_international_call_on_wifi");
    }

    public boolean isVideoCallScreenShown() {
        return didShowVideoCallScreen;
    }

    /**
     * Handles a failed LTE-to-Wi-Fi handover on a video call. If the user earlier asked not to see
     * the dialog for this call, only a toast appears. Otherwise pending dialogs are cleared first
     * and a dialog is shown: a two-button version in isUsvMode, or a version with a checkbox that
     * is tracked in currentDialog. Every button in both versions, and cancelling the checkbox
     * version, ends in endAllCallsAndDialogs.
     */
    public void showWifiHandoverFailedDialog(Call2 call) {
        if (call.dontShowLteToWifiFailedDialog) {
            Toast.makeText(this, R.string.video_call_lte_to_wifi_failed_message, Toast.LENGTH_SHORT).show();
            return;
        }
        dismissPendingDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.video_call_lte_to_wifi_failed_title);
        pendingDialogCallback = InCallPresenter.getInstance().createDialogHandle("WifiFailedDialog");
        if (DialerDataCache.isUsvMode) {
            builder.setMessage(R.string.handover_wifi_fail_message);
            builder.setPositiveButton(R.string.continue_with_mobile_network_button, (dialog, which) -> {
                // Choosing to continue clears the opt-out, so a later failure on this call shows
                // the dialog again.
                call.dontShowLteToWifiFailedDialog = false;
                dialog.cancel();
                endAllCallsAndDialogs();
            });
            builder.setNegativeButton(R.string.end_call_button, (dialog, which) -> {
                call.disconnect();
                dialog.cancel();
                endAllCallsAndDialogs();
            });
            DialogInterface.OnDismissListener listener =
                    di -> ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
            builder.setOnDismissListener(listener);
            builder.create().show();
            return;
        }
        View dialogView = View.inflate(builder.getContext(), R.layout.video_call_lte_to_wifi_failed, null);
        CheckBox checkboxDontShow = (CheckBox) dialogView.findViewById(R.id.video_call_lte_to_wifi_failed_checkbox);
        checkboxDontShow.setChecked(false);
        builder.setView(dialogView);
        builder.setMessage(R.string.video_call_lte_to_wifi_failed_message);
        DialogInterface.OnCancelListener cancelListener = dialog -> endAllCallsAndDialogs();
        builder.setOnCancelListener(cancelListener);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // The checkbox state is saved on the call; if it is checked, the next failure on this
            // call shows only the toast.
            call.dontShowLteToWifiFailedDialog = checkboxDontShow.isChecked();
            dialog.cancel();
            endAllCallsAndDialogs();
        });
        DialogInterface.OnDismissListener dismissListener =
                di -> ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
        builder.setOnDismissListener(dismissListener);
        currentDialog = builder.create();
        currentDialog.show();
    }

    public boolean isUpgradeToVideoDialogShowing() {
        Logger.d(this, "isUpgradeToVideoDialogShow  mUpgradeToVideoDialog " + upgradeToVideoDialog);
        return upgradeToVideoDialog != null;
    }

    /**
     * Offers to redial an emergency call as TTY. It is shown only while the activity is visible,
     * and OK passes the call to the presenter to redial. Errors while building or showing the
     * dialog are logged.
     */
    public void showRedialEmcCallDialog(final Call2 call) {
        try {
            Logger.i(this, "isVisible: " + isVisible);
            if (isVisible) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.op_redial_emc_call_as_tty);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InCallPresenter.getInstance().redialEmcCall(call);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setCancelable(true);
                Dialog dialog = builder.create();
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
            }
        } catch (Exception e) {
            Logger.i(this, "e: " + e);
        }
    }

    public boolean isVisibleNow() {
        return isVisible;
    }

    /**
     * Tells the user about the first answered RTT call; the title is the call's number followed by
     * the description string. The later setCancelable(true) replaces the earlier false, so back
     * dismisses the dialog. OK shows a long toast and dismisses it.
     */
    public void showFirstRttCallDialog(Call2 call) {
        try {
            Logger.d(this, "isVisible: " + isVisible);
            if (isVisible) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                String title = call.getNumber()
                        + getResources().getString(R.string.op_rtt_first_time_call_answered_description);
                builder.setTitle(title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(InCallActivity.this.getApplicationContext(),
                                InCallActivity.this.getResources()
                                        .getString(R.string.op_rtt_first_time_videocall_disabled_message),
                                Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CallActionsPresenter createPresenterHost() {
        return new CallActionsPresenterImpl(this);
    }

    /**
     * The window is made transparent before the move so that no frame of it is drawn during the
     * change. moveTaskToBack(true) moves the task even when this activity is not its root, and the
     * pending transition is cleared to none.
     */
    public void moveToBackground() {
        hideDecorView();
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    /**
     * Shown at most once per call, tracked by the call's own flag.
     */
    public void showWifiToLteHandoverToast(Call2 call) {
        if (call.hasShownWifiToLteToast) {
            return;
        }
        Toast.makeText(this, R.string.video_call_wifi_to_lte_handover_toast, Toast.LENGTH_LONG).show();
        call.hasShownWifiToLteToast = true;
    }

    /**
     * Forgets the tracked dialog, which is already closing when this runs from its listeners. Each
     * call waiting in pendingDisconnectCalls is removed through the iterator before
     * finishDisconnect runs, so the set can be drained while it is iterated. The presenter then
     * ends all calls.
     */
    public final void endAllCallsAndDialogs() {
        currentDialog = null;
        CallManager callManager = CallManager.instance;
        Iterator<Call2> iterator = callManager.pendingDisconnectCalls.iterator();
        while (iterator.hasNext()) {
            Call2 call = iterator.next();
            iterator.remove();
            callManager.finishDisconnect(call);
        }
        InCallPresenter.getInstance().endAllCalls();
    }

    /**
     * Closes the tracked dialog, releases the dialog handle and closes the international Wi-Fi
     * dialog. The answer screen's own dialogs are closed only when isStopped is false, so onStop,
     * which passes true, leaves them in place. Any exception is logged so that lifecycle callers
     * are not interrupted.
     */
    public void dismissPendingDialogs(boolean isStopped) {
        StringUtils2.logFlag("dismissPendingDialogs ", isStopped, "InCallActivity");
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            if (pendingDialogCallback != null) {
                ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
            }
            DialogFragment dialogFragment = (InternationalCallOnWifiDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("tag_international_call_on_wifi");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            AnswerScreen answerScreen = getAnswerScreen();
            if (isStopped || answerScreen == null) {
                return;
            }
            ((InCallCallback) answerScreen).dismissPendingDialogs();
        } catch (Exception e) {
            Logger.e(this, "e " + e);
        }
    }

    /**
     * While a call waits for account selection and no call is ringing, the main fragments are
     * hidden so the account picker stands alone. Otherwise the picker is dismissed, the main
     * fragment is brought up to date and unused cameras are released. Either way, an outgoing call
     * is then passed to the in-call screen.
     */
    public void onPrimaryCallStateChanged() {
        Logger.d(this, "onPrimaryCallStateChanged");
        Trace.beginSection("InCallActivity.onPrimaryCallStateChanged");
        if (CallManager.instance.getWaitingForAccountCall() != null
                && (CallManager.instance.getIncomingCall() == null
                || CallManager.instance.getWaitingForAccountCall() == null)) {
            hideMainInCallFragment();
        } else {
            dismissSelectPhoneAccountDialog();
            showMainInCallFragment();
            attemptCloseCamera();
        }
        InCallView inCallScreen = getInCallScreen();
        Logger.i(this, "inCallScreen: " + inCallScreen);
        if (inCallScreen != null) {
            Call2 call = CallManager.instance.getOutgoingCall();
            Logger.i(this, "call: " + call);
            if (call != null) {
                inCallScreen.updateOutgoingCall(PhoneUtils.isOutgoingVideoRingCall(), call.id);
            }
        }
        Trace.endSection();
    }

    @Override
    public void onBackPressed() {
        DebugLog.enterBlock("InCallActivity.onBackPressed");
        if (!isVisible) {
            return;
        }
        if (!isInCallOrVideoScreenShown()) {
            return;
        }
        Fragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null && dialpadFragment.isVisible()) {
            showDialpad(false, true);
            return;
        }
        if (CallManager.instance.getIncomingCall() != null) {
            DebugLog.i("InCallActivity.onBackPressed",
                    "Ignore the press of the back key when an incoming call is ringing");
            return;
        }
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.i(this, "onCreate");
        Trace.beginSection("InCallActivity.onCreate");
        super.onCreate(bundle);
        if (DialerDataCache.isUsvMode) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Device-protected storage can be read before the user first unlocks the device, which
            // matters for calls taken on the lock screen.
            rttPrefs = createDeviceProtectedStorageContext().getSharedPreferences("OPPref_rtt", Context.MODE_PRIVATE);
        }
        // Restoring the didShow flags lets the show and hide helpers treat the fragments the
        // FragmentManager re-adds as already present.
        if (bundle != null) {
            didShowAnswerScreen = bundle.getBoolean("did_show_answer_screen");
            didShowInCallScreen = bundle.getBoolean("did_show_in_call_screen");
            didShowVideoCallScreen = bundle.getBoolean("did_show_video_call_screen");
            didShowRttCallScreen = bundle.getBoolean("did_show_rtt_call_screen");
            showUpgradeToVideo = bundle.getBoolean("InCallActivity.Upgrade_to_video");
            sentVideoUpgradeRequest = bundle.getBoolean("InCallActivity.sent_video_upgrade_request");
            acceptCallWhenVideo = bundle.getBoolean("InCallActivity.accept_call_when_video");
            isVideoDialpad = bundle.getBoolean("InCallActivity.is_video_dialpad");
            // The restored preview flag defaults to true when the key is absent.
            InCallPresenter.getInstance()
                    .setNeedVideoPreview(bundle.getBoolean("InCallActivity.need_video_preview", true));
            Logger.i(this, "mShowUpgradeToVideoDialog " + showUpgradeToVideo
                    + "mShowSentVideoUpgradeRequestDialog " + sentVideoUpgradeRequest);
        }
        // Show-when-locked flags, with or without turning the screen on
        int inCallFlags;
        // skipTurnScreenOn is one-shot: it is consumed here, so only this creation uses the flag
        // set without turning the screen on.
        if (InCallManager.instance.skipTurnScreenOn) {
            InCallManager.instance.skipTurnScreenOn = false;
            inCallFlags = 557056;
        } else {
            inCallFlags = 2654208;
        }
        getWindow().addFlags(inCallFlags);
        // Failure to request the window feature or to configure the action bar is logged and does
        // not stop creation.
        try {
            requestWindowFeature(9);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.hide();
            }
        } catch (Exception e) {
            Logger.e(this, "Exception " + e);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.incall_screen, null, false);
        PhoneUtils.isLandscape(this);
        setContentView(rootView);
        // The display-cutout mode is changed only when notch handling is not switched off and the
        // activity is not in multi-window mode.
        if (!DialerDataCache.cameraNotchIgnore && !isInMultiWindowMode()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.layoutInDisplayCutoutMode = 1;
            getWindow().setAttributes(attrs);
        }
        // Passing true makes internalResolveIntent defer marking the application visible until the
        // window first gains focus.
        internalResolveIntent(getIntent(), true);
        boolean landscape = PhoneUtils.isLandscape(this);
        boolean rtl = Logger.isLayoutRtl();
        // Landscape slides the dialpad in from the side, mirrored for right-to-left layouts;
        // portrait slides it from the bottom.
        if (landscape) {
            slideInAnimation = AnimationUtils.loadAnimation(this,
                    rtl ? R.anim.dialpad_slide_in_left : R.anim.dialpad_slide_in_right);
            slideOutAnimation = AnimationUtils.loadAnimation(this,
                    rtl ? R.anim.dialpad_slide_out_left : R.anim.dialpad_slide_out_right);
        } else {
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.op_dialpad_slide_in_bottom);
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.op_dialpad_slide_out_bottom);
        }
        slideInAnimation.setInterpolator(Interpolators.ENTER);
        slideOutAnimation.setInterpolator(Interpolators.EXIT);
        // The slide-out only animates the view; the fragment is hidden when the animation ends,
        // and the in-progress flag is cleared then so further hide requests work again.
        slideOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                InCallActivity.runHideDialpadFragment(InCallActivity.this);
                InCallActivity.this.isSlideOutInProgress = false;
            }
        });
        // The saved dialpad state is used only when the intent did not already ask for one, which
        // leaves dialpadMode at 1. A saved true becomes 2 and a saved false becomes 3.
        // dialpadPending is cleared so the restored dialpad appears without animation.
        if (bundle != null && dialpadMode == 1) {
            if (bundle.containsKey("InCallActivity.show_dialpad")) {
                dialpadMode = bundle.getBoolean("InCallActivity.show_dialpad") ? 2 : 3;
                dialpadPending = false;
            }
            pendingDialpadText = bundle.getString("InCallActivity.dialpad_text");
            SelectPhoneAccountDialogFragment dialogFragment = (SelectPhoneAccountDialogFragment)
                    getSupportFragmentManager().findFragmentByTag("tag_select_account_fragment");
            // A restored dialog fragment comes back without its listener, so the activity's
            // listener is attached again.
            if (dialogFragment != null) {
                dialogFragment.listener = phoneAccountSelectListener;
            }
        }
        // The same reattachment for the Wi-Fi dialog runs even without a saved bundle, since the
        // fragment is looked up by tag.
        InternationalCallOnWifiDialogFragment wifiDialogFragment = (InternationalCallOnWifiDialogFragment)
                getSupportFragmentManager().findFragmentByTag("tag_international_call_on_wifi");
        if (wifiDialogFragment != null) {
            InternationalCallListener listener = this.internationalCallListener;
            Preconditions.checkNotNull(listener);
            wifiDialogFragment.listener = listener;
        }
        proximityLock = new ProximitySensorHelper(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        findViewById(R.id.psuedo_black_screen_overlay);
        // Tells the call-pending screen to finish now that this activity exists.
        sendBroadcast(CallPendingActivity.createFinishIntent());
        Trace.endSection();
        ((ReportStore) ReportComponent.get(this).getStore())
                .stopTimer("CallList.onCallAdded_To_InCallActivity.onCreate_Incoming");
        ((ReportStore) ReportComponent.get(this).getStore())
                .stopTimer("CallList.onCallAdded_To_InCallActivity.onCreate_Outgoing");
        InCallPresenter.getInstance().inCallActivityCreated = true;
        InCallPresenter.getInstance().inCallActivityStarted = true;
        try {
            // Two-step theme lookup: first the windowAnimationStyle resource, then the close enter
            // and exit animations inside that style. Each TypedArray is recycled after use, and
            // any failure leaves both values at 0.
            TypedArray windowStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = windowStyle.getResourceId(0, 0);
            windowStyle.recycle();
            TypedArray animations = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = animations.getResourceId(0, 0);
            activityCloseExitAnimation = animations.getResourceId(1, 0);
            animations.recycle();
        } catch (Exception e) {
            Logger.e(this, "Exception " + e);
        }
    }

    @Override
    public void onDestroy() {
        Logger.i(this, "onDestroy");
        Trace.beginSection("InCallActivity.onDestroy");
        super.onDestroy();
        InCallPresenter.getInstance().unregisterUi(this);
        InCallPresenter.getInstance().cleanupUi();
        if (getIntent() != null) {
            getIntent().removeExtra("InCallActivity.decline_by_msg");
        }
        if (getIntent() != null) {
            getIntent().removeExtra("InCallActivity.Upgrade_to_video_msg");
        }
        if (!CallManager.instance.hasLiveCall()) {
            InCallPresenter.getInstance().unregisterUi(this);
            resetState();
        }
        InCallPresenter.getInstance().inCallActivityCreated = false;
        Trace.endSection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            InCallPresenter.getInstance().handleCallKey();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MUTE) {
            TelecomAdapter.getInstance().mute(!AudioRouteType.instance.audioState.isMuted());
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SLASH && DebugLog.isDebugEnabled()) {
            DebugLog.d("InCallActivity.onKeyDown", "View dump:\n%s", getWindow().getDecorView());
            return true;
        }
        OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null && dialpadFragment.isVisible()) {
            Logger.d(dialpadFragment, "Notifying dtmf key down.");
            DtmfKeyListener listener = dialpadFragment.dtmfKeyListener;
            if (listener != null ? listener.onKeyDown(event) : false) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null && dialpadFragment.isVisible()) {
            Logger.d(dialpadFragment, "Notifying dtmf key up.");
            DtmfKeyListener listener = dialpadFragment.dtmfKeyListener;
            if (listener != null ? listener.onKeyUp(event) : false) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        isDialpadVisible();
        hideNavigationBarBackground();
    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLog.enterBlock("InCallActivity.onNewIntent");
        super.onNewIntent(intent);
        handleNewIntent(intent, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.i("InCallActivity.onOptionsItemSelected", "item: " + item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Logger.i(this, "onPause");
        Trace.beginSection("InCallActivity.onPause");
        super.onPause();
        OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null) {
            Logger.d(dialpadFragment, "Notifying dtmf key up.");
            DtmfKeyListener listener = dialpadFragment.dtmfKeyListener;
            if (listener != null) {
                listener.onKeyUp(null);
            }
        }
        InCallPresenter.getInstance().refreshCallUi();
        InCallPresenter.getInstance().inCallListeners.listeners.remove(this);
        Trace.endSection();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i(this, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 99) {
            if (PermissionUtils.allGranted(permissions, grantResults)) {
                PhoneRecordHelper.SingletonHolder.INSTANCE.startRecording(true);
            } else {
                PhoneRecordHelper recordHelper = PhoneRecordHelper.SingletonHolder.INSTANCE;
                Toast permissionToast = recordHelper.toast;
                if (permissionToast != null) {
                    permissionToast.cancel();
                }
                recordHelper.toast = Toast.makeText(recordHelper.context,
                        R.string.op_record_permission_toast, Toast.LENGTH_LONG);
                // An extra window flag is set on the toast's window parameters before it is shown.
                CarrierUtils.getWindowParams(recordHelper.toast).flags |= 0x80000;
                recordHelper.toast.show();
            }
        }
    }

    @Override
    public void onResume() {
        Logger.i(this, "onResume");
        Trace.beginSection("InCallActivity.onResume");
        super.onResume();
        InCallPresenter.getInstance().inCallActivityStarted = true;
        // A decline-by-message request opens the answer screen's message menu; the flag is cleared
        // only once that menu has opened.
        if (declineByMessage) {
            showDeclineMessageMenu();
        }
        if (showUpgradeToVideo) {
            showUpgradeToVideoDialog();
        }
        if (sentVideoUpgradeRequest) {
            showSentVideoUpgradeRequestDialog();
        }
        if (acceptCallWhenVideo) {
            showAcceptCallWhenVideoDialog(answerVideoAsAudio);
        }
        // Refreshes the call UI only when the presenter reports it is not ready yet.
        if (!InCallPresenter.getInstance().isCallUiReady()) {
            InCallPresenter.getInstance().refreshCallUi();
        }
        // Applies dialpadMode once. With mode 2 and a ringing call the dialpad is hidden instead.
        // With mode 2 and no ringing call it is shown, animated if an intent asked for it and
        // without animation if it came from saved state, and the saved digits are written in. Any
        // other value other than 1 forces it hidden and clears the digits. The mode then goes back
        // to 1.
        int mode = dialpadMode;
        if (mode != 1) {
            if (mode == 2) {
                if (CallManager.instance.getIncomingCall() != null) {
                    showDialpad(false, false);
                } else {
                    InCallPresenter.getInstance().setDialpadShown(false, true);
                    showDialpad(true, dialpadPending);
                    dialpadPending = false;
                    OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
                    if (dialpadFragment != null) {
                        dialpadFragment.setDigits(pendingDialpadText);
                        pendingDialpadText = null;
                    }
                }
            } else {
                DebugLog.i("InCallActivity.onResume", "Force-hide the dialpad");
                hideDialpadFragment();
                OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
                if (dialpadFragment != null) {
                    dialpadFragment.setDigits(null);
                    pendingDialpadText = null;
                }
            }
            dialpadMode = 1;
        }
        isDialpadVisible();
        hideNavigationBarBackground();
        if (pendingPostCharDialog) {
            showPostCharWaitDialog(pendingTitle, pendingMessage);
        }
        CallManager callManager = CallManager.instance;
        getIntent().getBooleanExtra("InCallActivity.for_full_screen_intent", false);
        // Each call's latency timer gets its shown time at the first resume after the call
        // appears; -1 means it has not been stamped yet, and later resumes leave it unchanged.
        for (Call2 call : callManager.callById.values()) {
            CallTimer timer = call.latencyTimer;
            if (timer.shownTime == -1L) {
                timer.shownTime = SystemClock.elapsedRealtime();
                boolean wasIncoming = timer.wasIncoming;
            }
        }
        // Rejoining the registry and then calling onPseudoScreenStateChanged with the registry's
        // current screen state brings the activity up to date with any change missed while it was
        // paused.
        InCallListenerRegistry inCallListenerRegistry = InCallPresenter.getInstance().inCallListeners;
        inCallListenerRegistry.listeners.add(this);
        onPseudoScreenStateChanged(inCallListenerRegistry.screenOn);
        Trace.endSection();
        // The report timer starts one second after resume, on a posted task.
        ThreadUtils.postDelayed(() -> ((ReportStore) ReportComponent.get(this).getStore())
                .startTimer("IncallActivity.OnResume"), 1000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.enterBlock("InCallActivity.onSaveInstanceState");
        outState.putBoolean("InCallActivity.show_dialpad", isDialpadVisible());
        OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null) {
            EditText digits = dialpadFragment.digits;
            // An empty string is saved when the digits field or its text is missing.
            outState.putString("InCallActivity.dialpad_text",
                    digits != null && digits.getText() != null
                            ? dialpadFragment.digits.getText().toString() : "");
        }
        outState.putBoolean("did_show_answer_screen", didShowAnswerScreen);
        outState.putBoolean("did_show_in_call_screen", didShowInCallScreen);
        outState.putBoolean("did_show_video_call_screen", didShowVideoCallScreen);
        outState.putBoolean("did_show_rtt_call_screen", didShowRttCallScreen);
        Logger.d(this, "onSaveInstanceState mShowUpgradeToVideoDialog " + showUpgradeToVideo
                + "mShowSentVideoUpgradeRequestDialog " + sentVideoUpgradeRequest);
        outState.putBoolean("InCallActivity.Upgrade_to_video", showUpgradeToVideo);
        outState.putBoolean("InCallActivity.sent_video_upgrade_request", sentVideoUpgradeRequest);
        outState.putBoolean("InCallActivity.accept_call_when_video", acceptCallWhenVideo);
        outState.putBoolean("InCallActivity.need_video_preview", InCallPresenter.getInstance().needVideoPreview);
        outState.putBoolean("InCallActivity.is_video_dialpad", isVideoDialpad);
        super.onSaveInstanceState(outState);
        isVisible = false;
    }

    @Override
    public void onStart() {
        Logger.i(this, "onStart");
        Trace.beginSection("InCallActivity.onStart");
        super.onStart();
        if (!RapidDisplayManager.dialLocked
                && InCallPresenter.getInstance().inCallState == InCallPresenter.InCallState.NO_CALLS
                && CallManager.instance.getCallCount() == 0) {
            Logger.i(this, "If it's not rapid dial, and the InCallState is NO_CALLS, finish it.");
            // The task is taken out of recents before finishing, so an empty in-call screen is not
            // left in the recents list.
            setExcludeFromRecents(true);
            finish();
            return;
        }
        isVisible = true;
        shouldFinishOnStop = false;
        // Undoes any transparency or transform left by hideDecorView or other window changes.
        resetWindowTransform();
        // Same choice as in onPrimaryCallStateChanged: while a call waits for an account and
        // nothing is ringing, only the account picker shows.
        if (CallManager.instance.getWaitingForAccountCall() != null
                && (CallManager.instance.getIncomingCall() == null
                || CallManager.instance.getWaitingForAccountCall() == null)) {
            hideMainInCallFragment();
        } else {
            dismissSelectPhoneAccountDialog();
            showMainInCallFragment();
        }
        IntentFilter filter = new IntentFilter("android.op.intent.action.finish_incall_activity");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Sent by the phone process, so the receiver is exported (required since Android 14), to
        // senders that may change the phone's state.
        registerReceiver(finishReceiver, filter, Manifest.permission.MODIFY_PHONE_STATE, null, Context.RECEIVER_EXPORTED);
        InCallPresenter.getInstance().registerUi(this);
        InCallPresenter.getInstance().inCallActivityStarted = true;
        // The proximity sensor follows the orientation already requested;
        // setAllowOrientationChange later changes both together.
        setProximitySensorEnabled(getRequestedOrientation() == 2);
        InCallPresenter.getInstance().onStartUi();
        if (!fromNewIntent) {
            InCallPresenter.getInstance().setInCallScreenVisible(true);
        }
        // In multi-window mode, where the resources disallow the in-call dialpad, the dialpad is
        // closed.
        if (ThreadUtils.isInMultiWindowMode(this)
                && !getResources().getBoolean(R.bool.incall_dialpad_allowed)) {
            showDialpad(false, false);
        }
        Trace.endSection();
    }

    @Override
    public void onStop() {
        Logger.i(this, "onStop");
        Trace.beginSection("InCallActivity.onStop");
        isVisible = false;
        super.onStop();
        dismissPendingDialogs(true);
        if (!fromNewIntent && !getSystemService(KeyguardManager.class).isKeyguardLocked()) {
            Call2 call = CallManager.instance.getWaitingForAccountCall();
            if (call != null) {
                call.disconnect();
            }
        }
        setProximitySensorEnabled(false);
        InCallAnimator.getInstance().cancelPending();
        InCallPresenter.getInstance().cleanupUi();
        InCallPresenter.getInstance().onStopUi();
        if (!fromNewIntent) {
            InCallPresenter.getInstance().setInCallScreenVisible(false);
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which happens when onStart finished early before registering it.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A finish requested through finish() completes here: the state is reset if no call is
        // live, and the request is consumed.
        if (shouldFinishOnStop) {
            if (!CallManager.instance.hasLiveCall()) {
                InCallPresenter.getInstance().unregisterUi(this);
                resetState();
            }
            shouldFinishOnStop = false;
        }
        Trace.endSection();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && needsFocusRefresh) {
            ((CacheApplication) getApplication()).setActivityVisible(true);
            needsFocusRefresh = false;
        }
    }

    /**
     * Does nothing before onCreate has created the proximity helper.
     */
    public final void setProximitySensorEnabled(boolean enabled) {
        ProximitySensorHelper proximityLock = this.proximityLock;
        if (proximityLock == null) {
            return;
        }
        if (enabled) {
            proximityLock.enable(true);
        } else {
            proximityLock.disable();
        }
    }

    /**
     * Clearing sentVideoUpgradeRequest as well stops onResume from reopening the sheet.
     */
    public void dismissSentVideoUpgradeRequestDialog() {
        Logger.d(this, "onSentVideoUpgradeRequestDialogDismissed  mSentVideoUpgradeRequestDialog "
                + sentVideoUpgradeRequestDialog);
        Dialog dialog = sentVideoUpgradeRequestDialog;
        if (dialog != null) {
            dialog.dismiss();
            sentVideoUpgradeRequestDialog = null;
        }
        sentVideoUpgradeRequest = false;
    }

    public void onPseudoScreenStateChanged(boolean isOn) {
        DebugLog.i("InCallActivity.onPseudoScreenStateChanged", "isOn: " + isOn);
    }

    public void updateMainInCallFragment() {
        showMainInCallFragment();
    }

    /**
     * Ties orientation to the video screen, since showMainInCallFragment passes whether video UI
     * is showing. Allowing rotation also enables the proximity sensor, and locking rotation
     * disables it. For example, the first call with true moves orientationMode from 0 to 1, sets
     * USER orientation and enables the sensor; a second call with true returns at once.
     */
    public void setAllowOrientationChange(boolean allowOrientationChange) {
        DebugLog.i("InCallActivity.setAllowOrientationChange", "allowOrientationChange : " + allowOrientationChange);
        int mode;
        if (allowOrientationChange) {
            mode = 1;
        } else {
            mode = 2;
        }
        if (orientationMode == mode) {
            return;
        }
        orientationMode = mode;
        if (!allowOrientationChange) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setProximitySensorEnabled(allowOrientationChange);
    }

    /**
     * Clearing showUpgradeToVideo as well stops onResume from reopening the sheet.
     */
    public void dismissUpgradeToVideoDialog() {
        Logger.d(this, "onUpgradeToVideoDialogDismissed  mUpgradeToVideoDialog " + upgradeToVideoDialog);
        Dialog dialog = upgradeToVideoDialog;
        if (dialog != null) {
            dialog.dismiss();
            upgradeToVideoDialog = null;
        }
        showUpgradeToVideo = false;
    }

    public void updateVideoCallFragment(boolean visible) {
        getVideoCallFragment();
    }

    /**
     * True only when the picker fragment exists and its dialog is currently showing; a picker
     * fragment whose dialog is hidden counts as not visible.
     */
    public boolean isPhoneAccountDialogVisible() {
        DialogFragment dialogFragment = (SelectPhoneAccountDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("tag_select_account_fragment");
        Dialog dialog;
        boolean visible;
        if (dialogFragment != null && (dialog = dialogFragment.getDialog()) != null && dialog.isShowing()) {
            visible = true;
        } else {
            visible = false;
        }
        Logger.i("InCallActivity", "phoneAccountDialogIsVisible: " + visible);
        return visible;
    }

    /**
     * Finds this activity's task among the app's tasks by id and changes only that one. A
     * RuntimeException from one task is logged and the loop moves on to the next.
     */
    public void setExcludeFromRecents(boolean exclude) {
        int taskId = getTaskId();
        for (ActivityManager.AppTask appTask : getSystemService(ActivityManager.class).getAppTasks()) {
            try {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                if (taskInfo != null && taskInfo.id == taskId) {
                    appTask.setExcludeFromRecents(exclude);
                }
            } catch (RuntimeException e) {
                DebugLog.v("InCallActivity.setExcludeFromRecents", "RuntimeException:\n%s", e);
            }
        }
    }

    /**
     * Returns the activity to a clean state between calls. It clears flags and pending dialpad
     * text, closes every dialog, clears the photo and info caches and the rapid-display data,
     * tells the presenter, and then resets the window, the dialpad, the in-call fragment's
     * children, the answer fragment and the video flags. It runs when the activity stops, finishes
     * or is destroyed with no live call.
     */
    public final void resetState() {
        Logger.d(this, "reset");
        animationRunning = false;
        this.shouldFinishOnStop = false;
        isSlideOutInProgress = false;
        InCallCallback answerFragment = null;
        pendingDialpadText = null;
        dialpadMode = 1;
        dismissPendingDialogs();
        dismissSentVideoUpgradeRequestDialog();
        dismissUpgradeToVideoDialog();
        dismissAcceptCallWhenVideoDialog();
        YuloreInfoLoader.getInstance().clearCache();
        ContactPhotoCache.getInstance().clearCache();
        InCallPresenter.getInstance().onActivityReset();
        RapidDisplayManager.reset();
        if (InCallPresenter.getInstance().isAutoShowDialpad()) {
            InCallPresenter.getInstance().autoShowDialpad = false;
        }
        resetWindowTransform();
        // hideDialpadFragment also sets isVideoDialpad to false, so the lookup on the next line
        // searches the in-call screen's dialpad.
        hideDialpadFragment();
        OPInCallDialpadFragment dialpadFragment = getDialpadFragment();
        if (dialpadFragment != null) {
            dialpadFragment.setDigits(null);
        }
        InCallFragment inCallFragment = getInCallFragment();
        if (inCallFragment != null) {
            Logger.d(inCallFragment, "reset");
            OPCallButtonFragment callButtonFragment = inCallFragment.callButtonFragment;
            if (callButtonFragment != null) {
                callButtonFragment.reset();
            }
            ContactGridManager contactGridManager = inCallFragment.callScreen;
            if (contactGridManager != null) {
                contactGridManager.reset();
            }
        }
        // A failing answer-screen lookup is logged and leaves answerFragment null, so the reset
        // below is skipped.
        try {
            AnswerScreen answerScreen = getAnswerScreen();
            if (answerScreen != null) {
                answerFragment = (InCallCallback) answerScreen;
            }
        } catch (Exception e) {
            Logger.e(this, "e: " + e);
        }
        if (answerFragment != null) {
            Logger.i(answerFragment, "reset");
            answerFragment.reset(false);
        }
        // The presenter's video flags are reset only while a video call fragment exists.
        if (getVideoCallFragment() != null) {
            InCallPresenter.getInstance().videoMuted = false;
            InCallPresenter.getInstance().remotePaused = false;
            InCallPresenter.getInstance().cameraPaused = false;
            InCallPresenter.getInstance().previewHidden = false;
            InCallPresenter.getInstance().speakerForced = false;
        }
        AnimatorSet animator = dialpadAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setVideoCallPreviewHidden(boolean hidden) {
        VideoCallFragment videoCallFragment = getVideoCallFragment();
        if (videoCallFragment != null) {
            videoCallFragment.setPreviewHidden(hidden);
        }
    }

    /**
     * Sets the decor view back to no translation, unit scale and full opacity, undoing
     * hideDecorView and any other window animation.
     */
    public void resetWindowTransform() {
        getWindow().getDecorView().setTranslationY(0.0F);
        getWindow().getDecorView().setScaleX(1.0F);
        getWindow().getDecorView().setScaleY(1.0F);
        getWindow().getDecorView().setAlpha(1.0F);
    }

    /**
     * Asks how to answer a ringing call while a video call is up. Nothing happens unless there is
     * an active or background call. The dialog is built once and reused, with its buttons bound to
     * the calls found when it was built. Every show adds the dim flag, and acceptCallWhenVideo
     * records that the dialog is up so that onResume can show it again.
     */
    public void showAcceptCallWhenVideoDialog(final boolean answerAsAudio) {
        final Call2 secondary = CallManager.instance.getActiveOrBackgroundCall();
        Logger.d(this, "showAcceptCallWhenVideoDialog  mAcceptCallWhenVideoDialog " + acceptCallWhenVideoDialog
                + ", secondary" + secondary);
        if (secondary != null) {
            if (acceptCallWhenVideoDialog == null) {
                View dialogView = LayoutInflater.from(this)
                        .inflate(PhoneUtils.isLandscape(this) ? R.layout.op_accept_call_when_video_dialog_view_land
                                : R.layout.op_accept_call_when_video_dialog_view, null);
                dialogView.findViewById(R.id.op_photo_banner);
                final ImageView phoneImageView = (ImageView) dialogView.findViewById(R.id.op_photo);
                final TextView phoneNameView = (TextView) dialogView.findViewById(R.id.op_name);
                // A conference gets a fixed photo and name; any other call has its name and photo
                // filled in when the asynchronous contact lookup completes.
                if (secondary.isConferenceCall()) {
                    phoneImageView.setImageDrawable(getResources()
                            .getDrawable(R.drawable.op_ic_call_conference_photo_default));
                    phoneNameView.setText(getResources().getString(R.string.conference_call_name));
                } else {
                    CallList.getInstance(this).findInfo(secondary, secondary.isIncoming,
                            new CallList.CallListListener() {
                                @Override
                                public void onContactInfoComplete(String callId, CallList.ContactInfo contactInfo) {
                                    if (contactInfo != null) {
                                        YuloreInfoLoader.YuloreInfo yuloreInfo = contactInfo.yuloreInfo;
                                        String name;
                                        // The info loader's name is preferred over the contact
                                        // name, and the number is shown when the chosen name is
                                        // empty.
                                        if (yuloreInfo != null) {
                                            name = yuloreInfo.name;
                                        } else {
                                            name = contactInfo.name;
                                        }
                                        if (!TextUtils.isEmpty(name)) {
                                            phoneNameView.setText(name);
                                        } else {
                                            phoneNameView.setText(secondary.getNumber());
                                        }
                                        Bitmap avatarBitmap = null;
                                        // Width and height both come from the same height
                                        // dimension, so the avatar is square.
                                        int height = (int) InCallActivity.this.getResources()
                                                .getDimension(R.dimen.op_accept_call_when_video_dialog_view_photo_height);
                                        int width = (int) InCallActivity.this.getResources()
                                                .getDimension(R.dimen.op_accept_call_when_video_dialog_view_photo_height);
                                        YuloreInfoLoader.YuloreInfo photoInfo = contactInfo.yuloreInfo;
                                        Drawable yulorePhoto;
                                        // The photo comes from the info loader's bitmap first,
                                        // then the contact's bitmap, then the contact's letter
                                        // tile drawn at that size. Whatever is found is scaled to
                                        // the square size, and the view keeps its current image
                                        // when nothing is found.
                                        if (photoInfo != null && (yulorePhoto = photoInfo.photo) != null
                                                && yulorePhoto instanceof BitmapDrawable) {
                                            avatarBitmap = ((BitmapDrawable) yulorePhoto).getBitmap();
                                        } else {
                                            Drawable contactPhoto = contactInfo.photo;
                                            if (contactPhoto != null) {
                                                if (contactPhoto instanceof BitmapDrawable) {
                                                    avatarBitmap = ((BitmapDrawable) contactPhoto).getBitmap();
                                                } else if (contactPhoto instanceof LetterTileDrawable) {
                                                    avatarBitmap = ((LetterTileDrawable) contactPhoto)
                                                            .toBitmap(width, height);
                                                }
                                            }
                                        }
                                        if (avatarBitmap != null) {
                                            avatarBitmap = ThreadUtils.scaleBitmap(avatarBitmap, width, height);
                                        }
                                        if (avatarBitmap != null) {
                                            phoneImageView.setImageBitmap(avatarBitmap);
                                        }
                                    }
                                }

                                @Override
                                public void onImageLoadComplete(String callId, CallList.ContactInfo contactInfo) {}
                            });
                }
                final Call2 active = CallManager.instance.getActiveCall();
                Call2 hold = CallManager.instance.getBackgroundCall();
                boolean bothCalls;
                // bothCalls is true only when there is both an active and a background call; it is
                // stored on the presenter and decides the button labels and the merge behaviour.
                if (active != null && hold != null) {
                    bothCalls = true;
                } else {
                    bothCalls = false;
                }
                InCallPresenter.getInstance().hasActiveAndHeldCalls = bothCalls;
                TextView holdTextButton = (TextView) dialogView.findViewById(R.id.op_hold);
                holdTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InCallPresenter.getInstance().answerOnHold(answerAsAudio);
                        InCallActivity.this.dismissAcceptCallWhenVideoDialog();
                    }
                });
                TextView mergeTextButton = (TextView) dialogView.findViewById(R.id.op_merge);
                // The merge button is visible only when CallManager reports that the calls can be
                // merged.
                boolean showMergeOption = CallManager.instance.canMerge();
                Logger.i("InCallActivity", "showAcceptCallWhenVideoDialog showMergeOption: " + showMergeOption);
                mergeTextButton.setVisibility(showMergeOption ? View.VISIBLE : View.GONE);
                final boolean endActiveCall = bothCalls;
                mergeTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i("InCallActivity", "merge onClick");
                        // With both calls present, the presenter records a pending merge with the
                        // current active call's id and the active call captured when the dialog
                        // was built is disconnected. With a single call, the ringing call is
                        // answered on hold and the presenter records a pending hold-answer with
                        // the incoming call's id.
                        if (endActiveCall) {
                            InCallPresenter presenter = InCallPresenter.getInstance();
                            presenter.mergePending = true;
                            presenter.mergeHoldFlag = answerAsAudio;
                            Call2 activeCall = CallManager.instance.getActiveCall();
                            if (activeCall != null) {
                                presenter.mergeCallId = activeCall.id;
                            }
                            InCallPresenter.getInstance().disconnectCall(active);
                        } else {
                            InCallPresenter.getInstance().answerOnHold(answerAsAudio);
                            InCallPresenter presenter = InCallPresenter.getInstance();
                            presenter.answerHoldPending = true;
                            Call2 incomingCall = CallManager.instance.getIncomingCall();
                            if (incomingCall != null) {
                                presenter.answerHoldCallId = incomingCall.id;
                            }
                        }
                        InCallActivity.this.dismissAcceptCallWhenVideoDialog();
                    }
                });
                ((TextView) dialogView.findViewById(R.id.op_end_call)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The other call is disconnected first, and the ringing call is answered
                        // 300 ms later on a posted task.
                        InCallPresenter.getInstance().disconnectCall(secondary);
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InCallPresenter.getInstance().answerOnHold(answerAsAudio);
                            }
                        }, 300L);
                        InCallActivity.this.dismissAcceptCallWhenVideoDialog();
                    }
                });
                // With both calls present, the hold button reads "answer and end held call" and
                // the merge button reads "answer and end active call"; otherwise they read "hold"
                // and "merge".
                if (bothCalls) {
                    holdTextButton.setText(getString(R.string.op_answer_and_end_hold_call));
                    mergeTextButton.setText(getString(R.string.op_answer_and_end_active_call));
                } else {
                    holdTextButton.setText(getString(R.string.notification_on_hold));
                    mergeTextButton.setText(getString(R.string.incall_label_merge));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                // Cancelling closes the dialog and asks the presenter to re-read the call list.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InCallActivity.this.dismissAcceptCallWhenVideoDialog();
                        InCallPresenter.getInstance().onCallListChange(CallManager.instance);
                    }
                };
                builder.setOnCancelListener(cancelListener);
                acceptCallWhenVideoDialog = builder.create();
            }
            acceptCallWhenVideoDialog.setCanceledOnTouchOutside(false);
            acceptCallWhenVideoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            acceptCallWhenVideoDialog.show();
            acceptCallWhenVideo = true;
        }
    }

    public void refreshInCallFragment() {
        getInCallFragment();
    }

    public void showConferenceManager(boolean show) {
        if (show) {
            startActivity(new Intent(this, ManageConferenceActivity.class));
        }
    }

    /**
     * Adds the dialpad under the tag for the current host the first time, and later shows the
     * existing fragment and sets its user-visible hint again. The transaction runs at once so that
     * isDialpadVisible and the animation code find the view right away.
     */
    public final void showDialpadFragment() {
        FragmentManager fragmentManager = getDialpadFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = getDialpadFragment();
        Logger.i(this, "showDialpadFragment OPDialerDialpadFragment: " + fragment);
        if (fragment == null) {
            transaction.add(getDialpadContainerId(), new OPInCallDialpadFragment(),
                    isVideoDialpad ? "video_tag_dialpad_fragment" : "tag_dialpad_fragment");
        } else {
            transaction.show(fragment);
            fragment.setUserVisibleHint(true);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
        EventLogger logger = LoggingBindings.get(this);
        EventType eventType = EventType.INCALL_DIALPAD;
        logger.logScreenView();
        hideNavigationBarBackground();
    }

    /**
     * isVideoDialpad must be set before showDialpad, because every dialpad lookup reads it to
     * choose the video screen as host.
     */
    public void showDialpadForVideo(boolean animate) {
        isVideoDialpad = true;
        showDialpad(true, animate);
    }

    /**
     * Chooses and shows the single main screen. The answer screen is used for a ringing call, or
     * for a video upgrade request, unless the presenter's isAnswerVoice is set; otherwise the
     * video, RTT and in-call screens follow in that order. The hide and show helpers queue changes
     * in one transaction and report whether they changed anything, and the transaction is
     * committed only when at least one did.
     */
    public final void showMainInCallFragment() {
        Trace.beginSection("InCallActivity.showMainInCallFragment");
        if (!isVisible) {
            DebugLog.i("InCallActivity.showMainInCallFragment", "not visible yet/anymore");
            Trace.endSection();
            return;
        }
        // Prevents re-entry while a transaction is being built or committed.
        if (inShowMainFragment) {
            DebugLog.i("InCallActivity.showMainInCallFragment", "already in method, bailing");
            Trace.endSection();
            return;
        }
        boolean answerScreenAdded = true;
        inShowMainFragment = true;
        boolean isAnswerVoice = InCallPresenter.getInstance().isAnswerVoice;
        Logger.d(this, "isAnswerVoice: " + isAnswerVoice);
        Call2 incomingCall = CallManager.instance.getIncomingCall();
        UiState answerUi;
        // Answer UI priority: a ringing call first, then a call with a video upgrade request.
        // isAnswerVoice suppresses both.
        if (incomingCall != null && !isAnswerVoice) {
            DebugLog.i("InCallActivity.getShouldShowAnswerUi", "found incoming call");
            answerUi = new UiState(true, incomingCall);
        } else {
            Call2 upgradeCall = CallManager.instance.getVideoUpgradeRequestCall();
            if (upgradeCall != null && !isAnswerVoice) {
                DebugLog.i("InCallActivity.getShouldShowAnswerUi", "found video upgrade request");
                answerUi = new UiState(true, upgradeCall);
            } else {
                if (CallManager.instance.getFirstCall() == null) {
                    CallManager.instance.getBackgroundCall();
                }
                answerUi = new UiState(false, null);
            }
        }
        UiState videoUi = getShouldShowVideoUi();
        UiState rttUi = getShouldShowRttUi();
        DebugLog.i("InCallActivity.showMainInCallFragment",
                "shouldShowAnswerUi: %b, shouldShowRttUi: %b, shouldShowVideoUi: %b didShowAnswerScreen: %b, didShowInCallScreen: %b, didShowRttCallScreen: %b, didShowVideoCallScreen: %b",
                answerUi.shouldShow, rttUi.shouldShow, videoUi.shouldShow, didShowAnswerScreen,
                didShowInCallScreen, didShowRttCallScreen, didShowVideoCallScreen);
        // Rotation is allowed only while video UI applies.
        setAllowOrientationChange(videoUi.shouldShow);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean didChange;
        if (answerUi.shouldShow) {
            // The non-short-circuit | makes both hide helpers run, so every screen that needs
            // removing is queued even when the first one reports a change. The same holds for
            // every | below.
            boolean changed = hideInCallScreenFragment(transaction) | hideRttCallScreenFragment(transaction);
            if (videoUi.shouldShow) {
                changed |= showVideoCallScreenFragment(transaction, videoUi.call);
            }
            Call2 call = answerUi.call;
            // The labelled block lets a reusable answer fragment skip the add below with break.
            showAnswer:
            {
                // An answer screen that is already shown with no answer call adds nothing. In
                // every other case the call must be non-null, and the precondition fails if it is
                // not.
                if (!didShowAnswerScreen || call != null) {
                    Preconditions.checkArgument(call != null,
                            "didShowAnswerScreen was false but call was still null", new Object[0]);
                    boolean isVideoUpgradeRequest = call.hasReceivedVideoUpgradeRequest();
                    // An existing answer fragment is kept only when it has the same call id, the
                    // same video and upgrade flags, and has not yet been answered, rejected or
                    // timed out. Otherwise it is removed, and a new one is added in the same
                    // transaction.
                    if (didShowAnswerScreen) {
                        InCallCallback answerFragment = (InCallCallback) getAnswerScreen();
                        if (answerFragment.getCallId().equals(call.id)
                                && answerFragment.isVideoCall() == call.isVideoCall()
                                && answerFragment.isVideoUpgradeRequest() == isVideoUpgradeRequest
                                && !answerFragment.hasAnsweredOrRejected()) {
                            DebugLog.v("InCallActivity.showAnswerScreenFragment",
                                    "answer fragment exists for same call and has NOT been accepted/rejected/timed out");
                            answerScreenAdded = false;
                            break showAnswer;
                        }
                        if (answerFragment.hasAnsweredOrRejected()) {
                            DebugLog.i("InCallActivity.showAnswerScreenFragment",
                                    "answer fragment exists but has been accepted/rejected and timed out");
                        } else {
                            DebugLog.i("InCallActivity.showAnswerScreenFragment",
                                    "answer fragment exists but arguments do not match");
                        }
                        hideAnswerScreenFragment(transaction);
                    }
                    String callId = call.id;
                    boolean isRttCall = call.isRttCall();
                    boolean isVideoCall = call.isVideoCall();
                    boolean isSelfManagedCamera = call.getVideoTech().isSelfManagedCamera();
                    boolean allowAnswerAndRelease;
                    // Answer-and-release is offered only with an active call, on a non-CDMA phone,
                    // for an audio call without an upgrade request, and when the config flag
                    // allows it; the flag defaults to true. For example, an incoming audio call
                    // during an active GSM call gives true.
                    if (CallManager.instance.getActiveCall() == null) {
                        DebugLog.i("InCallActivity.shouldAllowAnswerAndRelease", "no active call");
                        allowAnswerAndRelease = false;
                    } else if (getSystemService(TelephonyManager.class).getPhoneType()
                            == TelephonyManager.PHONE_TYPE_CDMA) {
                        DebugLog.i("InCallActivity.shouldAllowAnswerAndRelease", "PHONE_TYPE_CDMA not supported");
                        allowAnswerAndRelease = false;
                    } else if (!call.isVideoCall() && !call.hasReceivedVideoUpgradeRequest()) {
                        if (ThreadUtils.getConfigProvider(this).getBoolean("answer_and_release_enabled", true)) {
                            allowAnswerAndRelease = true;
                        } else {
                            DebugLog.i("InCallActivity.shouldAllowAnswerAndRelease", "disabled by config");
                            allowAnswerAndRelease = false;
                        }
                    } else {
                        DebugLog.i("InCallActivity.shouldAllowAnswerAndRelease", "video call");
                        allowAnswerAndRelease = false;
                    }
                    InCallCallback answerFragment = InCallCallback.newInstance(callId, isRttCall, isVideoCall,
                            isVideoUpgradeRequest, isSelfManagedCamera, allowAnswerAndRelease,
                            CallManager.instance.getBackgroundCall() != null);
                    transaction.add(R.id.main, answerFragment, "tag_answer_screen");
                    EventLogger logger = LoggingBindings.get(this);
                    EventType eventType = EventType.INCOMING_CALL;
                    logger.logScreenView();
                    didShowAnswerScreen = true;
                    // Audio answer screens get a transparent navigation bar with contrast; video
                    // calls and upgrade requests get one without contrast.
                    if (!answerFragment.isVideoCall() && !answerFragment.isVideoUpgradeRequest()) {
                        NavigationBarHelper.getInstance().applyTransparentNavBar(this);
                    } else {
                        NavigationBarHelper.getInstance().applyTransparentNavBarNoContrast(this);
                    }
                } else {
                    answerScreenAdded = false;
                }
            }
            didChange = answerScreenAdded | changed;
        } else {
            boolean changed;
            boolean lastChanged;
            // Without answer UI the choice is video, then RTT, then the in-call screen, and the
            // answer screen is removed in each case.
            if (videoUi.shouldShow) {
                changed = hideInCallScreenFragment(transaction) | showVideoCallScreenFragment(transaction, videoUi.call)
                        | hideRttCallScreenFragment(transaction);
                lastChanged = hideAnswerScreenFragment(transaction);
            } else if (rttUi.shouldShow) {
                changed = hideInCallScreenFragment(transaction) | hideVideoCallScreenFragment(transaction)
                        | hideAnswerScreenFragment(transaction);
                lastChanged = showRttCallScreenFragment(transaction, rttUi.call);
            } else {
                Logger.i("InCallActivity", "CallList.getInstance().getCallCount(): " + CallManager.instance.getCallCount()
                        + " getDisconnectingCall(): " + CallManager.instance.getDisconnectingCall()
                        + " getDisconnectedCall(): " + CallManager.instance.getDisconnectedCall());
                // A single call that is disconnecting or disconnected does not bring the in-call screen back
                changed = (CallManager.instance.getCallCount() == 1
                        && (CallManager.instance.getDisconnectingCall() != null
                        || CallManager.instance.getDisconnectedCall() != null) ? false
                        : showInCallScreenFragment(transaction))
                        | hideVideoCallScreenFragment(transaction) | hideRttCallScreenFragment(transaction);
                lastChanged = hideAnswerScreenFragment(transaction);
            }
            didChange = changed | lastChanged;
        }
        // commitNow applies the transaction before returning, so callers can look the new
        // fragments up by tag straight away.
        if (didChange) {
            Trace.beginSection("InCallActivity.commitTransaction");
            transaction.commitNow();
            Trace.endSection();
            EventLogger logger = LoggingBindings.get(this);
            EventType eventType = EventType.INCALL;
            logger.logScreenView();
        }
        inShowMainFragment = false;
        Trace.endSection();
    }

    /**
     * Switches between the RTT screen and the in-call screen. When displayMallDialpad is true the
     * in-call screen is always chosen, even for an RTT call. Like showMainInCallFragment, it needs
     * the activity to be visible, uses the same re-entrancy guard and commits only when a helper
     * reports a change.
     */
    public void switchToRttScreen(boolean displayMallDialpad) {
        Trace.beginSection("InCallActivity.switchToRttScreen");
        if (!isVisible) {
            DebugLog.i("InCallActivity.switchToRttScreen", "not visible yet/anymore");
            Trace.endSection();
            return;
        }
        if (inShowMainFragment) {
            DebugLog.i("InCallActivity.switchToRttScreen", "already in method, bailing");
            Trace.endSection();
            return;
        }
        inShowMainFragment = true;
        UiState rttUi = getShouldShowRttUi();
        UiState videoUi = getShouldShowVideoUi();
        DebugLog.i("InCallActivity.switchToRttScreen", "shouldShowRttUi: %b, didShowRttCallScreen: %b, ",
                rttUi.shouldShow, didShowRttCallScreen);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When displayMallDialpad is false and video UI applies, the video-screen steps are queued
        // first; the branch below then adds its own steps to the same transaction, and the return
        // values of these steps do not count toward the commit decision.
        if (!displayMallDialpad && videoUi.shouldShow) {
            hideInCallScreenFragment(transaction);
            showVideoCallScreenFragment(transaction, videoUi.call);
            hideRttCallScreenFragment(transaction);
            hideAnswerScreenFragment(transaction);
        }
        boolean changed;
        boolean lastChanged;
        if (!displayMallDialpad && rttUi.shouldShow) {
            changed = hideInCallScreenFragment(transaction) | hideVideoCallScreenFragment(transaction)
                    | hideAnswerScreenFragment(transaction);
            lastChanged = showRttCallScreenFragment(transaction, rttUi.call);
        } else {
            changed = showInCallScreenFragment(transaction) | hideVideoCallScreenFragment(transaction)
                    | hideRttCallScreenFragment(transaction);
            lastChanged = hideAnswerScreenFragment(transaction);
        }
        if (changed | lastChanged) {
            Trace.beginSection("InCallActivity.commitTransaction");
            transaction.commitNow();
            Trace.endSection();
            EventLogger logger = LoggingBindings.get(this);
            EventType eventType = EventType.INCALL;
            logger.logScreenView();
        }
        inShowMainFragment = false;
        Trace.endSection();
    }

    /**
     * Fills the in-call screen's primary card from the values that queryContactsInfo stored in
     * RapidDisplayManager, before the real call has details. It does nothing while a call is
     * ringing. If the in-call screen is not there yet, pending add-call runnables are run instead.
     */
    public final void showRapidDisplay() {
        Logger.d(this, "showRapidDisplay");
        if (CallManager.instance.getIncomingCall() != null) {
            return;
        }
        int numberType = RapidDisplayManager.numberType;
        boolean showName = true;
        // numberType as published by queryContactsInfo: 3 is a contact found in the lookup, 2 is
        // an emergency number and 1 is voicemail.
        boolean isLocalContact = numberType == 3;
        boolean isEmergency = RapidDisplayManager.numberType == 2;
        boolean isVoiceMail = RapidDisplayManager.numberType == 1;
        String number = RapidDisplayManager.number;
        // Voicemail shows no separate number line.
        if (isVoiceMail) {
            number = null;
        }
        String name = RapidDisplayManager.name;
        boolean nameIsNumber;
        String numberTag;
        String company;
        // Without a looked-up name, the live call's name is used and showName stays true; failing
        // that, the name of a special number is used, or else the number itself stands as the name
        // with the number line cleared. A looked-up name brings its company and tag, with showName
        // false. So showName is true only when the name comes from the live call.
        if (name == null) {
            Call2 call = CallManager.instance.getFirstCall();
            if (call != null && !TextUtils.isEmpty(call.getName())) {
                name = call.getName();
                nameIsNumber = false;
            } else {
                if (NumberUtils.isSpecialNumber(number)) {
                    name = NumberUtils.getSpecialNumberName(number);
                    nameIsNumber = false;
                } else {
                    name = RapidDisplayManager.number;
                    number = null;
                    nameIsNumber = true;
                }
                showName = false;
            }
            company = null;
            numberTag = null;
        } else {
            company = RapidDisplayManager.company;
            numberTag = RapidDisplayManager.numberTag;
            nameIsNumber = false;
            showName = false;
        }
        YuloreInfoLoader.YuloreInfo yuloreInfo = RapidDisplayManager.callInfo;
        // Info that carries a name or a type means the card is not showing just a number.
        if (yuloreInfo != null && (!TextUtils.isEmpty(yuloreInfo.name) || !TextUtils.isEmpty(yuloreInfo.type))) {
            nameIsNumber = false;
        }
        Drawable photo = RapidDisplayManager.photo;
        Drawable avatar = RapidDisplayManager.avatar;
        Drawable horizontalImage = RapidDisplayManager.horizontalImage;
        Drawable background = RapidDisplayManager.background;
        String extraText = RapidDisplayManager.extraText;
        // Every value is copied to a local before RapidDisplayManager.clearContactInfo() runs.
        RapidDisplayManager.clearContactInfo();
        Logger.d(this, "isRapidDialLocked: " + RapidDisplayManager.dialLocked);
        InCallView inCallScreen = getInCallScreen();
        Logger.d(this, "inCallScreen: " + inCallScreen);
        if (inCallScreen != null) {
            NumberInfoValue.Builder builder = new NumberInfoValue.Builder();
            builder.contactPhotoUri = null;
            builder.avatar = avatar;
            builder.horizontalImage = horizontalImage;
            builder.background = background;
            builder.extraText = extraText;
            builder.number = number;
            builder.name = name;
            builder.numberTag = numberTag;
            builder.setNameIsNumber(nameIsNumber);
            builder.photo = photo;
            builder.setPhotoType(0);
            builder.setIsSipCall(false);
            builder.setIsContactPhotoShown(false);
            builder.setIsWorkCall(false);
            builder.setIsSpam(false);
            builder.setIsLocalContact(isLocalContact);
            builder.setAnsweringDisconnectsOngoingCall(false);
            builder.setIsRttCall(false);
            builder.setShowInCallButtonGrid(true);
            builder.setNumberPresentation(-1);
            builder.setIsRapidDisplay(true);
            builder.setIsQuickAnswer(false);
            builder.setShowName(showName);
            builder.setIsEmergencyCall(isEmergency);
            builder.setShouldShowLocation(RapidDisplayManager.showLocation);
            builder.yuloreInfo = yuloreInfo;
            builder.setLocation("");
            builder.company = company;
            builder.setIsVoiceMailNumber(false);
            // The built card is also kept in RapidDisplayManager.lastPrimaryInfo.
            inCallScreen.setPrimary(RapidDisplayManager.lastPrimaryInfo = builder.build());
        } else {
            InCallAnimator animator = InCallAnimator.getInstance();
            // A single pending add-call runnable runs only while the presenter holds an activity
            // reference; with more than one, each is passed to InCallAnimator.runPending.
            if (animator.pendingAddCallRunnables.size() == 1) {
                Pair pair = animator.pendingAddCallRunnables.get(0);
                Logger.e("InCallAnimator", "checkToRunAddCallRunnable: " + (String) pair.first);
                if (InCallPresenter.getInstance().inCallActivityRef != null) {
                    ((Runnable) pair.second).run();
                }
            } else if (animator.pendingAddCallRunnables.size() > 1) {
                animator.pendingAddCallRunnables.forEach(InCallAnimator::runPending);
            }
        }
    }

    /**
     * Shows a bottom sheet for upgrading the current call to video: a two-way video item, a
     * one-way item and a decline item. Like the incoming-request sheet, it is built only when none
     * exists, and sentVideoUpgradeRequest records that it should be showing so onResume can replay
     * it.
     */
    public void showSentVideoUpgradeRequestDialog() {
        Logger.d(this, "showSentVideoUpgradeRequestDialog  mSentVideoUpgradeRequestDialog"
                + sentVideoUpgradeRequestDialog);
        if (sentVideoUpgradeRequestDialog == null) {
            sentVideoUpgradeRequestDialog = new OpBottomSheetDialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.op_sent_video_upgrade_request_dialog_view, null);
            OPBottomSheetDialogViewItem videoCall = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_video_call);
            OPBottomSheetDialogViewItem showMe = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_show_me);
            LinearLayout decline = (OPBottomSheetDialogViewItem) dialogView.findViewById(R.id.op_decline);
            videoCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter presenter = InCallPresenter.getInstance();
                    InCallActivity activity = InCallActivity.this;
                    // With no call list on the presenter, the error is logged and no upgrade is
                    // sent; the sheet closes either way.
                    if (presenter.callList == null) {
                        InCallErrors.logMissingCallList();
                    } else {
                        Call2 call = CallManager.instance.getActiveOrBackgroundCall();
                        if (call != null && call.getVideoTech() != null) {
                            call.getVideoTech().upgradeToVideo(activity);
                        }
                    }
                    InCallActivity.this.dismissSentVideoUpgradeRequestDialog();
                }
            });
            showMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter presenter = InCallPresenter.getInstance();
                    InCallActivity activity = InCallActivity.this;
                    if (presenter.callList == null) {
                        InCallErrors.logMissingCallList();
                    } else {
                        Call2 call = CallManager.instance.getActiveOrBackgroundCall();
                        if (call != null && call.getVideoTech() != null) {
                            call.getVideoTech().upgradeToOneWayVideo(activity);
                        }
                    }
                    InCallActivity.this.dismissSentVideoUpgradeRequestDialog();
                }
            });
            decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InCallPresenter.getInstance().cancelVideoUpgrade(InCallActivity.this);
                    InCallActivity.this.refreshInCallFragment();
                    InCallActivity.this.dismissSentVideoUpgradeRequestDialog();
                }
            });
            // isUsvMode chooses different icons and a different label for the one-way item.
            if (DialerDataCache.isUsvMode) {
                videoCall.setDrawable(getResources().getDrawable(R.drawable.op_ic_bottom_item_video_verizon));
                showMe.setDrawable(getResources().getDrawable(R.drawable.op_ic_bottom_item_show_me_verizon));
                showMe.setText(getString(R.string.op_one_way_upgrade));
            } else {
                videoCall.setDrawable(getResources().getDrawable(R.drawable.op_ic_bottom_item_video));
                showMe.setDrawable(getResources().getDrawable(R.drawable.op_ic_bottom_item_show_me));
                showMe.setText(getString(R.string.op_show_me));
            }
            sentVideoUpgradeRequestDialog.setContentView(dialogView);
            // Cancelling the sheet counts as declining: the upgrade is cancelled and the in-call
            // fragment is refreshed.
            sentVideoUpgradeRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    InCallPresenter.getInstance().cancelVideoUpgrade(InCallActivity.this);
                    InCallActivity.this.refreshInCallFragment();
                    InCallActivity.this.dismissSentVideoUpgradeRequestDialog();
                }
            });
            sentVideoUpgradeRequestDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            sentVideoUpgradeRequestDialog.show();
        }
        sentVideoUpgradeRequest = true;
    }

    /**
     * setIntent makes the new intent the one getIntent returns, which onDestroy and onResume read
     * later; it is resolved with fromOnCreate false, so the application is marked visible at once.
     */
    public void handleNewIntent(Intent intent, boolean fromNewIntent) {
        Logger.d(this, "onNewIntent");
        this.fromNewIntent = fromNewIntent;
        setIntent(intent);
        internalResolveIntent(intent, false);
    }

    /**
     * Returns true whenever the RTT screen was marked shown, even when no fragment is found to
     * remove, and the flag is cleared in that case as well.
     */
    public final boolean hideRttCallScreenFragment(FragmentTransaction transaction) {
        if (!didShowRttCallScreen) {
            return false;
        }
        RttStream rttCallScreen = (RttStream) getSupportFragmentManager().findFragmentByTag("tag_rtt_call_screen");
        if (rttCallScreen != null) {
            transaction.remove((RttChatFragment) rttCallScreen);
        }
        didShowRttCallScreen = false;
        return true;
    }

    /**
     * Same contract as hideRttCallScreenFragment: the result reports that the flag changed, not
     * that a fragment was found.
     */
    public final boolean hideVideoCallScreenFragment(FragmentTransaction transaction) {
        if (!didShowVideoCallScreen) {
            return false;
        }
        VideoCallView videoCallScreen = getVideoCallScreen();
        if (videoCallScreen != null) {
            transaction.remove(videoCallScreen.getFragment());
        }
        didShowVideoCallScreen = false;
        return true;
    }

    /**
     * Adding is skipped when the flag already says the screen is shown, so calling this again
     * never adds a second copy.
     */
    public final boolean showInCallScreenFragment(FragmentTransaction transaction) {
        if (didShowInCallScreen) {
            return false;
        }
        transaction.add(R.id.main, new InCallFragment(), "tag_in_call_screen");
        EventLogger logger = LoggingBindings.get(this);
        EventType eventType = EventType.INCALL;
        logger.logScreenView();
        didShowInCallScreen = true;
        NavigationBarHelper.getInstance().applyTransparentNavBar(this);
        return true;
    }

    /**
     * Shown only in isUsvMode, and at most once per call.
     */
    public void showLteToWifiHandoverToast(Call2 call) {
        if (DialerDataCache.isUsvMode) {
            if (call.hasShownLteToWifiToast) {
                return;
            }
            Toast.makeText(this, R.string.video_call_lte_to_wifi_handover_toast, Toast.LENGTH_LONG).show();
            call.hasShownLteToWifiToast = true;
        }
    }

    /**
     * Toggling FLAG_DISMISS_KEYGUARD only on a change avoids repeated window updates; a new
     * outgoing call from internalResolveIntent sets it.
     */
    public void setDismissKeyguard(boolean dismiss) {
        if (dismissKeyguard == dismiss) {
            return;
        }
        Logger.d(this, "dismiss: " + dismiss + " ,dismissKeyguard: " + dismissKeyguard);
        dismissKeyguard = dismiss;
        if (dismiss) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Opens or closes the dialpad, with or without animation. A close request is ignored while a
     * slide-out is already running. The host screen and the presenter's dialpad listener are told
     * about the change, and any pending dialpadMode is cleared. Nothing happens when the dialpad
     * is already in the requested state or its host screen is missing.
     */
    public void showDialpad(boolean show, boolean animate) {
        Logger.d(this, "showDialpad : " + show + ", isDialpadVisible : " + isDialpadVisible()
                + ", isSlideOuting : " + isSlideOutInProgress);
        if (!show) {
            if (isSlideOutInProgress) {
                return;
            }
            isSlideOutInProgress = true;
        } else {
            isSlideOutInProgress = false;
        }
        // A request that matches the current state changes nothing.
        if (show == isDialpadVisible()) {
            return;
        }
        if (getDialpadFragmentManager() == null) {
            DebugLog.i("InCallActivity.showDialpadFragment", "Unable to obtain a FragmentManager");
            return;
        }
        Logger.d(this, "animate : " + animate);
        // The host screen is told before the fragment changes, so it can adjust its own layout.
        if (isVideoDialpad) {
            if (getVideoCallScreen() != null) {
                getVideoCallScreen().onInCallScreenDialpadVisibilityChange(show);
            }
        } else if (getInCallScreen() != null) {
            getInCallScreen().onInCallScreenDialpadVisibilityChange(show);
        }
        // Without animation the fragment changes right away and the slide-out flag is cleared. The
        // dialpad's sliding content is then reset, so the next show starts from its default
        // position.
        if (!animate) {
            if (show) {
                showDialpadFragment();
            } else {
                hideDialpadFragment();
                isSlideOutInProgress = false;
                if (getDialpadFragment() != null) {
                    DialpadSlidingView slidingView = getDialpadFragment().slidingContainer;
                    if (slidingView != null) {
                        slidingView.resetSlidingContent();
                    }
                }
            }
        } else {
            // An animated show adds or shows the fragment and then plays the dialpad view's own
            // entrance together with the slide-in. An animated hide only starts the slide-out; the
            // fragment is hidden in the animation's end listener set up in onCreate.
            if (show) {
                showDialpadFragment();
                ((DialpadView) getDialpadFragment().getView().findViewById(R.id.dialpad_view)).animateShow();
            }
            getDialpadFragment().getView().startAnimation(show ? slideInAnimation : slideOutAnimation);
        }
        DialpadListener listener = InCallPresenter.getInstance().dialpadListener;
        if (listener != null) {
            listener.onDialpadVisibilityChanged(show);
        }
        dialpadMode = 1;
    }

    /**
     * The number is formatted into the received or sent error string with Locale.US, so
     * locale-specific digit formatting does not change it. Any failure to build or show the dialog
     * is logged.
     */
    public void showVideoUpgradeErrorDialog(String number, boolean received) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = String.format(Locale.US,
                    received ? getString(R.string.video_upgrade_request_error)
                            : getString(R.string.video_upgrade_request_sent_error), number);
            builder.setTitle(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
        } catch (Exception e) {
            Logger.i(this, "e: " + e);
        }
    }

    public void hideDialpad(boolean animate) {
        showDialpad(false, animate);
    }

    @Override
    public VideoCallPresenterBase createVideoCallPresenter(VideoCallView videoCallView) {
        Call2 call = CallManager.instance.getCallById(videoCallView.getCallId());
        if (call != null && call.getVideoTech().hasCustomUi()) {
            return call.getVideoTech().createVideoCallPresenter(this, videoCallView);
        }
        return new VideoCallPresenter();
    }

    @Override
    public AudioRoutePresenter createAudioRoutePresenter() {
        return new OPCallButtonPresenter(this);
    }

    public static void runShowRapidDisplay(InCallActivity activity) {
        activity.showRapidDisplay();
    }

    public static void runQueryContactsInfo(InCallActivity activity, String number) {
        activity.queryContactsInfo(number);
    }

    /**
     * Builds the launch intent. The show_dialpad extra is added only when it is true, so
     * internalResolveIntent sees that extra only on requests to show the dialpad; the other two
     * extras are always present.
     */
    public static Intent getIntent(Context context, boolean showDialpad, boolean newOutgoingCall,
            boolean isForFullScreen) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(context, InCallActivity.class);
        if (showDialpad) {
            intent.putExtra("InCallActivity.show_dialpad", true);
        }
        intent.putExtra("InCallActivity.new_outgoing_call", newOutgoingCall);
        intent.putExtra("InCallActivity.for_full_screen_intent", isForFullScreen);
        return intent;
    }

    /**
     * Acts only on ACTION_MAIN or the custom main action. It queues dialpad and dialog requests
     * from extras, disconnects a new outgoing call that has no valid account, and shows the
     * account picker for a call waiting for an account. Otherwise it shows the main fragment and,
     * for the custom action, starts rapid display.
     */
    public final void internalResolveIntent(Intent intent, boolean fromOnCreate) {
        Logger.i(this, "internalResolveIntent Action: " + intent.getAction());
        if (!Intent.ACTION_MAIN.equals(intent.getAction())
                && !"com.ixlalor.incallui.main".equals(intent.getAction())) {
            return;
        }
        // true becomes mode 2 and also takes a state-8 active-or-background call out of hold;
        // false becomes mode 1, which means no pending request. Either way the dialpad request is
        // marked as coming from the intent.
        if (intent.hasExtra("InCallActivity.show_dialpad")) {
            dialpadMode = intent.getBooleanExtra("InCallActivity.show_dialpad", false) ? 2 : 1;
            dialpadPending = true;
            if (dialpadMode == 2) {
                Call2 call = CallManager.instance.getActiveOrBackgroundCall();
                if (call != null && call.getState() == 8) {
                    call.unhold();
                }
            }
        }
        Call2 outgoingCall = CallManager.instance.getOutgoingCall();
        if (outgoingCall == null) {
            outgoingCall = CallManager.instance.getPendingOutgoingCall();
        }
        // The new-outgoing-call extra is one-shot: it is removed so resolving the same intent
        // again does not repeat the account check or the keyguard dismissal.
        if (intent.getBooleanExtra("InCallActivity.new_outgoing_call", false)) {
            intent.removeExtra("InCallActivity.new_outgoing_call");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && InCallPresenter.isCallWithNoValidAccounts(outgoingCall)) {
                DebugLog.i("InCallActivity.internalResolveIntent", "Call with no valid accounts, disconnecting");
                outgoingCall.disconnect();
            }
            setDismissKeyguard(true);
        }
        Call2 waitingCall = CallManager.instance.getWaitingForAccountCall();
        boolean showAccountDialog;
        // The account picker is needed only while a call waits for an account. A ringing call wins
        // over it: the picker is dismissed and the waiting call is disconnected.
        if (waitingCall == null) {
            dismissSelectPhoneAccountDialog();
            showAccountDialog = false;
        } else if (CallManager.instance.getIncomingCall() == null) {
            boolean isMaybeVoiceMail;
            // A voicemail handle scheme or the call's voicemail flag marks a voicemail call, which
            // skips the contact lookup below.
            if (waitingCall.getHandle() != null && "voicemail".equals(waitingCall.getHandle().getScheme())
                    || waitingCall.isVoicemailCall) {
                isMaybeVoiceMail = true;
            } else {
                isMaybeVoiceMail = false;
            }
            StringUtils2.logFlag("isMaybeVoiceMail: ", isMaybeVoiceMail, "InCallActivity");
            Bundle extras = waitingCall.getIntentExtras();
            // The selectable accounts come from the call's intent extras, or an empty list when
            // there are none.
            ArrayList accounts = extras == null ? new ArrayList<>()
                    : extras.getParcelableArrayList("selectPhoneAccountAccounts");
            DialogFragment dialogFragment = (SelectPhoneAccountDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("tag_select_account_fragment");
            boolean canSetDefault = extras != null
                    && extras.getBoolean("oneplus_call_contacts_from_mms", false);
            Logger.d(this, "showPhoneAccountSelectionDialog dialogFragment: " + dialogFragment
                    + ", canSetDefaultForSpecifiedContacts = " + canSetDefault);
            NavigationBarHelper.getInstance().applyTransparentNavBar(this);
            // A new picker is shown when none is added. One that is added but not showing is
            // replaced, and a failure while showing the replacement is logged.
            if (dialogFragment == null) {
                DialogFragment newDialogFragment = SelectPhoneAccountDialogFragment.newInstance(
                        R.string.oneplus_preferred_account_dialog_title, false, canSetDefault, 0, accounts,
                        phoneAccountSelectListener, waitingCall.id, null);
                newDialogFragment.show(getSupportFragmentManager(), "tag_select_account_fragment");
                Logger.d(this, "show dialogFragment: " + newDialogFragment);
            } else {
                Dialog dialog = dialogFragment.getDialog();
                if (dialog == null || !dialog.isShowing()) {
                    Logger.d(this, "internalResolveIntent dialog is null or not showing");
                    dismissSelectPhoneAccountDialog();
                    try {
                        SelectPhoneAccountDialogFragment.newInstance(R.string.oneplus_preferred_account_dialog_title,
                                false, canSetDefault, 0, accounts, phoneAccountSelectListener, waitingCall.id,
                                null).show(getSupportFragmentManager(), "tag_select_account_fragment");
                    } catch (Exception e) {
                        Logger.e(this, "dialogFragment show Exception " + e);
                    }
                }
            }
            // executePendingTransactions first makes sure the picker fragment is added before the
            // contact lookup's callback can come back.
            if (!isMaybeVoiceMail) {
                getSupportFragmentManager().executePendingTransactions();
                CallList.getInstance(this).findInfo(waitingCall, false, new WaitingCallInfoCallback(this));
            }
            showAccountDialog = true;
        } else {
            dismissSelectPhoneAccountDialog();
            waitingCall.disconnect();
            showAccountDialog = false;
        }
        if (showAccountDialog) {
            hideMainInCallFragment();
        } else {
            // From onCreate the window has no focus yet, so marking the application visible waits
            // for onWindowFocusChanged.
            if (fromOnCreate) {
                needsFocusRefresh = true;
            } else {
                ((CacheApplication) getApplication()).setActivityVisible(true);
            }
            showMainInCallFragment();
            String action = intent.getAction();
            // The custom action starts rapid display: the display state is reset and locked,
            // filled from the intent extras, and a background task is started to look up the
            // number. The intent is then replaced with a copy that uses ACTION_MAIN, so resolving
            // getIntent() again does not restart rapid display.
            if (action != null && "com.ixlalor.incallui.main".equals(action)) {
                Logger.i("InCallActivity", "InCallActivity.updateRapidDisplay");
                RapidDisplayManager.reset();
                RapidDisplayManager.isActive = true;
                Logger.v("OPRapidDisplayManager", "enableRapidDialLock");
                RapidDisplayManager.dialLocked = true;
                RapidDisplayManager.number = intent.getStringExtra("call_number");
                RapidDisplayManager.setSlotIndex(intent.getIntExtra("op_outgoing_call_slot_id", -1));
                RapidDisplayManager.setAudioSupport(intent.getIntExtra("op_outgoing_call_audio_support", 0));
                RapidDisplayManager.setAudioRoute(intent.getIntExtra("op_outgoing_call_audio_route", 0));
                RapidDisplayManager.phoneAccount =
                        (PhoneAccountHandle) intent.getParcelableExtra("op_phone_account_handle");
                RapidDisplayManager.outgoingCallType = intent.getIntExtra("op_outgoing_call_type", 0);
                // The audio route from the intent is applied only when there is no active or
                // background call to decide it.
                if (CallManager.instance.getActiveOrBackgroundCall() == null) {
                    AudioRouteType.instance.updateAudioRoute(RapidDisplayManager.audioRoute,
                            RapidDisplayManager.supportedAudioRoutes);
                }
                RapidDisplayManager.setShowLocation(intent.getBooleanExtra("showlocation", false));
                String number = RapidDisplayManager.number;
                if (number != null) {
                    BackgroundTask task = new RapidQueryTask(this, number);
                    task.name = "task_rapid_query_contacts_info";
                    task.start();
                }
                setIntent(opGetIntent(this, intent));
            } else {
                RapidDisplayManager.isActive = false;
                RapidDisplayManager.clearRapidDisplay();
            }
        }
        // Each dialog request extra sets its flag only when present; onResume shows the dialog,
        // and onDestroy removes the two extras it knows about.
        if (intent.hasExtra("InCallActivity.decline_by_msg")) {
            declineByMessage = intent.getBooleanExtra("InCallActivity.decline_by_msg", false);
            Logger.i(this, "- internalResolveIntent: DECLINE_BY_MSG_EXTRA: " + declineByMessage);
        }
        if (intent.hasExtra("InCallActivity.Upgrade_to_video_msg")) {
            showUpgradeToVideo = intent.getBooleanExtra("InCallActivity.Upgrade_to_video_msg", false);
            Logger.i(this, "- internalResolveIntent: UPGRADE_TO_VIDEO_EXTRA: " + showUpgradeToVideo);
        }
        if (intent.hasExtra("InCallActivity.sent_video_upgrade_request_msg")) {
            sentVideoUpgradeRequest = intent.getBooleanExtra("InCallActivity.sent_video_upgrade_request_msg", false);
            Logger.i(this, "- internalResolveIntent: SENT_VIDEO_UPGRADE_REQUEST_EXTRA: " + sentVideoUpgradeRequest);
        }
        if (intent.hasExtra("InCallActivity.accept_call_when_video_msg")) {
            acceptCallWhenVideo = intent.getBooleanExtra("InCallActivity.accept_call_when_video_msg", false);
            if (intent.hasExtra("answerVideoAsAudio")) {
                answerVideoAsAudio = intent.getBooleanExtra("answerVideoAsAudio", false);
            }
            Logger.i(this,
                    "- internalResolveIntent: ACCEPT_CALL_WHEN_VIDEO_EXTRA: InCallActivity.accept_call_when_video_msg");
        }
    }

    /**
     * Same contract as the other hide helpers: the result reports a change of the flag, not the
     * removal of a fragment.
     */
    public final boolean hideInCallScreenFragment(FragmentTransaction transaction) {
        if (!didShowInCallScreen) {
            return false;
        }
        InCallView inCallScreen = getInCallScreen();
        if (inCallScreen != null) {
            transaction.remove(inCallScreen.getInCallScreenFragment());
        }
        didShowInCallScreen = false;
        return true;
    }

    /**
     * An existing video screen for the same call is kept and reports no change; one for another
     * call is removed and replaced in the same transaction.
     */
    public final boolean showVideoCallScreenFragment(FragmentTransaction transaction, Call2 call) {
        if (didShowVideoCallScreen) {
            if (getVideoCallScreen().getCallId().equals(call.id)) {
                return false;
            }
            DebugLog.i("InCallActivity.showVideoCallScreenFragment",
                    "video call fragment exists but arguments do not match");
            hideVideoCallScreenFragment(transaction);
        }
        DebugLog.i("InCallActivity.showVideoCallScreenFragment", "call: %s", call);
        String callId = call.id;
        transaction.add(R.id.main, (call.getVideoTech().hasCustomUi() ? VideoCallFragment.newInstance(callId)
                        : VideoCallFragment.newInstance(callId)).getFragment(),
                "tag_video_call_screen");
        EventLogger logger = LoggingBindings.get(this);
        EventType eventType = EventType.INCALL;
        logger.logScreenView();
        didShowVideoCallScreen = true;
        NavigationBarHelper.getInstance().applyTransparentNavBarNoContrast(this);
        return true;
    }

    /**
     * When not visible, the request is stored, and onResume shows it once the activity is visible
     * again.
     */
    public void showPostCharWaitDialog(String callId, String chars) {
        if (isVisible) {
            new PostDialPauseDialog(callId, chars).show(getSupportFragmentManager(), "tag_post_char_dialog_fragment");
            pendingPostCharDialog = false;
            pendingTitle = null;
            pendingMessage = null;
        } else {
            pendingPostCharDialog = true;
            pendingTitle = callId;
            pendingMessage = chars;
        }
    }

    /**
     * Shows the disconnect cause's dialog only when it has one and the activity is not finishing.
     * While not visible, the cause's toast message is shown instead. A dialog is shown only when
     * no tracked dialog is up, and dismissing it releases the dialog handle, tells the dialog
     * tracker and ends all calls and dialogs.
     */
    public void showDisconnectedCallDialog(DisconnectCause disconnectCause) {
        DebugLog.v("InCallActivity.showDialogOrToastForDisconnectedCall", "disconnect cause: %s", disconnectCause);
        if (disconnectCause.dialog != null && !isFinishing()) {
            if (!isVisibleNow()) {
                Toast.makeText(getApplicationContext(), disconnectCause.toastMessage, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Logger.d(this, "errorDialog: " + currentDialog);
                if (currentDialog == null) {
                    CallDialogTracker.getInstance().onDialogShown(this);
                    currentDialog = disconnectCause.dialog;
                    pendingDialogCallback = InCallPresenter.getInstance().createDialogHandle("showErrorDialog");
                    disconnectCause.dialog.setOnDismissListener(di -> {
                        ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
                        CallDialogTracker.getInstance().onDialogDismissed(this);
                        endAllCallsAndDialogs();
                    });
                    disconnectCause.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    disconnectCause.dialog.show();
                }
            } catch (Exception e) {
                Logger.e(this, "e: " + e);
            }
        }
    }

    /**
     * Same contract as the other hide helpers; it also logs the flag before acting.
     */
    public final boolean hideAnswerScreenFragment(FragmentTransaction transaction) {
        Logger.d(this, "didShowAnswerScreen : " + didShowAnswerScreen);
        if (!didShowAnswerScreen) {
            return false;
        }
        AnswerScreen answerScreen = getAnswerScreen();
        if (answerScreen != null) {
            transaction.remove((InCallCallback) answerScreen);
        }
        didShowAnswerScreen = false;
        return true;
    }

    /**
     * Adds the RTT screen for a call. If it is already shown, a different call id is only logged
     * and nothing changes. In isUsvMode the first RTT call, while a state-3 call exists and the
     * global RTT operation mode setting is 0, also shows a one-time notice and stores that it was
     * shown. The root view's bottom padding is removed.
     */
    public final boolean showRttCallScreenFragment(FragmentTransaction transaction, Call2 call) {
        if (didShowRttCallScreen) {
            String callId = ((RttChatFragment) getSupportFragmentManager().findFragmentByTag("tag_rtt_call_screen"))
                    .getArguments().getString("call_id");
            Preconditions.checkNotNull(callId);
            if (!callId.equals(call.id)) {
                DebugLog.e("InCallActivity.showRttCallScreenFragment", "RTT call id doesn't match");
            }
            return false;
        }
        transaction.add(R.id.main, RttChatFragment.newInstance(call.id), "tag_rtt_call_screen");
        EventLogger logger = LoggingBindings.get(this);
        EventType eventType = EventType.INCALL;
        logger.logScreenView();
        didShowRttCallScreen = true;
        if (DialerDataCache.isUsvMode) {
            // Recording that RTT was used lets finish() decide whether to show its RTT notice.
            rttEnabled = true;
            SharedPreferences.Editor editor = rttPrefs.edit();
            rttFirstCall = rttPrefs.getBoolean("first_rtt_Call", true);
            if (CallManager.instance.getCallWithState(3) != null && call.isRttCall()
                    && Settings.Global.getInt(getContentResolver(), "settings_rtt_operation_mode", 0) == 0
                    && rttFirstCall) {
                DebugLog.i("InCallActivity.getShouldShowRttUi", "found first rtt call");
                showFirstRttCallDialog(call);
                editor.putBoolean("first_rtt_Call", false);
                editor.commit();
            }
        }
        View root = rootView;
        root.setPadding(root.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), 0);
        NavigationBarHelper.getInstance().applyTransparentNavBarNoContrast(this);
        return true;
    }

    @Override
    public RttPresenter createRttPresenter(RttStream rttStream) {
        return RttCallPresenter.getInstance();
    }

    /**
     * Shows one error dialog, only while visible and with no tracked dialog up. The button,
     * cancelling and dismissal each release the dialog handle and end all calls and dialogs.
     */
    public final void showErrorDialog(CharSequence message) {
        try {
            Logger.i(this, "isVisible: " + isVisible);
            if (isVisible && currentDialog == null) {
                pendingDialogCallback = InCallPresenter.getInstance().createDialogHandle("showErrorDialog");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(message);
                builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((InCallPresenter.DialogDismissCallback) InCallActivity.this.pendingDialogCallback).dismiss();
                        InCallActivity.this.endAllCallsAndDialogs();
                    }
                });
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((InCallPresenter.DialogDismissCallback) InCallActivity.this.pendingDialogCallback).dismiss();
                        InCallActivity.this.endAllCallsAndDialogs();
                    }
                };
                builder.setOnCancelListener(cancelListener);
                builder.setOnDismissListener(di -> {
                    ((InCallPresenter.DialogDismissCallback) pendingDialogCallback).dismiss();
                    endAllCallsAndDialogs();
                });
                currentDialog = builder.create();
                currentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                currentDialog.show();
            }
        } catch (Exception e) {
            Logger.e(this, "e: " + e);
        }
    }

    /**
     * Builds a fresh ACTION_MAIN launch intent carrying all extras of the given intent, with the
     * same flags as getIntent.
     */
    public Intent opGetIntent(Context context, Intent intent) {
        Logger.d(this, "opGetIntent");
        Intent newIntent = new Intent(Intent.ACTION_MAIN, null);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        newIntent.setClass(context, InCallActivity.class);
        newIntent.putExtras(intent);
        return newIntent;
    }

    /**
     * Reads the contact's first organization row: data1 is the company and data4 is the title. A
     * title is appended after two spaces, or stands alone when the company is empty; for example,
     * "North Office" and "Manager" give "North Office  Manager". It returns null when there is no
     * row, and errors are logged.
     */
    public static String queryOrganization(Context context, String contactId) {
        String[] selectionArgs = {contactId, "vnd.android.cursor.item/organization"};
        Cursor cursor = null;
        String organization = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    "contact_id = ? AND  ( mimetype = ? )", selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                organization = cursor.getString(cursor.getColumnIndex("data1"));
                String title = cursor.getString(cursor.getColumnIndex("data4"));
                if (!TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(organization)) {
                        organization = organization + "  " + title;
                    } else {
                        organization = title;
                    }
                }
            }
        } catch (Exception e) {
            Logger.i("InCallActivity", "e: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return organization;
    }

    /**
     * Handles the finish broadcast. A non-empty error message is shown in an error dialog when no
     * tracked dialog is up, and that ends handling. Otherwise, including when a dialog already
     * blocks the error, the presenter finishes the activity after 1000 ms, but only when no call
     * is live and no finish is already pending for onStop.
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.op.intent.action.finish_incall_activity".equals(intent.getAction())) {
                String number = intent.getStringExtra("number");
                String errorMessage = intent.getStringExtra("error_message");
                Logger.i(this, "number: " + PhoneUtils.maskPhoneNumber(number) + " ,message: " + errorMessage
                        + " ,mDialog: " + InCallActivity.this.currentDialog);
                if (!TextUtils.isEmpty(errorMessage)) {
                    InCallActivity activity = InCallActivity.this;
                    if (activity.currentDialog == null) {
                        activity.showErrorDialog(errorMessage);
                        return;
                    }
                }
                boolean hasLiveCall = CallManager.instance.hasLiveCall();
                Logger.i(this, "hasAnyLiveCall: " + hasLiveCall);
                if (!hasLiveCall && !InCallActivity.this.shouldFinishOnStop) {
                    InCallPresenter.getInstance().finishDelayed(1000);
                }
            }
        }
    }

    /**
     * Handles the account picker's results for the call it was opened for. Both callbacks report
     * the end of the selection to the presenter.
     */
    public static final class PhoneAccountSelectListener extends SelectPhoneAccountDialogFragment.Listener {
        public static final String TAG = PhoneAccountSelectListener.class.getCanonicalName();

        public PhoneAccountSelectListener() {}

        @Override
        public void onDisconnectCall(String callId) {
            Call2 call = CallManager.instance.callById.get(callId);
            DebugLog.i(TAG, "Disconnecting call:\n%s" + call);
            if (call != null) {
                call.disconnect();
                InCallPresenter.getInstance().onAccountSelectionFinished(call);
            } else {
                Call2 waitingCall = CallManager.instance.getWaitingForAccountCall();
                Logger.d(this, "WaitingForAccountCall: " + waitingCall);
                if (waitingCall != null) {
                    waitingCall.disconnect();
                }
                InCallPresenter.getInstance().onAccountSelectionFinished(waitingCall);
            }
        }

        @Override
        public void onPhoneAccountSelected(PhoneAccountHandle accountHandle, boolean setDefault,
                boolean sendMmsAttachAfterPicked, String callId) {
            Call2 call = CallManager.instance.callById.get(callId);
            DebugLog.i(PhoneAccountSelectListener.TAG, "Phone account select with call: %s", call);
            if (call != null) {
                if (setDefault && sendMmsAttachAfterPicked) {
                    Context applicationContext = InCallAppInitializer.getAppContext();
                    ExecutorsBundle executors = ExecutorsComponent.get(applicationContext).executorFactory();
                    PreferredAccountApi.AccountRequest request = new PreferredAccountApi.AccountRequest(call.getNumber());
                    Futures.Builder lookupBuilder = ((ExecutorsImpl) executors).submit(request);
                    Futures.SuccessListener lookupListener =
                            (Futures.SuccessListener<PreferredAccountApi.AccountResult>) result -> {
                                // Failures while storing the preferred account are logged and do
                                // not affect the call, which has already had its account passed
                                // on.
                                try {
                                    ExecutorsBundle updateExecutors =
                                            ExecutorsComponent.get(applicationContext).executorFactory();
                                    PreferredAccountApi.AccountUpdate update = new PreferredAccountApi.AccountUpdate();
                                    Futures.Builder updateBuilder =
                                            ((ExecutorsImpl) updateExecutors).submit(update);
                                    Futures.SuccessListener updateListener =
                                            (Futures.SuccessListener<Void>) unused -> DebugLog.i(
                                                    PhoneAccountSelectListener.TAG,
                                                    "Set preferred Account for " + PhoneUtils.maskPhoneNumber(call.getNumber()));
                                    ExecutorsImpl.TaskBuilder taskBuilder = (ExecutorsImpl.TaskBuilder) updateBuilder;
                                    taskBuilder.onSuccess(updateListener);
                                    taskBuilder.build().execute(new PreferredAccountApi.PreferredAccountSetter(
                                            applicationContext, result.contactData.getDataId(), accountHandle));
                                } catch (Exception e) {
                                    DebugLog.e(PhoneAccountSelectListener.TAG,
                                            "Set preferred Account failed. Exception is " + e.toString());
                                }
                            };
                    ExecutorsImpl.TaskBuilder taskBuilder = (ExecutorsImpl.TaskBuilder) lookupBuilder;
                    taskBuilder.onSuccess(lookupListener);
                    taskBuilder.build().execute(applicationContext);
                    setDefault = false;
                }
                DebugLog.i("Call2.phoneAccountSelected", "accountHandle: %s, setDefault: %b",
                        accountHandle, setDefault);
                // The call is marked as having its account selected before Telecom is told.
                call.accountSelected = true;
                call.telecomCall.phoneAccountSelected(accountHandle, setDefault);
            }
            // The presenter hears about the end of the selection even when the call id was unknown
            // and call is null.
            InCallPresenter.getInstance().onAccountSelectionFinished(call);
        }
    }

    /**
     * Handles the international-call-on-Wi-Fi dialog's choice: disconnect ends the call if it
     * still exists, and continue only logs.
     */
    public static final class InternationalCallListener implements InternationalCallOnWifiDialogFragment.Listener {
        public InternationalCallListener() {}

        @Override
        public void onDisconnectCall(String callId) {
            Call2 call = CallManager.instance.callById.get(callId);
            if (call == null) {
                DebugLog.i("com.android.incallui.InCallActivity.u", "Call destroyed before the dialog is closed");
                return;
            }
            DebugLog.i("com.android.incallui.InCallActivity.u", "Disconnecting international call on WiFi");
            call.disconnect();
        }

        @Override
        public void onContinueCall(String callId) {
            DebugLog.i("com.android.incallui.InCallActivity.u", "Continuing call with ID: %s", callId);
        }
    }

    /**
     * Pairs a yes-or-no decision for one screen with the call it is for; call is null whenever
     * shouldShow is false, except in the answer case, where it is always set when true.
     */
    public static class UiState {
        public final boolean shouldShow;
        public final Call2 call;

        public UiState(boolean shouldShow, Call2 call) {
            this.shouldShow = shouldShow;
            this.call = call;
        }
    }

    /** The ringing call was answered on the card: the answer screen gives way to the in-call screen. */
    public void onCallAnswered() {
        showMainInCallFragment();
    }

    /** The dialler opened to add a call: this screen's dialpad closes. */
    public void onAddCallLaunched() {
        if (isDialpadVisible()) {
            hideDialpad(false);
        }
    }

    /** RTT needs the call to move to 4G: asks before the request is sent. */
    public void showRttSwitchDialog(Call2 call) {
        // OK sends the RTT upgrade request for this call; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.op_rtt_switch_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> call.sendRttUpgradeRequest())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
