package app.incall.answer.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.ui.answer.slide.SlideAnswerHandler;
import app.incall.answer.protocol.AnswerScreen;
import app.incall.answer.protocol.AnswerScreenHost;
import app.incall.answer.protocol.AnswerScreenPresenter;
import com.android.incallui.oneplus.OPSlideAnswerLayout;
import java.util.List;

/** The answer screen: slide up to answer, down to reject, or reject with one of the call's text responses. */
public class InCallCallback extends Fragment implements AnswerScreen, OPSlideAnswerLayout.SlideListener, SlideAnswerHandler {
    public AnswerScreenPresenter presenter;
    public boolean answeredOrRejected;
    public AlertDialog messageDialog;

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
        presenter = ((AnswerScreenHost) requireActivity()).createAnswerScreenPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OPSlideAnswerLayout slideLayout = new OPSlideAnswerLayout(requireContext());
        slideLayout.setFunctionListner(this);
        return slideLayout;
    }

    @Override
    public String getCallId() {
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

    public void reset(boolean answeredOrRejected) {
        this.answeredOrRejected = answeredOrRejected;
    }

    @Override
    public void onTouchStateChanged(boolean touching) {
    }

    @Override
    public void onSlideAnswer(boolean upgradeToVideo) {
        answeredOrRejected = true;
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
        List<String> responses = call == null ? null : call.telecomCall.getCannedTextResponses();
        if (responses == null || responses.isEmpty()) {
            return;
        }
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
            messageDialog = null;
        }
    }
}
