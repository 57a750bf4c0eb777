package app.recorder.player;

import app.recorder.model.RecordMarker;

/** Told by RecorderPlayer how the playback of a recording goes. */
public interface PlayerCallback extends RecordMarker {
    void onPrepared();

    void onPaused();

    void onStopped(boolean fromUser);

    void onPlayCompleted();

    void onPlayError();

    /** True when the player holds audio focus again. */
    void onFocusChange(boolean hasFocus);
}
