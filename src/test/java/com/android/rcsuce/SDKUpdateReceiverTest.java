package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.dialer.core.multimedia.MediaInfoImpl;
import app.rcs.enrichedcall.CallComposerSession;
import app.store.Store;
import app.store.StoreProvider;

import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKUpdateReceiverTest {

    /** The RCS app's broadcasts reach the store: composer info opens a session, an image update replaces its data. */
    @Test
    public void composerInfoFromTheRcsAppIsKeptInTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        context.sendBroadcast(new Intent("com.garvivan.services.rcs.action.SERVICE_UP"));
        shadowOf(Looper.getMainLooper()).idle();
        Store store = StoreProvider.getInstance(context).getStore();

        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO")
                .putExtra("ec_calls_id", 7).putExtra("subject", "Lunch").putExtra("priority", 0));
        // No id: nothing is stored.
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO").putExtra("subject", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        CallComposerSession session = (CallComposerSession) store.getRecord(7);
        MediaInfoImpl info = (MediaInfoImpl) session.multimediaData;
        assertEquals("Lunch", info.subject);
        assertTrue(info.important);
        assertNull(info.image);
        assertNull(store.getRecord(-2));

        Uri image = Uri.parse("content://com.garvivan.rcs.provider/image/1");
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO_UPDATE")
                .putExtra("ec_calls_id", 7).putExtra("event", 2000).putExtra("image", image));
        shadowOf(Looper.getMainLooper()).idle();
        info = (MediaInfoImpl) ((CallComposerSession) store.getRecord(7)).multimediaData;
        assertEquals(image, info.image);
        assertEquals("Lunch", info.subject);
        assertTrue(info.important);
    }

    /** A composer session is a row of the RCS app's enriched call log; ending it deletes the row. */
    @Test
    public void sessionsAreRowsOfTheEnrichedCallLog() {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Robolectric.setupContentProvider(RcsAppProvider.class, RcsAppProvider.AUTHORITY);
        context.sendBroadcast(new Intent("com.garvivan.services.rcs.action.SERVICE_UP"));
        shadowOf(Looper.getMainLooper()).idle();
        Store store = StoreProvider.getInstance(context).getStore();

        long id = store.countRecords("6505551234");
        try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, null, "_id = ?",
                new String[] {String.valueOf(id)}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("type")));
        }
        assertFalse(store.getDefaultFilter().accept(store.getRecord(id)));
        store.putRecord(id, app.dialer.core.multimedia.MediaInfo.newBuilder().setImportant(true).build());
        assertTrue(store.getDefaultFilter().accept(store.getRecord(id)));
        store.deleteRecord(id);
        assertNull(store.getRecord(id));
        try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
