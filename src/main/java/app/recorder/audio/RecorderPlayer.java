/*
 * Single shared player for recorded calls that wraps one MediaPlayer at a time and reports its
 * life cycle to a RecordMarker that must also implement PlayerCallback. play prepares a file
 * descriptor asynchronously, and the player's prepared, completion and error events and audio
 * focus changes are relayed to that listener. pause, seekTo and stopPlayback act on the current
 * player. It owns a RecorderAudioManager whose headset flag picks the route in play and whose
 * state changes call pause on the shared instance.
 */
package app.recorder.audio;

import app.recorder.player.PlayerCallback;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;
import app.recorder.model.RecordMarker;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telecom.CallAudioState;

import java.io.FileDescriptor;

public class RecorderPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener, RecorderAudioManager.AudioStateListener {

    public RecorderAudioManager audioStateManager;
    public AudioManager audioManager;
    private static final String TAG = "RecorderPlayer";
    public MediaPlayer mediaPlayer;
    public Context context;
    public RecordMarker listener;
    public boolean bluetoothScoEnabled;
    public static RecorderPlayer instance;

    /**
     * Created lazily on first use; the constructor also builds the RecorderAudioManager that play
     * consults.
     */
    public static final RecorderPlayer getInstance() {
        if (instance == null) {
            instance = new RecorderPlayer();
        }
        return instance;
    }

    public RecorderPlayer() {
        context = InCallAppInitializer.getAppContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioStateManager = new RecorderAudioManager(context);
        audioStateManager.registerListener(this);
    }

    public void play(RecordMarker recordListener, final FileDescriptor fileDescriptor) {
        // Stored before preparing so the failure path and later MediaPlayer events can report to
        // it; the listener must implement PlayerCallback or each report throws ClassCastException.
        listener = recordListener;
        // A fresh player per call replaces the field; play does not call start, and readiness is
        // reported later through onPrepared.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // stop throws IllegalStateException on a player that never started, so it is
                // ignored and the player is still reset and released.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            ((PlayerCallback) recordListener).onPlayError();
            return;
        }
        int route;
        int supportedRouteMask;

        if (audioStateManager.headsetPlugged)
            supportedRouteMask = CallAudioState.ROUTE_WIRED_HEADSET | CallAudioState.ROUTE_SPEAKER;
        else {
            supportedRouteMask = CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER;
        }

        // Example: with a headset plugged the mask is WIRED_HEADSET|SPEAKER and the route becomes
        // WIRED_HEADSET; without it the mask is EARPIECE|SPEAKER and the route becomes EARPIECE.
        route = supportedRouteMask & CallAudioState.ROUTE_WIRED_OR_EARPIECE;
        if (route == 0) {
            DebugLog.warn(TAG, "One of wired headset or earpiece should always be valid.");
            route = CallAudioState.ROUTE_EARPIECE;
        }
        new CallAudioState(false, route, supportedRouteMask);
    }

    /**
     * Length in milliseconds from MediaPlayer, or 0 when no player exists.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        // MediaPlayer.isPlaying can throw IllegalStateException in some states; such failures are
        // logged and reported as not playing.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Reports onPaused only when something was actually playing, so calls while paused or stopped
     * stay silent.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                RecordMarker recordMarkerListener = listener;
                if (recordMarkerListener != null) {
                    ((PlayerCallback) recordMarkerListener).onPaused();
                }
            }
        }
    }

    /**
     * Only AUDIOFOCUS_GAIN maps to true; every loss or ducking value maps to false.
     */
    public void onAudioFocusChange(int focusChange) {
        RecordMarker recordMarkerListener = listener;
        if (recordMarkerListener != null) {
            ((PlayerCallback) recordMarkerListener).onFocusChange(focusChange == AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void onCompletion(MediaPlayer player) {
        RecordMarker recordMarkerListener = listener;
        if (recordMarkerListener != null) {
            ((PlayerCallback) recordMarkerListener).onPlayCompleted();
        }
    }

    /**
     * Releases the player that failed, and clears the field only when it still points to that
     * player, so a newer player from play is kept.
     */
    public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {
        RecordMarker recordListenerl = listener;
        if (recordListenerl != null) {
            ((PlayerCallback) recordListenerl).onPlayError();
        }
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if (this.mediaPlayer == mediaPlayer) {
            this.mediaPlayer = null;
        }
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        RecordMarker recordListenerl = listener;
        if (recordListenerl != null) {
            ((PlayerCallback) recordListenerl).onPrepared();
        }
    }

    /**
     * SCO is used only when it is requested and no bluetooth A2DP output device is present.
     */
    public final void applyBluetoothScoState(boolean newState) {
        if (newState) {
            boolean a2dpAvailable = false;
            // Scans output devices up to the first A2DP entry; an empty array leaves a2dpAvailable
            // false, so SCO is chosen.
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            int count = devices.length;
            int i = 0;
            do {
                if (i >= count) {
                    break;
                }
                if (devices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    a2dpAvailable = true;
                    break;
                }
                i++;
            } while (true);
            if (a2dpAvailable) {
                bluetoothScoEnabled = false;
            } else {
                bluetoothScoEnabled = true;
                DebugLog.log(TAG, "bluetooth device doesn't support media, using SCO instead");
            }
        } else {
            bluetoothScoEnabled = false;
        }
        DebugLog.log(TAG, (new StringBuilder()).append("applyBluetoothScoState bluetoothScoEnabled : ").append(bluetoothScoEnabled).toString());
        // SCO is started before being switched on, and switched off before being stopped.
        if (bluetoothScoEnabled) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            return;
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            return;
        }
    }

    /**
     * Tears down the current player, tells the listener whether the user asked for the stop, then
     * drops SCO and audio focus; the listener stays set, so later focus changes still reach it.
     */
    public void stopPlayback(boolean fromUser) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        RecordMarker recordListenerl = listener;
        if (recordListenerl != null) {
            ((PlayerCallback) recordListenerl).onStopped(fromUser);
        }
        DebugLog.log(TAG, "abandonAudioFocus");
        applyBluetoothScoState(false);
        audioManager.abandonAudioFocus(this);

    }

    /**
     * Position in milliseconds; does nothing without a player and logs any exception the player
     * throws.
     */
    public void seekTo(final int progress) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same SCO and focus release as the end of stopPlayback, leaving the player untouched.
     */
    public void releaseAudioFocus() {
        DebugLog.log(TAG, "abandonAudioFocus");
        applyBluetoothScoState(false);
        audioManager.abandonAudioFocus(RecorderPlayer.this);
    }
}
