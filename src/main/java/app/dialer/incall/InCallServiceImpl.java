/*
 * Wires Telecom's in-call binding into the app's shared singletons. Binding sets up the presenter,
 * the in-call manager and driving mode, and hands this service to the TelecomAdapter; unbinding
 * undoes the same steps. Call and audio events then go to CallManager and AudioRouteType.
 */
package app.dialer.incall;

import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.InCallManager;

import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.TelecomAdapter;
import app.drivingmode.ui.DrivingModePresenter;

/** The service Telecom binds to hand the app its calls; they go into the CallManager. */
public class InCallServiceImpl extends InCallService {

    @Override
    public IBinder onBind(Intent intent) {
        new InCallAppInitializer(this);
        // InCallPresenter is set up first, because the two setUp calls after it are each handed
        // that presenter.
        InCallPresenter.getInstance().setUp(this, CallManager.instance);
        InCallManager.getInstance().setUp(InCallPresenter.getInstance());
        DrivingModePresenter.getInstance().setUp(InCallPresenter.getInstance());
        TelecomAdapter.getInstance().setInCallService(this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // The adapter's service is cleared first, then the presenter is torn down last, reversing
        // the bind order.
        TelecomAdapter.getInstance().setInCallService(null);
        InCallManager.getInstance().tearDown();
        DrivingModePresenter.getInstance().tearDown();
        InCallPresenter.getInstance().tearDown();
        // Returning false means a later bind calls onBind again, not onRebind, so the setup is
        // repeated.
        return false;
    }

    @Override
    public void onCallAdded(Call call) {
        // Before the call joins the list: the manager acts on the first call only.
        InCallManager.getInstance().onCallAdded(call);
        CallManager.instance.onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        CallManager.instance.onCallRemoved(call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        // AudioRouteType stores this state as the current one and passes it on to each registered
        // listener.
        AudioRouteType.instance.onCallAudioStateChanged(audioState);
    }
}
