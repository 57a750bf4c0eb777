package app.core.main.report;

/** Where the app's reports are kept. */
public interface ReportStore {
    /** Starts timing the named span (a call reaching its screen ...). */
    void startTimer(String name);

    /** Ends the named span, if it was started, and keeps how long it took. */
    void stopTimer(String name);
}
