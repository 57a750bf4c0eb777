package app.core.main.report;

import android.content.Context;

import app.core.main.component.base.ComponentBase;
import app.inject.AppComponentHolder;

/** Hands out the report store. */
public abstract class ReportComponent {
    public abstract ReportStore getStore();

    /** The app component's report store holder. */
    public static ReportComponent get(Context context) {
        return ((ComponentBase) ((AppComponentHolder) context.getApplicationContext()).component()).reportBuilder();
    }
}
