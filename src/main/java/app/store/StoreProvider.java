/*
 * Gives callers the app's Store: getInstance gets the provider from the application's component
 * through logBuilder, and getStore returns the store.
 */
package app.store;

import android.content.Context;

import app.inject.AppComponentHolder;
import app.component.AppComponent;

public abstract class StoreProvider {

    public abstract Store getStore();

    public static StoreProvider getInstance(Context context) {
        // The application context must be an AppComponentHolder whose component is an
        // AppComponent, or these casts throw ClassCastException.
        AppComponent component = (AppComponent) ((AppComponentHolder) context.getApplicationContext()).getComponent();
        return component.logBuilder();
    }

    public static interface StoreSession {
    }
}
