/*
 * Supplies nearby places and single-place lookups to the UI as LiveData of Resource values, using
 * the same Rx chain as PhotoViewModel. Repository work runs on the io scheduler, results are
 * delivered on the main thread, and each subscription is registered with BaseViewModel for
 * disposal in onCleared().
 */
package app.places.viewmodel;

import androidx.lifecycle.LiveData;

import app.core.places.repository.PlacesRepository;
import app.core.places.repository.impl.PlacesRepositoryImpl;
import app.core.places.util.DeviceUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.List;

/**
 * [PlaceViewModel] is [ViewModel] component containing places data.
 *
 * Response from [loadPlaces] is cached in [placesLiveData] and new data is only fetched when a
 * different location is passed in the parameter.
 */
public final class PlaceViewModel extends BaseViewModel {
    public PlacesRepository repository;
    public final MutableLiveData<Resource<List<Place>>> placesLiveData;
    /**
     * Records the location of the latest loadPlaces request. It is set when a request starts, not
     * when it succeeds, so an ERROR result for a location is still kept and the same location is
     * not fetched again.
     */
    public LatLng lastLocation;

    public PlaceViewModel(PlacesRepository repository) {
        super();
        this.repository = repository;
        final MutableLiveData<Resource<List<Place>>> mutableLiveData = new MutableLiveData<>();
        this.placesLiveData = mutableLiveData;

        // Starting at (0, 0) does not skip a first load for that location, because the getValue() == null
        // test comes first.
        this.lastLocation = new LatLng(0.0, 0.0);
    }

    public final LiveData<Resource<List<Place>>> loadPlaces(LatLng location) {
        // Example: loadPlaces(A) then loadPlaces(A) fetches once. A following loadPlaces(B)
        // fetches again and replaces the shared value, and loadPlaces(A) after that fetches a
        // third time, because only the last location is kept. LatLng equality compares the exact
        // coordinates, so even a tiny shift counts as a new location.
        if (placesLiveData.getValue() == null || !Objects.equals(this.lastLocation, location)) {
            this.lastLocation = location;
            // When DeviceUtils reports that location is unsupported, the no-argument placeQuery
            // runs, and location only feeds the cache check above. As in PhotoViewModel, loading()
            // is set synchronously, so this must run on the main thread.
            Disposable addDisposable = (DeviceUtils.isLocationSupported()
                    ? ((PlacesRepositoryImpl) repository).placeQuery(location)
                    : ((PlacesRepositoryImpl) repository).placeQuery())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object disposable) {
                            placesLiveData.setValue(Resource.FACTORY.loading());
                        }
                    })
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) {
                            placesLiveData.setValue(Resource.FACTORY.success((List<Place>) result));
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object error) {
                            placesLiveData.setValue(Resource.FACTORY.error((Throwable) error));
                        }
                    });
            addDisposable(addDisposable);
        }
        return this.placesLiveData;
    }

    /**
     * Unlike loadPlaces, this returns a new LiveData on each call and starts its own request.
     * Nothing is cached, and each subscription is held until onCleared().
     */
    public final LiveData<Resource<Place>> loadPlaceAt(LatLng location) {
        // A fresh LiveData for each call, captured by the three consumers below, which are its
        // only writers.
        final MutableLiveData<Resource<Place>> liveData = new MutableLiveData<>();
        Disposable addDisposable = ((PlacesRepositoryImpl) repository).getPlaceByLocation(location).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object disposable) {
                        liveData.setValue(Resource.FACTORY.loading());
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        liveData.setValue(Resource.FACTORY.success((Place) result));
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object error) {
                        liveData.setValue(Resource.FACTORY.error((Throwable) error));
                    }
                });
        addDisposable(addDisposable);
        return liveData;
    }
}
