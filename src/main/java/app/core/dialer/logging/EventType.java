package app.core.dialer.logging;

/** The in-call screens whose showing is logged. */
public enum EventType {
    INCALL,
    INCALL_DIALPAD,
    INCOMING_CALL
}
