/*
 * Tracks whether a wired headset or bluetooth device is connected and pauses the shared
 * RecorderPlayer when the last such output goes away. The inner receiver turns each of three
 * broadcast actions into a new headset/bluetooth pair. It passes that pair to updatePlayerState
 * while the fields still hold the previous pair, and only then stores the new value.
 */
package app.recorder.audio;

import app.dialer.core.log.DebugLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class RecorderAudioManager {
    public interface AudioStateListener {
    }

    public class RecorderAudioReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (android.content.Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                boolean headsetOn;
                // Only a "state" extra of 1 means plugged; 0, a missing extra or any other value
                // counts as unplugged.
                if (intent.getIntExtra("state", 0) == 1) {
                    headsetOn = true;
                } else {
                    headsetOn = false;
                }
                DebugLog.log(TAG, (new StringBuilder()).append("RecorderAudioReceiver headsetOn: ").append(headsetOn).toString());
                // Must run before headsetPlugged is overwritten, because updatePlayerState reads
                // the field as the previous state.
                updatePlayerState(headsetOn, bluetoothConnected);
                headsetPlugged = headsetOn;
            } else if ("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", 0);
                DebugLog.log(TAG, (new StringBuilder()).append("RecorderAudioReceiver bluetoothState: ").append(state).toString());
                boolean bluetoothOn;
                // Only connection state 2 counts as connected; any other value, including the
                // default 0 for a missing extra, counts as disconnected.
                if (state == 2) {
                    bluetoothOn = true;
                } else {
                    bluetoothOn = false;
                }
                updatePlayerState(headsetPlugged, bluetoothOn);
                bluetoothConnected = bluetoothOn;
            } else if ("com.oem.intent.action.ACTION_USB_HEADSET_PLUG".equals(intent.getAction())) {
                // No state extra is read for this action, so the current wired-headset flag comes
                // from the audio service instead.
                boolean wiredHeadsetOn = audioManager.isWiredHeadsetOn();
                DebugLog.log(TAG, (new StringBuilder()).append("RecorderAudioReceiver isWiredHeadsetOn: ").append(wiredHeadsetOn).toString());
                updatePlayerState(wiredHeadsetOn, bluetoothConnected);
                headsetPlugged = wiredHeadsetOn;
            }
        }
    }


    private static final String TAG = "RecorderAudioManager";
    public Context context;
    public boolean headsetPlugged;
    public boolean bluetoothConnected;
    public final AudioManager audioManager;
    public final RecorderAudioManager.RecorderAudioReceiver receiver;

    public RecorderAudioManager(Context context) {
        this.context = context;
        receiver = new RecorderAudioManager.RecorderAudioReceiver();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    // Pauses playback once neither a headset nor bluetooth is connected any more.
    public final void updatePlayerState(boolean headsetConnected, boolean bluetoothConnected) {
        DebugLog.log(TAG, (new StringBuilder()).append("updatePlayerState headset: ").append(headsetPlugged).append(" -> ").append(headsetConnected).append(" ,bluetooth: ").append(this.bluetoothConnected).append(" -> ").append(bluetoothConnected).toString());
        // Nothing was connected before, so there is nothing to pause.
        if (!headsetPlugged && !this.bluetoothConnected) {
            return;
        }
        // Example: headset true and bluetooth false, then an unplug gives (false, false), so a
        // playing recording is paused; a repeated unplug then stops at the earlier return.
        if (headsetPlugged != headsetConnected || this.bluetoothConnected != bluetoothConnected) {
            if (!headsetConnected && !bluetoothConnected && RecorderPlayer.getInstance().isPlaying()) {
                RecorderPlayer.getInstance().pause();
            }
        }
    }

    public void registerListener(RecorderAudioManager.AudioStateListener listener) {
    }
}
