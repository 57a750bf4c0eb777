/*
 * Loads the T9 database once per process and reloads it whenever anything under the contacts
 * provider authority changes. The initialized flag, checked under the class lock, turns later
 * calls into no-ops. The first load runs on the caller's thread. Later reloads run on a dedicated
 * HandlerThread whose looper backs the observer's handler.
 */
package app.core.contacts.search.t9;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import app.calllog.search.T9Database;

/** Builds the dialpad search index once, and again whenever the contacts change. */
public final class T9Initializer {
    private static boolean initialized;

    private T9Initializer() {}

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        // Set before the first load, so a load that throws still counts as initialized and is not
        // retried on the next call.
        initialized = true;
        final T9Database database = T9Database.getInstance(context);
        database.load();
        // The thread is never quit; it lives as long as the process to serve reloads.
        HandlerThread thread = new HandlerThread("T9Initializer");
        thread.start();
        context.getApplicationContext().getContentResolver().registerContentObserver(
                ContactsContract.AUTHORITY_URI, true, new ContentObserver(new Handler(thread.getLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        database.load();
                    }
                });
    }
}
