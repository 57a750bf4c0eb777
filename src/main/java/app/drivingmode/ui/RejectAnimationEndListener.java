/*
 * Runs the reject step once the reject animation finishes. It hides the incoming view, picks which
 * call to reject and rejects it, and when driving do-not-disturb is on it rejects again with the
 * driving-mode auto-reply text. A "hangup" calling-card report and a debug log follow in every
 * case, even when no call was found.
 */
package app.drivingmode.ui;

import app.dialer.common.log.Logger;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import a.c.f.incall.PhoneUtils;
import app.mdm.report.MdmUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

public class RejectAnimationEndListener extends AnimatorListenerAdapter {

    public final DrivingModeWindow host;

    public RejectAnimationEndListener(DrivingModeWindow host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        host.incomingView.setAlpha(0f);
        DrivingModePresenter presenter = (DrivingModePresenter) host.controller;
        // In the BOTH window state the call to reject comes from CallManager's incoming call.
        // Otherwise, including when the window is not shown, the presenter's currentCall is used.
        if (presenter.windowShown && ((DrivingModeWindow) presenter.windowController).windowState == DrivingModeWindow.WindowState.BOTH) {
            Call2 call = CallManager.instance.getIncomingCall();
            if (call != null) {
                call.reject(false, null);
                Logger.log("DrivingModePresenter", "onRejectCallClick call: " + call.id);
                // The first reject passes false and no text. The second passes true with the
                // driving-mode reply, so under driving do-not-disturb the same call gets reject
                // twice.
                if (PhoneUtils.DrivingMode.isDrivingDoNotDisturb()) {
                    Logger.log("DrivingModePresenter", "isAutoReplySms");
                    call.reject(true, PhoneUtils.DrivingMode.getDrivingModeReply());
                }
            }
        } else {
            Call2 call = presenter.currentCall;
            if (call != null) {
                call.reject(false, null);
                Logger.log("DrivingModePresenter", "onRejectCallClick call: " + presenter.currentCall.id);
                if (PhoneUtils.DrivingMode.isDrivingDoNotDisturb()) {
                    Logger.log("DrivingModePresenter", "isAutoReplySms");
                    presenter.currentCall.reject(true, PhoneUtils.DrivingMode.getDrivingModeReply());
                }
            }
        }
        MdmUtils.sendImmediately("phone.calling.card", "calling.card", "hangup");
        Log.d("DrivingModeWindow", "startRejectAnimation onAnimationEnd");
    }
}
