package app.places.viewmodel;

import androidx.lifecycle.LiveData;

import app.core.places.repository.PlacesRepository;
import app.core.places.repository.impl.PlacesRepositoryImpl;
import app.core.places.util.DeviceUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import e.q.o;

import i.r.c.h_2;

import java.util.List;

/**
 * [PlaceViewModel] is [ViewModel] component containing places data.
 *
 * Response from [loadPlaces] is cached in [placesLiveData] and new data is only fetched when a
 * different location is passed in the parameter.
 */
public final class PlaceViewModel extends BaseViewModel {
    public PlacesRepository repository;
    public final o<Resource<List<Place>>> placesLiveData;
    public LatLng lastLocation;

    public PlaceViewModel(PlacesRepository repository) {
        super();
        this.repository = repository;
        final o<Resource<List<Place>>> mutableLiveData = new o<>();
        this.placesLiveData = mutableLiveData;

        // Starting at (0, 0) does not skip a first load for that location, because the a() == null
        // test comes first.
        this.lastLocation = new LatLng(0.0, 0.0);
    }

    public final LiveData<Resource<List<Place>>> loadPlaces(LatLng location) {
        if (placesLiveData.a() == null || !h_2.a(this.lastLocation, location)) {
            // Stored before subscribing, so the next call compares against this location even
            // while this request is still pending.
            this.lastLocation = location;
            // Without location support the query ignores location. lastLocation still changes, so
            // a new location still starts another query without location.
            g.c.q.b addDisposable = (DeviceUtils.isLocationSupported()
                    ? ((PlacesRepositoryImpl) repository).placeQuery(location)
                    : ((PlacesRepositoryImpl) repository).placeQuery())
                    .b(g.c.w.b.a()).a(g.c.p.a.a_2.a())
                    .a(new g.c.s.b() {
                        @Override
                        public void accept(Object disposable) {
                            placesLiveData.b(Resource.FACTORY.loading());
                        }
                    })
                    .a(new g.c.s.b() {
                        @Override
                        public void accept(Object result) {
                            placesLiveData.b(Resource.FACTORY.success((List<Place>) result));
                        }
                    }, new g.c.s.b() {
                        @Override
                        public void accept(Object error) {
                            placesLiveData.b(Resource.FACTORY.error((Throwable) error));
                        }
                    });
            addDisposable(addDisposable);
        }
        return this.placesLiveData;
    }

    /**
     * Unlike loadPlaces, this returns a new LiveData on each call and starts its own request.
     * Nothing is cached, and each subscription is held until b().
     */
    public final LiveData<Resource<Place>> loadPlaceAt(LatLng location) {
        final o<Resource<Place>> liveData = new o<>();
        g.c.q.b addDisposable = ((PlacesRepositoryImpl) repository).getPlaceByLocation(location).b(g.c.w.b.a())
                .a(g.c.p.a.a_2.a())
                .a(new g.c.s.b() {
                    @Override
                    public void accept(Object disposable) {
                        liveData.b(Resource.FACTORY.loading());
                    }
                }).a(new g.c.s.b() {
                    @Override
                    public void accept(Object result) {
                        liveData.b(Resource.FACTORY.success((Place) result));
                    }
                }, new g.c.s.b() {
                    @Override
                    public void accept(Object error) {
                        liveData.b(Resource.FACTORY.error((Throwable) error));
                    }
                });
        addDisposable(addDisposable);
        return liveData;
    }
}
