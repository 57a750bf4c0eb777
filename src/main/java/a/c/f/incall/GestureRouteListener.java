/*
 * Tries once per enabled period to move a single call's audio to route 1 after a gesture, using
 * the shared InCallManager's flags and listeners. On success it arms a 2-second timeout, registers
 * the audio state listener that marks the gesture route active when route 1 is reported, turns on
 * the proximity sensor, requests the route and reports the switch.
 */
package a.c.f.incall;

import app.dialer.incall.call.CallManager;
import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.common.log.Logger;
import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.TelecomAdapter;
import app.mdm.report.MdmUtils;

public class GestureRouteListener implements InCallManager.InCallCallback {
    public final InCallManager inCallManager;

    public GestureRouteListener(InCallManager inCallManager) {
        this.inCallManager = inCallManager;
    }

    public boolean routeToEarpiece() {
        if (!this.inCallManager.routeAudioEnabled || this.inCallManager.gestureRouteActive) {
            return false;
        }
        // The enable flag is cleared before the remaining checks, so even a refused attempt, such
        // as one with two calls, uses up the chance until the setting is read again.
        this.inCallManager.routeAudioEnabled = false;
        if (CallManager.instance.getCallCount() != 1) {
            return false;
        }
        Logger.info("InCallManager", "routeToEerpiece currentState: " + AudioRouteType.instance.audioState);
        if (!this.inCallManager.isSpeakerRouteAvailable()) {
            return false;
        }
        InCallManager inCallManager = this.inCallManager;
        ThreadUtils.runDelayed(inCallManager.proximityTimeout, 2000L);
        AudioRouteType.instance.addListener(inCallManager.audioStateListener);
        Logger.info("InCallManager", "registerAudioListener");
        this.inCallManager.turnOnProximitySensor(true);
        TelecomAdapter.getInstance().setAudioRoute(1);
        MdmUtils.sendImmediately("phone.answer", "switchbygesture", "1");
        return true;
    }
}
