package app.voicemail.markread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.VoicemailContract;

import com.ixlalor.vvm.MessageStoreFixture;
import stubs.provider.VoicemailProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: marking a voicemail read stores it as read and changed, asks for a sync and updates the notification. */
@RunWith(RobolectricTestRunner.class)
public class MarkVoicemailReadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Uri insertUnread(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("is_read", 0);
        // Inserted through the source URI for this app's package; the returned URI points at the
        // new row and is what the task is given.
        return context.getContentResolver().insert(VoicemailContract.Voicemails.buildSourceUri(context.getPackageName()), values);
    }

    private List<Intent> syncRequests() {
        // Filters all broadcasts sent so far, so the count grows over the whole test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> VoicemailContract.ACTION_SYNC_VOICEMAIL.equals(i.getAction())).collect(Collectors.toList());
    }

    private void markRead(Uri uri) throws Exception {
        MarkVoicemailReadTask task = new MarkVoicemailReadTask(context, uri);
        task.execute();
        // Waits on the task's status rather than a result.
        MessageStoreFixture.idleUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    @Test
    public void markingReadOnceStoresItAsksForASyncAndCountsTheRestInTheNotification() throws Exception {
        // The provider must be registered before insertUnread runs, since every insert and query
        // goes through it.
        Robolectric.setupContentProvider(VoicemailProvider.class, VoicemailContract.AUTHORITY);
        Uri first = insertUnread("5550001");
        insertUnread("5550002");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        markRead(first);
        try (Cursor c = context.getContentResolver().query(first, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex("is_read")));
            // Besides is_read, dirty is set to 1, marking the row as changed locally.
            assertEquals(1, c.getInt(c.getColumnIndex("dirty")));
        }
        assertEquals(1, syncRequests().size());
        // The sync broadcast is addressed to this app's own package.
        assertEquals(context.getPackageName(), syncRequests().get(0).getPackage());
        // Of two unread rows one is left, so the title counts one.
        assertEquals("1 new voicemail", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString("android.title"));

        // Already read: nothing changes, so no sync is asked for again.
        markRead(first);
        assertEquals(1, syncRequests().size());
    }
}
