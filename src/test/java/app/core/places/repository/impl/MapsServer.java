package app.core.places.repository.impl;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

/** A MockWebServer that the places repository's base URL points at for the length of a test. */
public class MapsServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private String baseUrl;

    @Override
    protected void before() throws Throwable {
        server.start();
        baseUrl = PlacesRepositoryImpl.baseUrl;
        PlacesRepositoryImpl.baseUrl = server.url("/maps/api/").toString();
    }

    @Override
    protected void after() {
        PlacesRepositoryImpl.baseUrl = baseUrl;
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
