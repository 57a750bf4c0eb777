package app.places.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BaseViewModel extends ViewModel {
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Subclasses register every subscription here so onCleared() can release them together.
     */
    public final void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    // Releases the tracked disposables.
    @Override
    public void onCleared() {
        disposables.dispose();
    }
}
