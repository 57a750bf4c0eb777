/*
 * Tests "select this location" in PlacePickerActivity. A simulated GPS fix sets the position, and
 * the MapsServer rule's mock server answers in queue order. The first answer, ZERO_RESULTS, goes
 * to the request the picker makes on start. The second is the reverse geocode of the position.
 * After the dialog is confirmed, the activity must return RESULT_OK with a Place carrying the
 * geocoded address.
 */
package com.ixlalor.pingplacepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.core.places.repository.impl.MapsServer;

import com.android.rcsuce.OPGoogleMapLocationActivityTest;
import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.dialer.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacePickerActivityTest {
    @Rule
    public final MapsServer maps = new MapsServer();
    /**
     * Taken from the rule, so the enqueued answers go to the server the rule manages.
     */
    private final MockWebServer server = maps.server;

    /** "Select this location" hands back the address that geocoding gives the position. */
    @Test
    public void thisLocationIsItsGeocodedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(2.25);
        // Sets the position the picker starts from: latitude 1.5, longitude 2.25.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        // Queued before the activity is built, because its first request is sent during setup.
        server.enqueue(new MockResponse().setBody("{\"results\":[],\"status\":\"ZERO_RESULTS\"}"));
        server.enqueue(new MockResponse().setBody("{\"results\":[{\"geometry\":{\"location\":{\"lat\":1.5,\"lng\":2.25}},"
                + "\"place_id\":\"a1\",\"formatted_address\":\"2 Side Rd, Town\"}],\"status\":\"OK\"}"));

        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class).setup().get();
        // Waits until the first answer has been used, so the second one is left for the geocode.
        OPGoogleMapLocationActivityTest.waitFor(() -> server.getRequestCount() == 1);
        picker.findViewById(R.id.select_this_location).performClick();
        OPGoogleMapLocationActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Discards the recorded request made on start.
        server.takeRequest();
        // The geocode query sends "latitude,longitude", here "1.5,2.25".
        assertEquals("1.5,2.25", server.takeRequest().getRequestUrl().queryParameter("latlng"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Place place = shadowOf(picker).getResultIntent().getParcelableExtra(PlacePickerActivity.EXTRA_PLACE);
        assertEquals("2 Side Rd, Town", place.getAddress());
    }
}
