package app.core.main.log.impl;

import app.rcs.enrichedcall.UnsupportedCallManagerStub;
import app.store.Store;
import dagger.internal.Factory;

/** Builds the enriched-call store; the component keeps one. */
public final class LogStoreFactory implements Factory<Store> {
    public static final LogStoreFactory INSTANCE = new LogStoreFactory();

    @Override
    public Store get() {
        return new UnsupportedCallManagerStub();
    }
}
