/*
 * Holds the shared preferences and a listening executor it is given as final public fields, and
 * has no fields beyond these two.
 */
package app.core.main.session;

import android.content.SharedPreferences;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Cache of session values kept in the preferences. */
public final class PrefsCache {
    public final SharedPreferences preferences;
    public final ListeningExecutorService executor;

    public PrefsCache(SharedPreferences preferences, ListeningExecutorService executor) {
        this.preferences = preferences;
        this.executor = executor;
    }
}
