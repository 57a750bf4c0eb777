package app.dialer.incall.audio;

import android.telecom.CallAudioState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The call's audio route (earpiece, speaker, headset, Bluetooth) and mute state, as Telecom last told it. */
public class AudioRouteType {
    public static final AudioRouteType instance = new AudioRouteType();

    public CallAudioState audioState = new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
            CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER);
    public final Set<CallStateListener> listeners = new CopyOnWriteArraySet<>();

    public interface CallStateListener {
        void onCallAudioStateChanged(CallAudioState callAudioState);
    }

    public void addListener(CallStateListener listener) {
        listeners.add(listener);
    }

    public void onCallAudioStateChanged(CallAudioState state) {
        audioState = state;
        for (CallStateListener listener : listeners) {
            listener.onCallAudioStateChanged(state);
        }
    }

    /** Shows a route before Telecom reports one, keeping the mute state. */
    public void updateAudioRoute(int route, int supportedRoutes) {
        onCallAudioStateChanged(new CallAudioState(audioState.isMuted(), route, supportedRoutes));
    }
}
