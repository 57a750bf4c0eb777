// Stand-in for the contacts sync app's state service (package com.ixlalor.communication.sync), which no machine here has.
package com.ixlalor.communication.sync;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;

/**
 * Answers "what 0" (state request) with "what 2" holding {state, dirty_count}: 0 when automatic sync
 * is off, 2 while a contacts sync runs, else 1 with the number of raw contacts not yet synced.
 * "what 1" (client gone) needs no answer. Tests and the start hand its binder to bindService.
 */
public class SyncStateService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0 || msg.replyTo == null) {
                return;
            }
            Message reply = Message.obtain(null, 2);
            reply.setData(currentState());
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                // The client went away.
            }
        }
    });

    public Bundle currentState() {
        Bundle state = new Bundle();
        if (!ContentResolver.getMasterSyncAutomatically()) {
            state.putInt("state", 0);
        } else if (!ContentResolver.getCurrentSyncs().isEmpty()) {
            state.putInt("state", 2);
        } else {
            state.putInt("state", 1);
            try (Cursor dirty = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {"_id"}, "dirty=1 AND deleted=0", null, null)) {
                state.putInt("dirty_count", dirty == null ? 0 : dirty.getCount());
            }
        }
        return state;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
