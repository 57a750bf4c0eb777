/*
 * Robolectric test for the RTT transcript screen of a single call, chosen by its call date.
 * Messages are inserted at TranscriptLogger.TRANSCRIPT_URI, served by CallLogProvider registered
 * under "call_log". The activity built by createIntent(context, 1000L) lists only that date's
 * messages. Its delete item, once confirmed, removes them on a background thread and then
 * finishes. When started without a call date, it closes at once.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.rtt.chat.TranscriptLogger;
import com.ixlalor.dialer.R;
import com.ixlalor.vvm.MessageStoreFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.provider.CallLogProvider;

@RunWith(RobolectricTestRunner.class)
public class RTTRecordActivityTest {

    @Test
    public void showsTheCallsTranscriptAndDeletesIt() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Context context = RuntimeEnvironment.getApplication();
        // Each entry is {type, text, call_date}. The two at 1000 belong to the opened call, and
        // the one at 2000 must survive the deletion.
        for (Object[] message : new Object[][] {{1, "Hello", 1000L}, {2, "Hi there", 1000L}, {1, "Other call", 2000L}}) {
            ContentValues values = new ContentValues();
            values.put("type", (Integer) message[0]);
            values.put("rtt_text", (String) message[1]);
            values.put("call_date", (Long) message[2]);
            context.getContentResolver().insert(TranscriptLogger.TRANSCRIPT_URI, values);
        }
        RTTRecordActivity activity = Robolectric.buildActivity(RTTRecordActivity.class,
                RTTRecordActivity.createIntent(context, 1000L)).setup().get();
        // The transcript loads on a background thread.
        MessageStoreFixture.idleUntil(() -> activity.recordList.getAdapter() != null);
        ListAdapter adapter = activity.recordList.getAdapter();
        // Only the two messages dated 1000 are listed, and "Hi there" is the row at position 1.
        assertEquals(2, adapter.getCount());
        assertEquals("Hi there", ((TextView) adapter.getView(1, null, activity.recordList)
                .findViewById(R.id.text)).getText().toString());

        // The menu item is handed straight to onOptionsItemSelected, with no inflated menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs on a background thread, then closes the screen on the main thread.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            // The loop polls up to 500 times at 10 ms, so it gives up after about five seconds.
            // The assertions below then report the failure.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        try (Cursor left = context.getContentResolver().query(TranscriptLogger.TRANSCRIPT_URI, null, null, null, null)) {
            // Only the message dated 2000 remains.
            assertEquals(1, left.getCount());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutACallDate() {
        // setupActivity starts the screen with no extras, so there is no call date to load.
        assertTrue(Robolectric.setupActivity(RTTRecordActivity.class).isFinishing());
    }
}
