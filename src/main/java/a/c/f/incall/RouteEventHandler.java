/*
 * Handles events from one Call2 on behalf of GestureRouteListener. Event 4 with result 3 rereads
 * the route setting, tries the earpiece switch and otherwise falls back to the proximity sensor.
 * It then lets the sensor listener drop sensors it no longer needs, vibrates for 100 ms and
 * detaches. Any other event with result 10 only detaches.
 */
package a.c.f.incall;

import app.dialer.incall.call.Call2;

import android.os.Vibrator;

import java.util.Set;

/**
 * Listens to one Call2 and removes itself after acting, so it fires at most once.
 */
public class RouteEventHandler implements Call2.CallEventListener {
    public final GestureRouteListener routeController;
    public final Call2 call;

    public RouteEventHandler(GestureRouteListener routeController, Call2 call) {
        this.routeController = routeController;
        this.call = call;
    }

    public void onCallEvent(int event, int result) {
        if (event == 4 && result == 3) {
            this.routeController.inCallManager.routeAudioEnabled = InCallManager.isRouteAudioEnabled();
            // The || short-circuits: with the setting off, routeToEarpiece is never called. Either
            // way, a refused switch leads to the sensor call, which does nothing unless the
            // current route is 1.
            if (!this.routeController.inCallManager.routeAudioEnabled || !this.routeController.routeToEarpiece()) {
                this.routeController.inCallManager.turnOnProximitySensor(false);
            }
            this.routeController.inCallManager.routeController.checkToUnregisterSensors();
            Vibrator vibrator = this.routeController.inCallManager.vibrator;
            if (vibrator != null) {
                vibrator.vibrate(100L);
            }
            Set<Call2.CallEventListener> set = this.call.callbacks;
            if (set != null) {
                set.remove(this);
            }
        } else if (result == 10) {
            Set<Call2.CallEventListener> set2 = this.call.callbacks;
            if (set2 != null) {
                set2.remove(this);
            }
        }
    }
}
