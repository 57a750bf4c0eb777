/*
 * Runs place lookups against the Maps web service over OkHttp. Each lookup is wrapped in
 * Single.fromCallable, so the blocking request runs only when the Single is subscribed to, on the
 * subscribing thread. Every request URL comes from url(), which adds the path and the API key, and
 * get() executes it and turns a non-2xx answer into an IOException. results() streams the JSON,
 * keeps the status, and converts each entry of results through toPlace; the nearby and geocode
 * lookups both use it.
 */
package app.core.places.repository.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.places.repository.PlacesRepository;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.ixlalor.pingplacepicker.model.Geometry;
import com.ixlalor.pingplacepicker.model.Photo;
import com.ixlalor.pingplacepicker.model.SimplePlace;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;

import io.reactivex.rxjava3.core.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Places from the Maps web service: places near a position, the place at a position and a place's
 * photo. The service answers with SimplePlace objects, read by Moshi.
 */
public class PlacesRepositoryImpl implements PlacesRepository {
    /** The web service's address; a test points it at a server on this machine. */
    public static String baseUrl = "https://maps.googleapis.com/maps/api/";

    /**
     * Kept as text because it is only ever sent as the radius query value.
     */
    private static final String NEARBY_RADIUS_METERS = "500";
    /**
     * Sent as the maxwidth query value of every photo request.
     */
    private static final String PHOTO_MAX_WIDTH = "400";

    /**
     * One client per repository, reused by every request so that its connection pool is shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Built once and reused; each fromJson call turns one element of the results array into a
     * SimplePlace.
     */
    private final JsonAdapter<SimplePlace> placeAdapter = new Moshi.Builder().build().adapter(SimplePlace.class);
    private final String apiKey;

    public PlacesRepositoryImpl(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Single<List<Place>> placeQuery(LatLng location) {
        // Latitude and longitude are joined by plain string concatenation, so (51.5, -0.12) is
        // sent as "51.5,-0.12".
        return Single.fromCallable(() -> results(url("place/nearbysearch/json")
                .addQueryParameter("location", location.latitude + "," + location.longitude)
                .addQueryParameter("radius", NEARBY_RADIUS_METERS)));
    }

    /** Places near wherever the service takes the caller to be, when the device can't tell. */
    @Override
    public Single<List<Place>> placeQuery() {
        // Uses the same path and parsing as the other overload, but sends no location and no
        // radius.
        return Single.fromCallable(() -> results(url("place/nearbysearch/json")));
    }

    @Override
    public Single<Place> getPlaceByLocation(LatLng location) {
        return Single.fromCallable(() -> {
            // A ZERO_RESULTS answer comes back from results() as an empty list rather than an
            // error.
            List<Place> places = results(url("geocode/json").addQueryParameter("latlng", location.latitude + "," + location.longitude));
            // An empty list therefore still fails the Single, with an IOException that names the
            // position.
            if (places.isEmpty()) {
                throw new IOException("No place at " + location);
            }
            // Only the first result is used; any further matches are dropped.
            return places.get(0);
        });
    }

    @Override
    public Single<Bitmap> getPlacePhoto(PhotoMetadata photoMetadata) {
        return Single.fromCallable(() -> {
            // try-with-resources closes the response once decoding finishes or throws.
            try (Response response = get(url("place/photo").addQueryParameter("maxwidth", PHOTO_MAX_WIDTH)
                    .addQueryParameter("photoreference", photoMetadata.getPhotoReference()))) {
                // decodeStream returns null rather than throwing when the bytes cannot be decoded
                // as an image.
                Bitmap photo = BitmapFactory.decodeStream(response.body().byteStream());
                if (photo == null) {
                    throw new IOException("The photo is no image");
                }
                return photo;
            }
        });
    }

    /**
     * baseUrl is read at call time, so a changed value takes effect on the next request.
     * addPathSegments splits on '/', so "place/photo" becomes two segments.
     */
    private HttpUrl.Builder url(String path) {
        return HttpUrl.get(baseUrl).newBuilder().addPathSegments(path).addQueryParameter("key", apiKey);
    }

    private Response get(HttpUrl.Builder url) throws IOException {
        // execute() blocks the calling thread, which is why every caller runs it inside
        // fromCallable.
        Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute();
        if (!response.isSuccessful()) {
            // On a non-2xx code the response is closed here, because the caller never receives it
            // and so cannot close it.
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // On success, ownership of the open response passes to the caller, which must close it.
        return response;
    }

    /** The places of an answer's "results"; an answer whose status is neither OK nor ZERO_RESULTS fails. */
    private List<Place> results(HttpUrl.Builder url) throws IOException {
        List<Place> places = new ArrayList<>();
        // If the answer has no status field, status stays null and the check below fails.
        String status = null;
        // Both resources are closed, reader first, whether parsing ends normally or throws.
        try (Response response = get(url); JsonReader reader = JsonReader.of(response.body().source())) {
            reader.beginObject();
            // Fields may come in any order, and the status can appear before or after results.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("status")) {
                    status = reader.nextString();
                } else if (name.equals("results")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each fromJson call consumes exactly one array element and leaves the
                        // reader at the next one.
                        places.add(toPlace(placeAdapter.fromJson(reader)));
                    }
                    reader.endArray();
                } else {
                    // Any other field is skipped whole, including nested values.
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        // Checked only after the whole body has been read, so a missing status or any status other
        // than OK or ZERO_RESULTS throws even when results had entries.
        if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
            throw new IOException("Places service answered " + status);
        }
        return places;
    }

    private static Place toPlace(SimplePlace simplePlace) {
        List<PhotoMetadata> photos = new ArrayList<>();
        // Only each photo's reference is carried into its PhotoMetadata.
        for (Photo photo : simplePlace.getPhotos()) {
            photos.add(new PhotoMetadata(photo.photoReference));
        }
        // The vicinity is preferred, and an empty vicinity falls back to the formatted address.
        String address = simplePlace.getVicinity().isEmpty() ? simplePlace.getFormattedAddress() : simplePlace.getVicinity();
        Geometry.Location at = simplePlace.getGeometry().location;
        // The position is taken from geometry.location.
        return new Place(simplePlace.getName(), address, null, new LatLng(at.lat, at.lng), photos);
    }
}
