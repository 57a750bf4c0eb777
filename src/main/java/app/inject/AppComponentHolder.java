package app.inject;

/** Implemented by the application: it holds the app's root component. */
public interface AppComponentHolder {

    Object component();

    default Object getComponent() {
        return component();
    }
}
