package app.places.viewmodel;

import e.q.t;

public abstract class BaseViewModel extends t {
    public final g.c.q.a_2 disposables = new g.c.q.a_2();

    /**
     * Subclasses register every subscription here so b() can release them together.
     */
    public final void addDisposable(g.c.q.b disposable) {
        disposables.c(disposable);
    }

    // Releases the tracked disposables.
    @Override
    public void b() {
        disposables.a();
    }
}
