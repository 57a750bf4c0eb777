package app.dialer.incall;

import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import a.c.f.incall.InCallAppInitializer;

import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.TelecomAdapter;

/** The service Telecom binds to hand the app its calls; they go into the CallManager. */
public class InCallServiceImpl extends InCallService {

    @Override
    public IBinder onBind(Intent intent) {
        new InCallAppInitializer(this);
        InCallPresenter.getInstance().setUp(this, CallManager.instance);
        TelecomAdapter.getInstance().setInCallService(this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        TelecomAdapter.getInstance().setInCallService(null);
        InCallPresenter.getInstance().tearDown();
        return false;
    }

    @Override
    public void onCallAdded(Call call) {
        CallManager.instance.onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        CallManager.instance.onCallRemoved(call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        AudioRouteType.instance.onCallAudioStateChanged(audioState);
    }
}
