/*
 * Shared registry that sends content changes to per-URI callbacks through a single
 * ContentObserver. register maps a URI to one callback and registers the observer for that URI.
 * The observer's onChange looks up the changed URI and calls its callback. unregister drops the
 * mapping and unregisters the observer once no mappings remain.
 */
package app.dialer.listener;

import a.c.f.incall.InCallAppInitializer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

public class UriObserverRegistry {
    public static UriObserverRegistry instance;

    /**
     * Holds one callback per URI; registering the same URI again replaces the earlier callback.
     */
    public HashMap<Uri, UriChangeCallback> callbacks = new HashMap<>();
    public Context context = InCallAppInitializer.getAppContext();
    /**
     * The Handler binds to the thread that creates the instance. That thread needs a Looper, and
     * callbacks run on it.
     */
    public ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Only exact URI matches are dispatched, because register passes false for
            // descendants.
            if (callbacks.containsKey(uri)) {
                callbacks.get(uri).onUriChanged();
            }
        }
    };

    public static UriObserverRegistry getInstance() {
        if (instance == null) {
            instance = new UriObserverRegistry();
        }

        return instance;
    }

    public void register(Uri uri, UriChangeCallback callback) {
        callbacks.put(uri, callback);
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public void unregister(Uri uri) {
        callbacks.remove(uri);

        // Unregistering the observer stops it for every URI at once, so it happens only when the
        // map is empty.
        if (callbacks.size() == 0) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    public interface UriChangeCallback {
        void onUriChanged();
    }
}
