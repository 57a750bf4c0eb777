package app.core.main.session.store;

import app.core.main.session.datastore.DataStore;

/** A view of the session DataStore, one per user of it. */
public final class PrefStore {
    public final DataStore dataStore;

    public PrefStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }
}
