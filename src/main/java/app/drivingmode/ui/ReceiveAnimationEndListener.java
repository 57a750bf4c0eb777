/*
 * When the receive animation ends, answers the presenter's current call, if there is one, with
 * argument 0. It then sends a "receive" calling-card report, which goes out even when there is no
 * call.
 */
package app.drivingmode.ui;

import app.dialer.incall.call.Call2;
import app.mdm.report.MdmUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ReceiveAnimationEndListener extends AnimatorListenerAdapter {

    public final DrivingModeWindow host;

    public ReceiveAnimationEndListener(DrivingModeWindow host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The cast requires the host's controller to be a DrivingModePresenter; any other type
        // throws ClassCastException here.
        Call2 call = ((DrivingModePresenter) host.controller).currentCall;
        if (call != null) {
            call.answer(0);
        }
        MdmUtils.sendImmediately("phone.calling.card", "calling.card", "receive");
    }
}
