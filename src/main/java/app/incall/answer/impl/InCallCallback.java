/*
 * Works as a fragment whose lifecycle wires two presenters to one view tree. onCreate gets the
 * answer presenter from the host activity and the call-actions presenter, onCreateView builds the
 * card with the slide control over it, and onViewCreated registers the fragment as the presenter's
 * InCallView and reports it ready. The presenter then pushes number, state and conference updates,
 * which are forwarded to the card. Slides and canned-message picks set answeredOrRejected and then
 * go to the answer presenter. onDestroyView undoes the setup in reverse order.
 */
package app.incall.answer.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.ui.answer.slide.SlideAnswerHandler;
import app.incall.answer.protocol.AnswerScreen;
import app.incall.answer.protocol.AnswerScreenHost;
import app.incall.answer.protocol.AnswerScreenPresenter;
import app.incall.primary.ContactGridManager;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallActionsView;
import app.incall.screen.protocol.CallState;
import app.incall.screen.protocol.InCallView;
import app.incall.screen.protocol.NumberSource;
import app.incall.screen.protocol.SecondaryCall;
import com.ixlalor.dialer.R;
import com.android.incallui.oneplus.OPSlideAnswerLayout;
import java.util.List;

/**
 * The answer screen: the ringing call's card (ContactGridManager) with the slide control over it: slide up to
 * answer, down to reject, or reject with one of the call's text responses.
 */
public class InCallCallback extends Fragment implements AnswerScreen, OPSlideAnswerLayout.SlideListener, SlideAnswerHandler,
        InCallView {
    public AnswerScreenPresenter presenter;
    public CallActionsPresenter callViewModel;
    public ContactGridManager callScreen;
    public boolean answeredOrRejected;
    public AlertDialog messageDialog;

    /**
     * Every flag goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment; only call_id, is_video_call and is_video_upgrade_request are read back by this
     * class.
     */
    public static InCallCallback newInstance(String callId, boolean isRttCall, boolean isVideoCall,
            boolean isVideoUpgradeRequest, boolean isSelfManagedCamera, boolean allowAnswerAndRelease,
            boolean hasCallOnHold) {
        Bundle args = new Bundle();
        args.putString("call_id", callId);
        args.putBoolean("is_rtt_call", isRttCall);
        args.putBoolean("is_video_call", isVideoCall);
        args.putBoolean("is_video_upgrade_request", isVideoUpgradeRequest);
        args.putBoolean("is_self_managed_camera", isSelfManagedCamera);
        args.putBoolean("allow_answer_and_release", allowAnswerAndRelease);
        args.putBoolean("has_call_on_hold", hasCallOnHold);
        InCallCallback fragment = new InCallCallback();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement AnswerScreenHost, or this cast throws
        // ClassCastException; creating the presenter here means it exists before any slide
        // callback can arrive.
        presenter = ((AnswerScreenHost) requireActivity()).createAnswerScreenPresenter(this);
        // Made in onCreate because onCreateView hands this presenter to the ContactGridManager.
        callViewModel = ThreadUtils.getFactory(this, CallActionsView.class).createPresenterHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A RelativeLayout root lets the slide layout, added after the inflated card and matching
        // the parent, lie on top of it.
        RelativeLayout view = new RelativeLayout(requireContext());
        inflater.inflate(R.layout.op_incall_contact_grid, view);
        // setPrimary, setSecondary, setCallState and the conference methods use callScreen without
        // a null check, so they only work between here and onDestroyView.
        callScreen = new ContactGridManager(view, callViewModel, requireActivity());
        OPSlideAnswerLayout slideLayout = new OPSlideAnswerLayout(requireContext());
        // Makes this fragment the target of the slide layout's answer, reject and touch callbacks.
        slideLayout.setFunctionListner(this);
        view.addView(slideLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen is set before onInCallScreenReady so the presenter already has a view to push
        // state into when it is told to start.
        callViewModel.setInCallScreen(this);
        callViewModel.onInCallScreenReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card is reset and the presenter told the screen is gone before callScreen is
        // cleared, so no late update reaches a detached card.
        callScreen.reset();
        callViewModel.onInCallScreenUnready();
        callScreen = null;
    }

    @Override
    public void setPrimary(NumberSource numberInfo) {
        callScreen.setPrimary(numberInfo);
    }

    @Override
    public void setSecondary(SecondaryCall secondaryCall) {
        callScreen.setSecondary(secondaryCall);
    }

    @Override
    public void setCallState(CallState callState) {
        callScreen.setCallState(callState);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isManageConferenceVisible() {
        return callScreen.isManageConferenceVisible();
    }

    @Override
    public void showManageConferenceCallButton(boolean visible) {
        callScreen.showManageConferenceCallButton(visible);
    }

    @Override
    public void showNoteSentToast() {
    }

    @Override
    public void showLocationUi(Fragment locationFragment) {
    }

    @Override
    public void onInCallScreenDialpadVisibilityChange(boolean isShowing) {
    }

    @Override
    public int getDialpadContainerId() {
        return 0;
    }

    @Override
    public Fragment getInCallScreenFragment() {
        // Lets the host treat this fragment itself as the in-call screen.
        return this;
    }

    @Override
    public void dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public String getCallId() {
        // requireArguments throws IllegalStateException if the fragment was made without
        // newInstance.
        return requireArguments().getString("call_id");
    }

    public boolean isVideoCall() {
        return requireArguments().getBoolean("is_video_call");
    }

    public boolean isVideoUpgradeRequest() {
        return requireArguments().getBoolean("is_video_upgrade_request");
    }

    public boolean hasAnsweredOrRejected() {
        return answeredOrRejected;
    }

    /**
     * Lets the caller clear or set the flag that the slide and message callbacks set to true.
     */
    public void reset(boolean answeredOrRejected) {
        this.answeredOrRejected = answeredOrRejected;
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
    }

    @Override
    public void onSlideAnswer(boolean upgradeToVideo) {
        // The flag is set before the presenter acts, so hasAnsweredOrRejected is already true
        // during onAnswer.
        answeredOrRejected = true;
        // Answers as video if the arguments mark a video call or the slide asked for it; for
        // example, is_video_call false with upgradeToVideo true gives onAnswer(true).
        presenter.onAnswer(isVideoCall() || upgradeToVideo);
    }

    @Override
    public void onSlideReject(Context context) {
        answeredOrRejected = true;
        presenter.onReject();
    }

    /** Lists the call's text responses; the chosen one rejects the call with it. */
    public void showMessageMenu() {
        Call2 call = CallManager.instance.getCallById(getCallId());
        // Null when the call is no longer known or the call gives no responses; either case, like
        // an empty list, shows no dialog.
        List<String> responses = call == null ? null : call.telecomCall.getCannedTextResponses();
        if (responses == null || responses.isEmpty()) {
            return;
        }
        // The items array is captured by the click lambda, so the index which always matches the
        // list the user saw.
        final String[] items = responses.toArray(new String[0]);
        messageDialog = new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    answeredOrRejected = true;
                    presenter.onRejectWithMessage(items[which]);
                })
                .show();
    }

    public void dismissPendingDialogs() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            // Clearing the field makes a second call a no-op.
            messageDialog = null;
        }
    }
}
