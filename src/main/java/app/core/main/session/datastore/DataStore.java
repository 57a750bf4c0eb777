package app.core.main.session.datastore;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value storage of the session: the app preferences of a context. */
public final class DataStore {
    public final Context context;
    public final SharedPreferences preferences;

    public DataStore(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }
}
