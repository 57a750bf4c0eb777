package app.core.main.preferences;

import android.content.SharedPreferences;

/** Hands out the app preferences. */
public abstract class PreferencesComponent {
    public abstract SharedPreferences getPreferences();
}
