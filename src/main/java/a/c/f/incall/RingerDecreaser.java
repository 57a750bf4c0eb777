/*
 * Posted once when the pick-up gesture fires. When InCallManager.isRingerDecreased allows it, it
 * stores the current volume in ringerNotifyPending, logs it and clears ringerDecreased.
 */
package a.c.f.incall;

import app.ui.styles.AudioManagerHelper;
import app.dialer.util.text.StringUtils2;

public class RingerDecreaser implements Runnable {
    public final InCallSensorListener owner;

    public RingerDecreaser(InCallSensorListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        if (InCallManager.isRingerDecreased(((GestureRouteListener) owner.callController).inCallManager)) {
            ((GestureRouteListener) owner.callController).inCallManager.ringerNotifyPending =
                    AudioManagerHelper.getInstance(InCallAppInitializer.getAppContext()).getVolume();
            StringUtils2.appendAndLog(StringUtils2.builder("decreaseRinger "),
                    ((GestureRouteListener) owner.callController).inCallManager.ringerNotifyPending, "InCallManager");
            ((GestureRouteListener) owner.callController).inCallManager.ringerDecreased = false;
        }
        // This runs even when nothing was decreased. With ringerDecreased cleared, gravity can now
        // be released if no other flag needs it.
        owner.checkToUnregisterSensors();
    }
}
