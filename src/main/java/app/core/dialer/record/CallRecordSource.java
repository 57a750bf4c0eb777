package app.core.dialer.record;

/** Where a call was started. */
public enum CallRecordSource {
    CALL_LOG, SMART_DIAL, DIALPAD, SPEED_DIAL_DISAMBIG_DIALOG, CALL_COMPOSER, SPEED_DIAL, REGULAR_SEARCH
}
