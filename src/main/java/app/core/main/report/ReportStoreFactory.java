package app.core.main.report;

import dagger.internal.Factory;

/** Builds the report store; the component keeps one. */
public final class ReportStoreFactory implements Factory<ReportStoreImpl> {
    public static final ReportStoreFactory INSTANCE = new ReportStoreFactory();

    @Override
    public ReportStoreImpl get() {
        return new ReportStoreImpl();
    }
}
