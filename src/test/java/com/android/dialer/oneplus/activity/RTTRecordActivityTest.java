package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RTTRecordActivityTest {

    /** The call log's RTT transcripts, as the test sets them. */
    public static class Transcripts extends ContentProvider {
        static String[] deleted;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "type", "rtt_text"});
            if ("call_date=?".equals(selection) && "1000".equals(args[0])) {
                cursor.addRow(new Object[]{1, 1, "Hello"});
                cursor.addRow(new Object[]{2, 2, "Hi there"});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted = args;
            return 2;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void showsTheCallsTranscriptAndDeletesIt() throws Exception {
        Robolectric.setupContentProvider(Transcripts.class, "call_log");
        Context context = RuntimeEnvironment.getApplication();
        RTTRecordActivity activity = Robolectric.buildActivity(RTTRecordActivity.class,
                RTTRecordActivity.createIntent(context, 1000L)).setup().get();
        ShadowLooper.idleMainLooper();
        ListAdapter adapter = activity.recordList.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Hi there", ((TextView) adapter.getView(1, null, activity.recordList)
                .findViewById(R.id.text)).getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs on a background thread, then closes the screen on the main thread.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertArrayEquals(new String[]{"1000"}, Transcripts.deleted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutACallDate() {
        assertTrue(Robolectric.setupActivity(RTTRecordActivity.class).isFinishing());
    }
}
