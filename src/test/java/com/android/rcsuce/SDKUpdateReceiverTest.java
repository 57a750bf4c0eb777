/*
 * Tests how the app handles the RCS app's call-composer broadcasts, and the store backed by the
 * enriched call log. GeocoderShadow replaces Geocoder.getFromLocation with one static list, so the
 * answer can be set before any Geocoder is created. The MapsServer rule's mock server provides the
 * web geocoding fallback. locationName sends a composer broadcast that carries a location and
 * polls until its session appears. The last test calls the store directly to show that a session
 * is a row of the enriched call log and that deleting it removes the row.
 */
package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;

import app.dialer.core.multimedia.MediaInfoImpl;
import app.rcs.enrichedcall.CallComposerSession;
import app.store.Store;
import app.store.StoreProvider;

import com.garvivan.rcs.RcsAppProvider;
import com.garvivan.services.rcs.enrichedcall.EnrichedCallLog;

import app.core.places.repository.impl.MapsServer;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SDKUpdateReceiverTest.GeocoderShadow.class)
public class SDKUpdateReceiverTest {
    /** The platform's geocoder answers each Geocoder alike; Robolectric's answers only the instance a test set. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static, so all Geocoder instances share it. It is empty by default, which sends location
         * naming to the web service.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Rule
    public final MapsServer maps = new MapsServer();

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
                .putExtra("ec_calls_id", 7).putExtra("subject", "Call me about the boat").putExtra("priority", 0));
        // No id: nothing is stored.
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO").putExtra("subject", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        CallComposerSession session = (CallComposerSession) store.getRecord(7);
        MediaInfoImpl info = (MediaInfoImpl) session.multimediaData;
        assertEquals("Call me about the boat", info.subject);
        assertTrue(info.important);
        assertNull(info.image);
        assertNull(store.getRecord(-2));

        Uri image = Uri.parse("content://com.garvivan.rcs.provider/image/1");
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO_UPDATE")
                .putExtra("ec_calls_id", 7).putExtra("event", 2000).putExtra("image", image));
        shadowOf(Looper.getMainLooper()).idle();
        info = (MediaInfoImpl) ((CallComposerSession) store.getRecord(7)).multimediaData;
        assertEquals(image, info.image);
        assertEquals("Call me about the boat", info.subject);
        assertTrue(info.important);
    }

    /** A location is named by the Geocoder, else by the web geocoding service (here on this machine). */
    @Test
    public void composerLocationIsNamedByTheGeocoderOrTheWebService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EnrichedCallDetailActivityTest.useRcsStore(context);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St, Springfield");
        GeocoderShadow.addresses = List.of(address);
        // Only one response is queued. The first lookup is answered by the geocoder and never
        // reaches the server, so the second lookup gets this response.
        maps.server.enqueue(new MockResponse().setBody(
                "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"2 Elm St\"}]}"));
        assertEquals("1 Main St, Springfield", locationName(context, 1));
        GeocoderShadow.addresses = List.of();
        // With an empty geocoder list, the name comes from the service's formatted_address.
        assertEquals("2 Elm St", locationName(context, 2));
        // Coordinates go out with six decimals: 40.0 and -74.0 become "40.000000,-74.000000".
        assertTrue(maps.server.takeRequest().getPath().startsWith("/maps/api/geocode/json?latlng=40.000000,-74.000000"));
    }

    private static String locationName(Context context, int id) throws InterruptedException {
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO").putExtra("ec_calls_id", id)
                .putExtra("location", true).putExtra("location_latitude", 40.0).putExtra("location_longitude", -74.0));
        Store store = StoreProvider.getInstance(context).getStore();
        // Naming runs asynchronously. The loop polls up to 100 times, 50 ms apart (about 5 s),
        // idling the main looper until the session record exists.
        for (int i = 0; i < 100 && store.getRecord(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The name is read from the location's extras under "location_name".
        return ((MediaInfoImpl) ((CallComposerSession) store.getRecord(id)).multimediaData).location.getExtras().getString("location_name");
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

        // The value countRecords returns is used as the id of an enriched-call-log row, which must
        // exist with type 2.
        long id = store.countRecords("6505551234");
        try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, null, "_id = ?",
                new String[] {String.valueOf(id)}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("type")));
        }
        // The default filter rejects the fresh record and accepts it once its media info is marked
        // important.
        assertFalse(store.getDefaultFilter().accept(store.getRecord(id)));
        store.putRecord(id, app.dialer.core.multimedia.MediaInfo.newBuilder().setImportant(true).build());
        assertTrue(store.getDefaultFilter().accept(store.getRecord(id)));
        // Deleting the record must also remove its row, which leaves the whole enriched call log
        // empty.
        store.deleteRecord(id);
        assertNull(store.getRecord(id));
        try (Cursor cursor = context.getContentResolver().query(EnrichedCallLog.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
