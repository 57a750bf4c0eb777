package app.core.main.session.store;

import app.core.main.session.datastore.DataStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/** A new PrefStore on each call, over the shared DataStore. */
public final class PrefStoreFactory implements Factory<PrefStore> {
    public final Provider<DataStore> dataStore;

    public PrefStoreFactory(Provider<DataStore> dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public PrefStore get() {
        return new PrefStore(this.dataStore.get());
    }
}
