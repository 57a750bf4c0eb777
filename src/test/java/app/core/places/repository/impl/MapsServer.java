package app.core.places.repository.impl;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

/** A MockWebServer that the places repository's and the geocoding task's base URLs point at for the length of a test. */
public class MapsServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private String baseUrl;
    private String geocodeUrl;

    @Override
    protected void before() throws Throwable {
        server.start();
        baseUrl = PlacesRepositoryImpl.baseUrl;
        PlacesRepositoryImpl.baseUrl = server.url("/maps/api/").toString();
        geocodeUrl = app.call.compose.ReverseGeocodeTask.baseUrl;
        app.call.compose.ReverseGeocodeTask.baseUrl = PlacesRepositoryImpl.baseUrl;
    }

    @Override
    protected void after() {
        PlacesRepositoryImpl.baseUrl = baseUrl;
        app.call.compose.ReverseGeocodeTask.baseUrl = geocodeUrl;
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
