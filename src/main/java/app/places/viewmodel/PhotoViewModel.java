/*
 * Loads one place photo as a Bitmap and publishes its progress through a single LiveData. The
 * repository call runs on the io scheduler and delivers on the main thread. There it sets LOADING,
 * then SUCCESS or ERROR Resources. The subscription is handed to BaseViewModel so that onCleared()
 * disposes it.
 */
package app.places.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import app.core.places.repository.PlacesRepository;
import app.core.places.repository.impl.PlacesRepositoryImpl;

import com.google.android.libraries.places.api.model.PhotoMetadata;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class PhotoViewModel extends BaseViewModel {
    public PlacesRepository repository;

    /**
     * This is the only photo state. Once a request has started, it holds LOADING, SUCCESS or ERROR
     * and never returns to null, so every later call reuses the first result, including an error.
     */
    public final MutableLiveData<Resource<Bitmap>> photoLiveData;

    public PhotoViewModel(PlacesRepository repository) {
        super();
        this.repository = repository;
        final MutableLiveData<Resource<Bitmap>> mutableLiveData = new MutableLiveData<>();
        this.photoLiveData = mutableLiveData;
    }

    /**
     * Every call returns the same photoLiveData object, whatever metadata it is given; a request
     * starts only while its getValue() gives null.
     */
    public final LiveData<Resource<Bitmap>> loadPlacePhoto(PhotoMetadata photoMetadata) {
        if (photoLiveData.getValue() == null) {
            // loading() is set synchronously in doOnSubscribe on the calling thread, so a second
            // call right after the first already sees a non-null value and starts no request.
            // LiveData.setValue also means loadPlacePhoto must be called on the main thread. The
            // repository is cast to PlacesRepositoryImpl, so any other PlacesRepository
            // implementation throws ClassCastException here.
            Disposable addDisposable = ((PlacesRepositoryImpl) repository).getPlacePhoto(photoMetadata)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object disposable) {
                            photoLiveData.setValue(Resource.FACTORY.loading());
                        }
                    }).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) {
                            photoLiveData.setValue(Resource.FACTORY.success((Bitmap) result));
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object error) {
                            photoLiveData.setValue(Resource.FACTORY.error((Throwable) error));
                        }
                    });
            addDisposable(addDisposable);
        }
        return this.photoLiveData;
    }
}
