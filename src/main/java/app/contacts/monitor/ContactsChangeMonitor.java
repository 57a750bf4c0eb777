/*
 * Relays sync-settings changes to registered listeners on the main thread, and reads the contacts
 * display order from AccountFilterManager. The first addListener registers a single
 * ContentResolver status observer for settings changes. Each report is posted to the main looper
 * and delivered to a copy of the listener list there. stopListening unregisters the observer but
 * keeps the listeners, so a later addListener registers it again.
 */
package app.contacts.monitor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.os.Handler;
import android.os.Looper;

import app.contacts.filter.AccountFilterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the sync settings, whose changes decide which accounts' contacts are shown, and reads
 * the contacts display order.
 */
public class ContactsChangeMonitor implements SyncStatusObserver {
    public final Context context;
    public final List<ContactsChangeListener> listeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handle returned by addStatusChangeListener; it is non-null exactly while the observer is
     * registered.
     */
    public Object statusHandle;

    public interface ContactsChangeListener {
        void onSyncSettingChanged();
    }

    public ContactsChangeMonitor(Context context) {
        this.context = context;
    }

    /** The contacts display order: 1 given name first, 2 family name first. */
    public int getState() {
        // Despite its name, this returns the display order from preferences and has nothing to do
        // with sync state.
        return AccountFilterManager.getInstance(context).getDisplayOrder();
    }

    public void addListener(ContactsChangeListener listener) {
        listeners.add(listener);
        // Only the first listener registers the observer; the others share it.
        if (statusHandle == null) {
            statusHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
        }
    }

    public void stopListening() {
        if (statusHandle != null) {
            ContentResolver.removeStatusChangeListener(statusHandle);
            // Cleared so that the next addListener registers a new observer.
            statusHandle = null;
        }
    }

    @Override
    public void onStatusChanged(int which) {
        // Listener callbacks always run on the main thread, whichever thread reported the status
        // change.
        mainHandler.post(() -> {
            for (ContactsChangeListener listener : new ArrayList<>(listeners)) {
                listener.onSyncSettingChanged();
            }
        });
    }
}
