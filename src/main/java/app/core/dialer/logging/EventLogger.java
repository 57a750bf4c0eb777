package app.core.dialer.logging;

/** Records that a user event happened, for the app's metrics. */
public interface EventLogger {
    void log();

    /** Records which button was pressed. */
    void log(ButtonEvent event);

    /** Records that a screen was shown. */
    default void logScreenView() {
        log();
    }
}
