package app.core.main.report;

/** Where the app's reports are kept. */
public interface ReportStore {
}
