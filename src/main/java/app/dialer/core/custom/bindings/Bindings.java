/*
 * get returns a lambda ContactComponent that asks ContactPhotoLoader.getInstance each time;
 * callers cast the Object back.
 */
package app.dialer.core.custom.bindings;

import android.content.Context;

import app.core.dialer.photo.ContactPhotoLoader;
import app.dialer.core.contact.ContactComponent;

/** The app's shared pieces for a context. */
public final class Bindings {
    private Bindings() {
    }

    public static Object get(Context context) {
        return (ContactComponent) () -> ContactPhotoLoader.getInstance(context);
    }
}
