/*
 * Tests OPGoogleMapLocationActivity, which on start launches PlacePickerActivity for result with
 * request code 3 and passes the chosen place back to its own caller. In the first test, a
 * dispatcher on the MapsServer rule's MockWebServer answers a nearby search at the simulated
 * position and a photo fetch. The test then drives the picker's list and confirmation dialog by
 * hand and feeds the picker's result back into the activity. The other tests cover a denied
 * permission, the static isLocationServiceAvailable flag left false, and a grant of coarse
 * location alone. waitFor polls the main looper until the service's asynchronous answers arrive.
 */
package com.android.rcsuce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.location.Location;
import android.location.LocationManager;

import app.core.places.repository.impl.MapsServer;

import com.ixlalor.dialer.R;
import com.ixlalor.pingplacepicker.ui.PlacePickerActivity;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OPGoogleMapLocationActivityTest {
    @Rule
    public final MapsServer maps = new MapsServer();
    /**
     * Field initializers run in order, so the rule exists before its server is read here.
     */
    private final MockWebServer server = maps.server;

    /** Picks the first place near the last known position, confirmed with its photo, as the composer gets it. */
    @Test
    public void pickedPlaceIsReturnedAsTextAndCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both location permissions and the location feature up front lets the activity
        // go straight to the picker without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        // The dispatcher only answers the search whose location parameter is exactly "1.5,2.25",
        // so the request must carry this position in that form.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(2.25);
        here.setTime(1000);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                // The photo is served only for the reference "p1", which is the one the nearby
                // result lists.
                if (url.encodedPath().endsWith("/place/photo") && "p1".equals(url.queryParameter("photoreference"))) {
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                boolean near = url.encodedPath().endsWith("/place/nearbysearch/json") && "1.5,2.25".equals(url.queryParameter("location"));
                return new MockResponse().setBody(near
                        ? "{\"results\":[{\"geometry\":{\"location\":{\"lat\":1.5001,\"lng\":2.2502}},\"name\":\"Cafe\","
                                + "\"place_id\":\"c1\",\"vicinity\":\"1 Main St\",\"photos\":[{\"photo_reference\":\"p1\"}]}],\"status\":\"OK\"}"
                        : "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
            }
        });

        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();
        // Robolectric records activities started for result but does not run them, so the picker's
        // intent is captured here and built by hand on the next line.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        Activity pickerActivity = Robolectric.buildActivity(PlacePickerActivity.class, picker.intent).setup().get();
        ListView list = pickerActivity.findViewById(R.id.places_list);
        waitFor(() -> list.getCount() == 1);
        // Clicking the only row opens a confirmation AlertDialog whose view is an ImageView that
        // receives the photo asynchronously.
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView photo = (ImageView) shadowOf(dialog).getView();
        waitFor(() -> photo.getDrawable() != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's result intent is delivered to the activity, matched to the captured request
        // by its intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(pickerActivity).getResultIntent());

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The text is "Place: " followed by the name, two spaces, and the vicinity: "Cafe" and "1
        // Main St" give "Place: Cafe  1 Main St".
        assertEquals("Place: Cafe  1 Main St", result.getStringExtra("location_data"));
        assertEquals(1.5001, result.getDoubleExtra("latitude", 0), 0);
        assertEquals(2.2502, result.getDoubleExtra("longitude", 0), 0);
    }

    /** Runs the main looper until the places service's answers have arrived. */
    public static void waitFor(BooleanSupplier arrived) throws InterruptedException {
        // Up to 250 tries, 20 ms apart (about 5 s), each idling the main looper. The final assert
        // fails the test if the condition never became true.
        for (int i = 0; i < 250 && !arrived.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(arrived.getAsBoolean());
    }

    @Test
    public void deniedPermissionToastsAndCloses() {
        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();
        // Request code 1 with a grant result of -1, which equals PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals(activity.getString(R.string.location_no_permission_error), ShadowToast.getTextOfLatestToast());
        // Finishing is checked only after 50 ms of the main looper's posted work has run.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    /** A screen whose location connection failed does not keep a later screen from opening the picker. */
    @Test
    public void newScreenOpensThePickerAfterAnEarlierScreenLostTheLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The flag is static, so a value left by an earlier screen is still there when the next
        // one is created. The test expects the new screen to open the picker regardless.
        OPGoogleMapLocationActivity.isLocationServiceAvailable = false;

        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();

        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void coarseLocationAloneOpensThePicker() {
        OPGoogleMapLocationActivity activity = Robolectric.buildActivity(OPGoogleMapLocationActivity.class).setup().get();
        // The connection callback is called directly with a null bundle before the permission
        // result arrives. The results then deny fine location and grant coarse location, and the
        // picker must still open.
        activity.onConnected(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
    }
}
