package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OneplusDeleteRawContactsTest {

    /** The contacts provider's deletion records, as the test sets them. */
    public static class DeletionRecords extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().endsWith("oneplus_delete_contacts_info")) {
                MatrixCursor info = new MatrixCursor(new String[]{"key", "value"});
                info.addRow(new Object[]{"upgrade_version", "7"});
                return info;
            }
            // Sorted as the screen asks: kept rows first, then by account, newest first.
            MatrixCursor items = new MatrixCursor(projection);
            items.addRow(new Object[]{9, 0, 1, "a", "t", "Kept", null, 0});
            for (int i = 0; i < 12; i++) {
                items.addRow(new Object[]{20 + i, 1, 1, "a", "t", "Gone", "pkg.one", 50_000 - i * 100});
            }
            items.addRow(new Object[]{5, 1, 2, "b", "t", "Other", "pkg.two", 40_000});
            return items;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static OneplusDeleteRawContacts open() throws InterruptedException {
        OneplusDeleteRawContacts activity = Robolectric.setupActivity(OneplusDeleteRawContacts.class);
        activity.loadThread.join();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheDeletionsByAccount() throws Exception {
        Robolectric.setupContentProvider(DeletionRecords.class, "com.android.contacts");
        OneplusDeleteRawContacts activity = open();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ixlalor.dialer.open.debug".equals(i.getAction())));
        ListView list = activity.listView;
        // A burst of deletions in one account is skipped to the next account: two groups.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(activity.getString(R.string.oneplus_delete_min_id) + "5", text(list, 5));
        // Ten deletions of the burst are counted, then the rest of that account is passed over.
        assertEquals(activity.getString(R.string.oneplus_delete_delete) + "1;11", text(list, 6));
    }

    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void showsReadFailWithoutRecords() throws Exception {
        OneplusDeleteRawContacts activity = open();
        assertEquals(View.VISIBLE, activity.readFailView.getVisibility());
        assertEquals(View.GONE, activity.infoPanView.getVisibility());
    }
}
