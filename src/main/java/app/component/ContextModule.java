package app.component;

import android.content.Context;

/** Holds the application context that the component hands to its factories. */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
