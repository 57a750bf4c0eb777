/*
 * Declares the asynchronous place lookups: nearby places with or without a given position, the
 * single place at a position, and a place photo. Each result is delivered as an RxJava Single.
 */
package app.core.places.repository;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

/** Where the place picker's view models get places and their photos. */
public interface PlacesRepository {
    Single<List<Place>> placeQuery(LatLng location);

    /**
     * This overload takes no position and leaves the choice of area to the implementation.
     */
    Single<List<Place>> placeQuery();

    Single<Place> getPlaceByLocation(LatLng location);

    Single<Bitmap> getPlacePhoto(PhotoMetadata photoMetadata);
}
