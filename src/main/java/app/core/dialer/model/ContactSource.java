package app.core.dialer.model;

/**
 * Where the name shown for a call-log number comes from.
 */
public class ContactSource {
    /** Identified by the number-recognition service rather than the user's contacts. */
    public static final int SOURCE_TYPE_IDENTIFIED_BY_3RD = 3;
}
