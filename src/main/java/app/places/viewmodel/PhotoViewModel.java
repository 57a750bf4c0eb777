package app.places.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import app.core.places.repository.PlacesRepository;
import app.core.places.repository.impl.PlacesRepositoryImpl;

import com.google.android.libraries.places.api.model.PhotoMetadata;

import e.q.o;

/**
 * Loads a single photo into photoLiveData and keeps it for the life of this view model.
 */
public final class PhotoViewModel extends BaseViewModel {
    public PlacesRepository repository;

    public final o<Resource<Bitmap>> photoLiveData;

    public PhotoViewModel(PlacesRepository repository) {
        super();
        this.repository = repository;
        final o<Resource<Bitmap>> mutableLiveData = new o<>();
        this.photoLiveData = mutableLiveData;
    }

    /**
     * Every call returns the same photoLiveData object, whatever metadata it is given; a request
     * starts only while its a() gives null.
     */
    public final LiveData<Resource<Bitmap>> loadPlacePhoto(PhotoMetadata photoMetadata) {
        if (photoLiveData.a() == null) {
            // repository must be a PlacesRepositoryImpl, or this cast throws ClassCastException.
            g.c.q.b addDisposable = ((PlacesRepositoryImpl) repository).getPlacePhoto(photoMetadata)
                    .b(g.c.w.b.a()).a(g.c.p.a.a_2.a())
                    .a(new g.c.s.b() {
                        @Override
                        public void accept(Object disposable) {
                            photoLiveData.b(Resource.FACTORY.loading());
                        }
                    }).a(new g.c.s.b() {
                        @Override
                        public void accept(Object result) {
                            photoLiveData.b(Resource.FACTORY.success((Bitmap) result));
                        }
                    }, new g.c.s.b() {
                        @Override
                        public void accept(Object error) {
                            photoLiveData.b(Resource.FACTORY.error((Throwable) error));
                        }
                    });
            addDisposable(addDisposable);
        }
        return this.photoLiveData;
    }
}
