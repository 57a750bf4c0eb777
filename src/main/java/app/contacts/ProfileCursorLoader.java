/*
 * Loads the user's own profile row from ContactsContract.Profile and limits how often content
 * changes trigger a reload. A change more than two seconds after the last load reloads at once.
 * Otherwise a single delayed message on refreshHandler triggers the reload later, and each new
 * change replaces any pending message.
 */
package app.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import app.contacts.monitor.ContactsChangeMonitor;

import androidx.loader.content.CursorLoader;

public class ProfileCursorLoader extends CursorLoader {
    public long lastLoadTime = 0L;
    public Handler refreshHandler;
    
    public static final String[] PROJECTION = { "_id", "display_name", "photo_id", "photo_thumb_uri", "lookup", "phonebook_label" };
    public static final String[] PROJECTION_ALT = { "_id", "display_name_alt", "photo_id", "photo_thumb_uri", "lookup", "phonebook_label" };

    public ProfileCursorLoader(Context context) {
        // State 1 maps to 1, and 1 != 0 selects PROJECTION with display_name; any other state
        // selects PROJECTION_ALT with display_name_alt. Both keep the same column order, so
        // readers' column indices fit either.
        super(context, ContactsContract.Profile.CONTENT_URI, (new ContactsChangeMonitor(context).getState() != 1 ? 0 : 1) != 0 ? PROJECTION : PROJECTION_ALT, null, null, null);

        this.refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Message 100 carries the loader itself as obj, as built in onContentChanged.
                if(message.what == 100) {
                    ((ProfileCursorLoader)message.obj).reloadProfile();
                    return;
                }
            }
        };
    }

    // Reloads at once if the last load is at least two seconds old, otherwise defers the reload.
    @Override
    public void onContentChanged() {
        // A pending deferred reload is dropped, so a burst of changes collapses into one reload.
        if(this.refreshHandler.hasMessages(100)) {
            this.refreshHandler.removeMessages(100);
        }

        Message message = Message.obtain(this.refreshHandler, 100, this);
        if(System.currentTimeMillis() - this.lastLoadTime >= 2000) {
            this.reloadProfile();
        }
        else {
            // Example: a change 800 ms after the last load is deferred 500 ms; another change
            // inside that window cancels it and schedules a fresh 500 ms delay.
            this.refreshHandler.sendMessageDelayed(message, 500L);
        }
    }

    public void reloadProfile() {
        // The timestamp is taken before reloading, so it is the reference for the next change's
        // two-second check.
        this.lastLoadTime = System.currentTimeMillis();
        super.onContentChanged();
    }
}
