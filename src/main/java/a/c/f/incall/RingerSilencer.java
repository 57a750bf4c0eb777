/*
 * Stops the gesture playback and asks TelecomManager to silence the ringer. It then clears the
 * silent and ringerDecreased flags, so checkToUnregisterSensors can release the gravity sensor
 * once answerOnGesture and routeAudioEnabled are also off.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;
import app.res.drawable3.util.CarrierUtils;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Posted once after the face-down flip. The ringer is silenced only when isSilent allows
 * it. Sensors are always re-checked afterwards.
 */
public class RingerSilencer implements Runnable {
    public final InCallSensorListener owner;

    public RingerSilencer(InCallSensorListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (InCallManager.isSilent(((GestureRouteListener) owner.callController).inCallManager)) {
            Logger.log("InCallManager", "silenceRinger");
            ((GestureRouteListener) owner.callController).inCallManager.gestureState.stopPlay();
            TelecomManager telecomManager = (TelecomManager) InCallAppInitializer
                    .getAppContext().getSystemService(Context.TELECOM_SERVICE);
            // silenceRinger is skipped when the telecom service is missing or the CarrierUtils
            // check fails. Playback is still stopped and the flags are still cleared.
            if (telecomManager != null && CarrierUtils.isTelecomAvailable(telecomManager)) {
                telecomManager.silenceRinger();
            }
            InCallManager.setSilent(((GestureRouteListener) owner.callController).inCallManager, false);
            ((GestureRouteListener) owner.callController).inCallManager.ringerDecreased = false;
        }
        owner.checkToUnregisterSensors();
    }
}
