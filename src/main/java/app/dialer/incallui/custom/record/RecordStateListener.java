package app.dialer.incallui.custom.record;

/**
 * PhoneRecordHelper implements this and forwards each callback to its single registered listener.
 * Error code 0 is not forwarded.
 */
public interface RecordStateListener {

    /**
     * Called when the recording state changes.
     */
    void onStateChange(int state);

    /**
     * Occur when recording time changed
     *
     * @param state recording state of recorder
     * @param time current time of record
     */
    void onProgressChange(int state, long time);

    /**
     * An error occur when recording.
     *
     * @param error error code
     * @param info error info if available, could be null
     */
    void onError(int error, String info);
}
