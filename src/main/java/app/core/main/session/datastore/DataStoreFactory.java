/*
 * Builds a DataStore for dependency injection. Each get() pulls the current context and shared
 * preferences from its two providers and passes them to a new DataStore.
 */
package app.core.main.session.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Builds the DataStore. */
public final class DataStoreFactory implements Factory<DataStore> {
    public final Provider<Context> context;
    public final Provider<SharedPreferences> preferences;

    public DataStoreFactory(Provider<Context> context, Provider<SharedPreferences> preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public DataStore get() {
        // Both providers are asked again on every call, so this factory never reuses a DataStore.
        return new DataStore(this.context.get(), this.preferences.get());
    }
}
