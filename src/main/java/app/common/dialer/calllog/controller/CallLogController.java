package app.common.dialer.calllog.controller;

import android.os.Handler;
import android.os.Looper;

import app.common.dialer.contacts.ContactNameResolver;
import app.dialer.core.contact.ContactInfo;
import app.dialer.core.data.lookup.CallLogDataSource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the contacts of the call log's numbers on a background thread while resumed, keeps them in
 * the shared cache and tells the list when one is found.
 */
public class CallLogController implements CallLogDataSource {
    public interface ChangeListener {
        void onDataChanged();
    }

    public final Map<String, ContactInfo> cache;
    public final ContactNameResolver resolver;
    public final ChangeListener listener;
    public final Set<String> pending = ConcurrentHashMap.newKeySet();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ExecutorService executor;

    public CallLogController(Map<String, ContactInfo> cache, ContactNameResolver resolver, ChangeListener listener) {
        this.cache = cache;
        this.resolver = resolver;
        this.listener = listener;
    }

    @Override
    public synchronized ContactInfo resolveContact(String number, String countryIso, ContactInfo cached,
            boolean remoteLookup) {
        ContactInfo found = cache.get(number);
        if (found != null) {
            return found;
        }
        // Looked up once at a time per number, and only while resumed.
        if (executor != null && pending.add(number)) {
            executor.execute(() -> {
                ContactInfo info = resolver.lookup(number, countryIso);
                pending.remove(number);
                cache.put(number, info);
                handler.post(listener::onDataChanged);
            });
        }
        return cached != null ? cached : ContactInfo.EMPTY;
    }

    @Override
    public synchronized void resume() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized void pause() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        pending.clear();
    }

    /** Forgets what was found, so the shown rows are looked up again (the contacts may have changed). */
    public void refresh() {
        cache.clear();
    }
}
