package app.core.main.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.component.AppComponent;
import app.inject.AppComponentHolder;

/** Hands out the app preferences. */
public abstract class PreferencesComponent {
    public abstract SharedPreferences getPreferences();

    /** The application context must be an AppComponentHolder holding an AppComponent. */
    public static PreferencesComponent get(Context context) {
        return ((AppComponent) ((AppComponentHolder) context.getApplicationContext()).getComponent()).preferencesBuilder();
    }
}
