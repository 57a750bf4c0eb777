/*
 * Holds the executor and the PrefStore that on-device session work is given. It only keeps the two
 * references it receives and has no logic of its own.
 */
package app.core.main.session.source.local;

import app.core.main.session.store.PrefStore;
import com.google.common.util.concurrent.ListeningExecutorService;

/** Session data kept on the device. */
public final class SessionStore {
    public final ListeningExecutorService executor;
    public final PrefStore prefStore;

    public SessionStore(ListeningExecutorService executor, PrefStore prefStore) {
        this.executor = executor;
        this.prefStore = prefStore;
    }
}
