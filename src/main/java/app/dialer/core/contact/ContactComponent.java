package app.dialer.core.contact;

import app.core.dialer.photo.ContactPhotoLoader;

/** The contact pieces that the app's bindings hand out. */
public interface ContactComponent {
    ContactPhotoLoader getPhotoLoader();
}
