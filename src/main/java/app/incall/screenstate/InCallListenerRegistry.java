package app.incall.screenstate;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tells the in-call screens whether the screen counts as on (the proximity sensor can blank it). */
public class InCallListenerRegistry {
    public interface InCallListener {
        void onPseudoScreenStateChanged(boolean isOn);
    }

    public final Set<InCallListener> listeners = new CopyOnWriteArraySet<>();
    public boolean screenOn = true;

    public void setScreenOn(boolean on) {
        screenOn = on;
        for (InCallListener listener : listeners) {
            listener.onPseudoScreenStateChanged(on);
        }
    }
}
