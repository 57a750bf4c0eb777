package a.c.f.incall;

import app.dialer.common.log.Logger;
import app.incall.CallStateController;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Posted once after the face-down flip. The ringer is silenced only when canSilenceRinger allows
 * it. Sensors are always re-checked afterwards.
 */
public class RingerSilencer implements Runnable {
    public final InCallSensorListener owner;

    public RingerSilencer(InCallSensorListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (InCallManager.canSilenceRinger(((InCallManager.GestureRouteListener) owner.callController).manager)) {
            Logger.log("InCallManager", "silenceRinger");
            ((InCallManager.GestureRouteListener) owner.callController).manager.gestureState.reset();
            TelecomManager telecomManager = (TelecomManager) AppContextHolder
                    .getAppContext().getSystemService(Context.TELECOM_SERVICE);
            // silenceRinger is called only when telecom is available.
            if (telecomManager != null && CarrierUtils.isTelecomAvailable(telecomManager)) {
                telecomManager.silenceRinger();
            }
            CallStateController.getInstance().reset();
            InCallManager.setSilent(((InCallManager.GestureRouteListener) owner.callController).manager, false);
            ((InCallManager.GestureRouteListener) owner.callController).manager.ringerDecreased = false;
        }
        // Runs whether or not the ringer was silenced, so sensors no longer needed are dropped.
        owner.checkToUnregisterSensors();
    }
}
