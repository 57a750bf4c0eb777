/*
 * Tests the places view model against a fake maps HTTP server held by a JUnit rule. Each test
 * queues canned JSON answers on that server and switches the device's location feature through
 * Robolectric's package manager shadow. It then calls loadPlaces or loadPlaceAt and waits until
 * the returned LiveData leaves the loading state. Finally it checks the resulting status and the
 * requests the server recorded. A new view model over a new repository is built before each test
 * and cleared after it.
 */
package app.places.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import androidx.lifecycle.LiveData;

import app.core.places.repository.impl.MapsServer;
import app.core.places.repository.impl.PlacesRepositoryImpl;

import com.android.rcsuce.OPGoogleMapLocationActivityTest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaceViewModelTest {
    /**
     * An answer with an empty result list and a zero-results status, queued wherever a test cares
     * only about the request sent or the status reported.
     */
    private static final String NONE = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";

    @Rule
    public final MapsServer maps = new MapsServer();
    /**
     * Read from the rule, so maps must be declared above this field: field initializers run in
     * declaration order.
     */
    private final MockWebServer server = maps.server;
    private PlaceViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        // A new view model and repository for each test, so nothing these objects hold after one
        // test's loads reaches the next.
        viewModel = new PlaceViewModel(new PlacesRepositoryImpl("key"));
    }

    @After
    public void tearDown() throws Exception {
        // Called directly, as the framework would when the view model's owner goes away, so its
        // loads are released between tests.
        viewModel.onCleared();
    }

    /**
     * After this, the package manager's hasSystemFeature reports the given value for the location
     * feature.
     */
    private static void locationSupported(boolean supported) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION, supported);
    }

    private static <T> Resource<T> arrived(LiveData<Resource<T>> liveData) throws InterruptedException {
        // The lambda dereferences getValue() at once, so the LiveData must already hold a value
        // when loadPlaces or loadPlaceAt returns; otherwise this throws instead of waiting.
        OPGoogleMapLocationActivityTest.waitFor(() -> liveData.getValue().status != Resource.Status2.LOADING);
        return liveData.getValue();
    }

    /** A location already answered is not asked again; another one is. */
    @Test
    public void onlyANewLocationIsQueriedAgain() throws Exception {
        // Two answers are queued, but only two requests are expected: one for (1, 2) and one for
        // (3, 4).
        locationSupported(true);
        server.enqueue(new MockResponse().setBody(NONE));
        server.enqueue(new MockResponse().setBody(NONE));
        LatLng here = new LatLng(1, 2);

        arrived(viewModel.loadPlaces(here));
        // A new LatLng equal by value to the first still counts as the same location, so it
        // succeeds with no second request.
        assertEquals(Resource.Status2.SUCCESS, arrived(viewModel.loadPlaces(new LatLng(1, 2))).status);
        // LatLng(1, 2) is sent as each coordinate's double string joined by a comma, giving
        // "1.0,2.0".
        assertEquals("1.0,2.0", server.takeRequest().getRequestUrl().queryParameter("location"));
        // A 100 ms timeout that returns null proves the repeated location sent nothing; the second
        // queued answer is still unused.
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));

        // A different location takes the second queued answer.
        arrived(viewModel.loadPlaces(new LatLng(3, 4)));
        assertEquals("3.0,4.0", server.takeRequest().getRequestUrl().queryParameter("location"));
    }

    /** Without location support the search carries no location. */
    @Test
    public void withoutLocationSupportTheSearchHasNoLocation() throws Exception {
        locationSupported(false);
        server.enqueue(new MockResponse().setBody(NONE));

        arrived(viewModel.loadPlaces(new LatLng(1, 2)));

        // queryParameter returns null when the parameter is absent, so this checks that the
        // parameter was left out, not that it was left empty.
        assertNull(server.takeRequest().getRequestUrl().queryParameter("location"));
    }

    /** A refused search, a failed request and a position with no address are errors, not empty lists. */
    @Test
    public void refusedOrFailedAnswersAreErrors() throws Exception {
        // The three answers are taken in order. The denied body goes to the first load, the 500
        // status to the second, and the empty list to loadPlaceAt.
        locationSupported(true);
        server.enqueue(new MockResponse().setBody("{\"error_message\":\"bad key\",\"results\":[],\"status\":\"REQUEST_DENIED\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(NONE));

        // Each call uses different coordinates, so each sends its own request rather than reusing
        // an earlier answer.
        Resource<List<Place>> refused = arrived(viewModel.loadPlaces(new LatLng(1, 2)));
        Resource<List<Place>> failed = arrived(viewModel.loadPlaces(new LatLng(3, 4)));
        Resource<Place> nowhere = arrived(viewModel.loadPlaceAt(new LatLng(5, 6)));

        assertEquals(Resource.Status2.ERROR, refused.status);
        assertEquals(Resource.Status2.ERROR, failed.status);
        // An empty result is an error for loadPlaceAt, while in the first test an empty list from
        // loadPlaces is a success.
        assertEquals(Resource.Status2.ERROR, nowhere.status);
    }
}
