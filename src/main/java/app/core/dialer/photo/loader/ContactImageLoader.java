package app.core.dialer.photo.loader;

import android.widget.QuickContactBadge;

import app.core.dialer.photo.ContactRecord;

/** Shows a contact's photo, or its letter tile, in a badge that opens the contact. */
public interface ContactImageLoader {
    void load(QuickContactBadge badge, ContactRecord record);
}
