/*
 * Returns the default SharedPreferences for the context the provider yields, via AndroidX
 * PreferenceManager. The context is requested on each get(), not at construction.
 */
package app.core.main.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/** The app's default shared preferences. */
public final class PreferencesFactory implements Factory<SharedPreferences> {
    public final Provider<Context> context;

    public PreferencesFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(this.context.get());
    }
}
