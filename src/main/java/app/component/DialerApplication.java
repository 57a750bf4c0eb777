package app.component;

import android.app.Application;

import app.inject.AppComponentHolder;

/** The application: it builds the app's component on first use and holds it. */
public class DialerApplication extends Application implements AppComponentHolder {
    private AppComponent component;

    @Override
    public synchronized Object component() {
        if (component == null) {
            AppComponent.BuilderArgHolder builderArg = new AppComponent.BuilderArgHolder();
            builderArg.context = new ContextModule(this);
            component = new AppComponent(builderArg);
        }
        return component;
    }
}
