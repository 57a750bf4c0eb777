package app.core.main.settings;

import android.content.Context;

/** The settings of the app, read through a context. */
public final class SettingsStore {
    public final Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }
}
