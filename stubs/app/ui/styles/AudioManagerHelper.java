// Stand-in for the vendor's audio helper: the same requests made through the platform AudioManager.
package app.ui.styles;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerHelper {
    private static AudioManagerHelper instance;
    private final Context context;
    private final AudioManager audioManager;

    private AudioManagerHelper(Context context) {
        this.context = context.getApplicationContext();
        audioManager = this.context.getSystemService(AudioManager.class);
    }

    /** One helper for the application; a new application (as each test's) gets its own. */
    public static synchronized AudioManagerHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AudioManagerHelper(context);
        }
        return instance;
    }

    /** Lowers a ringing phone's ringer to half its volume; true when it was lowered. */
    public boolean getVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        if (volume <= 1) {
            return false;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume / 2, 0);
        return true;
    }

    /** Audio can be played to the user: no call or voice chat holds it. */
    public boolean isAvailable() {
        int mode = audioManager.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION;
    }

    /** Takes (true) or gives back (false) the audio for speech to the headset. */
    public void setHeadsetMode(boolean on) {
        if (on) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void stopAudio() {
        audioManager.abandonAudioFocus(null);
    }
}
