package app.core.main.report;

/** The app's one report store. */
public final class ReportStoreImpl implements ReportStore {
}
