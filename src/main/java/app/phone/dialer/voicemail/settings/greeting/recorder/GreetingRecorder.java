/*
 * Drives one MediaRecorder through start, pause and resume, stop, and reset, reporting each state
 * change to the listener via setState. Time accumulates in recordedMillis over finished stretches,
 * plus the live stretch since startedAt, so pauses don't count. start, finish and reset each
 * release the recorder, so after a stop a new start() is needed.
 */
package app.phone.dialer.voicemail.settings.greeting.recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

/**
 * Records a voicemail greeting into a file. States: 0 idle, 1 recording, 2 paused, 3 stopped,
 * 4 stopped at the length limit.
 */
public class GreetingRecorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_LIMIT_REACHED = 4;

    /** Told of every state change, and of the limit being reached (error 4). */
    public interface Listener {
        void onStateChanged(int state);

        void onError(int error);
    }

    public int state = STATE_IDLE;
    private final Listener listener;
    private MediaRecorder recorder;
    private long startedAt;
    private long recordedMillis;

    public GreetingRecorder(Listener listener) {
        this.listener = listener;
    }

    /** Starts recording into {@code path}; a positive {@code limitMillis} stops it after that long. */
    public void start(String path, long limitMillis) throws IOException {
        // Releases any earlier MediaRecorder before making a new one.
        release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        if (limitMillis > 0) {
            recorder.setMaxDuration((int) limitMillis);
        }
        recorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                // The recorder is stopped and released first, so the listener sees state 4 and
                // then error 4; the error code reuses the state value.
                finish(STATE_LIMIT_REACHED);
                listener.onError(STATE_LIMIT_REACHED);
            }
        });
        // If prepare throws, state and listener are untouched, and the exception leaves start().
        recorder.prepare();
        recorder.start();
        recordedMillis = 0;
        startedAt = SystemClock.elapsedRealtime();
        setState(STATE_RECORDING);
    }

    public void pause() {
        if (state == STATE_RECORDING) {
            recorder.pause();
            // Example: 3000 ms of recording, then pause, gives recordedMillis 3000. After resume
            // and 2000 ms more, getDuration() returns 5000.
            recordedMillis += SystemClock.elapsedRealtime() - startedAt;
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            recorder.resume();
            startedAt = SystemClock.elapsedRealtime();
            setState(STATE_RECORDING);
        }
    }

    public void stop() {
        // Idle or already-finished states do nothing, so a second stop() never touches a released
        // recorder.
        if (state == STATE_RECORDING || state == STATE_PAUSED) {
            finish(STATE_STOPPED);
        }
    }

    /** Drops any recording in progress and goes back to idle with no duration. */
    public void reset() {
        release();
        recordedMillis = 0;
        setState(STATE_IDLE);
    }

    public long getDuration() {
        // While paused or finished, only the stored total counts.
        return recordedMillis + (state == STATE_RECORDING ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    private void finish(int endState) {
        // Taken before the state changes, so the live stretch is still added when finishing from
        // recording.
        recordedMillis = getDuration();
        try {
            // MediaRecorder.stop throws RuntimeException when no valid audio was captured. That is
            // logged, and release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w("GreetingRecorder", "stop failed", e);
        }
        release();
        setState(endState);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void setState(int newState) {
        state = newState;
        listener.onStateChanged(newState);
    }
}
