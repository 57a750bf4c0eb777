/*
 * Keeps the in-call screen showing the current calls and carries out its end, swap, conference and
 * RTT actions. It listens to InCallPresenter only between onInCallScreenReady and
 * onInCallScreenUnready, and each state change, resume or finished caller lookup re-runs update.
 * update picks the primary call, builds its caller info and CallState, and shows a held call
 * beside it only when that is a different call. Caller names come from CallList, whose lookups
 * call back into update once done.
 */
package app.incall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.TelecomAdapter;
import app.incall.screen.protocol.CallActionsPresenter;
import app.incall.screen.protocol.CallNumberInfo;
import app.incall.screen.protocol.CallState;
import app.incall.screen.protocol.InCallView;
import app.incall.screen.protocol.SecondaryCall;
import com.android.incallui.ManageConferenceActivity;

/** Shows the calls on the in-call screen (primary caller, call state, held call) and takes its call actions. */
public class CallActionsPresenterImpl implements CallActionsPresenter, InCallPresenter.InCallStateListener {
    public final Context context;
    public InCallView inCallView;

    public CallActionsPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setInCallScreen(InCallView inCallView) {
        this.inCallView = inCallView;
    }

    @Override
    public void onInCallScreenReady() {
        // Registering before the first update means no state change after it is missed;
        // onInCallScreenUnready removes this listener again.
        InCallPresenter.getInstance().addInCallStateListener(this);
        update();
    }

    @Override
    public void onInCallScreenResumed() {
        update();
    }

    @Override
    public void onInCallScreenPaused() {
    }

    @Override
    public void onInCallScreenUnready() {
        InCallPresenter.getInstance().removeInCallStateListener(this);
        // With the view cleared, a lookup callback that lands later makes update return at once
        // instead of touching a screen that is gone.
        inCallView = null;
    }

    @Override
    public void onCallStateChanged(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallManager callManager) {
        update();
    }

    public Call2 getPrimaryCall() {
        // Prefers CallManager's first call and falls back to the background call when there is
        // none, so a lone held call still fills the screen.
        Call2 call = CallManager.instance.getFirstCall();
        return call != null ? call : CallManager.instance.getBackgroundCall();
    }

    /** Hands the screen the primary call's caller and state, and the held call beside it. */
    public void update() {
        Call2 primary = getPrimaryCall();
        if (inCallView == null || primary == null) {
            return;
        }
        Call2 background = CallManager.instance.getBackgroundCall();
        // When the primary is itself the background call, because there is no first call, no
        // separate held call is shown.
        Call2 secondary = background != primary ? background : null;
        CallList.ContactInfo contactInfo = CallList.getInstance(context).getInfo(primary.id);
        // A missing lookup starts one whose callback re-runs update; CallList stores the result
        // before its callback, so the re-run finds it and starts no new lookup, while the screen
        // meanwhile shows the bare number.
        if (contactInfo == null) {
            CallList.getInstance(context).findInfo(primary, primary.getState() == 4, (callId, info) -> update());
        }
        inCallView.setPrimary(numberInfo(primary, contactInfo));
        CallState callState = new CallState();
        callState.call = primary;
        callState.secondaryCall = secondary;
        callState.state = primary.getState();
        callState.connectTimeMillis = primary.getConnectTimeMillis();
        callState.isWifi = primary.isWifiCall();
        callState.manageConferenceVisible = primary.isConferenceCall();
        inCallView.setCallState(callState);
        if (secondary == null) {
            inCallView.setSecondary(new SecondaryCall(false, null, null));
        } else {
            CallList.ContactInfo secondaryInfo = CallList.getInstance(context).getInfo(secondary.id);
            if (secondaryInfo == null) {
                CallList.getInstance(context).findInfo(secondary, false, (callId, info) -> update());
            }
            // Only a name the contact really holds is passed on; otherwise null, so the held call
            // shows by its number.
            inCallView.setSecondary(new SecondaryCall(true,
                    secondaryInfo != null && secondaryInfo.hasName ? secondaryInfo.name : null, secondary.getNumber()));
        }
        inCallView.showManageConferenceCallButton(primary.isConferenceCall());
    }

    public static CallNumberInfo numberInfo(Call2 call, CallList.ContactInfo contactInfo) {
        CallNumberInfo info = new CallNumberInfo();
        info.call = call;
        info.number = call.getNumber();
        info.primaryNumber = info.number;
        info.mediaInfo = call.enrichedSession != null ? ((app.rcs.enrichedcall.CallComposerSession) call.enrichedSession).multimediaData : null;
        // A contact with a name marks the caller a local contact; otherwise the number doubles as
        // the name and any yellow-page result is carried along with the geocoded location.
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.name)) {
            info.name = contactInfo.name;
            info.isLocalContact = true;
            info.location = contactInfo.localNumber;
        } else {
            info.name = info.number;
            info.nameIsNumber = true;
            if (contactInfo != null) {
                info.location = contactInfo.localNumber;
                info.yuloreInfo = contactInfo.yuloreInfo;
            }
        }
        return info;
    }

    @Override
    public void onEndCallClicked() {
        Call2 call = getPrimaryCall();
        if (call != null) {
            call.disconnect();
        }
    }

    @Override
    public void onManageConferenceClicked() {
        context.startActivity(new Intent(context, ManageConferenceActivity.class));
    }

    @Override
    public void onSwapClicked() {
        Call2 call = getPrimaryCall();
        Call2 background = CallManager.instance.getBackgroundCall();
        // A call that supports direct swap is swapped by TelecomAdapter through its id.
        if (call != null && call.supportsDirectSwap) {
            TelecomAdapter.getInstance().swap(call.id);
        } else if (background != null) {
            // As the call buttons' swap: Telecom holds the active call when the held one comes back.
            background.unhold();
        }
    }

    @Override
    public void switchToVoiceCall() {
        Call2 call = getPrimaryCall();
        if (call != null) {
            call.stopRtt();
        }
    }
}
