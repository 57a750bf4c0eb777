package app.core.main.report;

/** Hands out the report store. */
public abstract class ReportComponent {
    public abstract ReportStore getStore();
}
