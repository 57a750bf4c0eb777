/*
 * Root component whose provider yields a photo-loading function for favorites. Each call binds a
 * record's photo into a badge through ContactPhotoLoader and points the badge at the record's
 * lookup URI. photoSubcomponent wraps a new PhotoSubcomponent on each call.
 */
package app.core.dialer.binding.root;

import android.net.Uri;
import android.text.TextUtils;

import app.core.dialer.photo.ContactPhotoLoader;
import app.core.dialer.photo.ContactRecord;
import app.core.dialer.photo.loader.ContactImageLoader;

import javax.inject.Provider;

/** The dialer's root component: the photo loader of the favorites list. */
public class RootComponent {
    public final Provider<ContactImageLoader> photoLoaderProvider = () -> (badge, record) -> {
        // An empty or null photo URI string is passed to the loader as null instead of being
        // parsed.
        Uri photoUri = TextUtils.isEmpty(record.photoUri_) ? null : Uri.parse(record.photoUri_);
        ContactPhotoLoader.getInstance(badge.getContext()).loadPhoto(badge, record.contactId_, 0, photoUri,
                record.displayName_, null, 1);
        // An empty lookup URI leaves the badge with a null contact URI.
        badge.assignContactUri(TextUtils.isEmpty(record.lookupUri_) ? null : Uri.parse(record.lookupUri_));
    };

    public Object photoSubcomponent() {
        return new PhotoSubcomponent(this);
    }

    public static class PhotoSubcomponent {
        public final RootComponent root;

        public PhotoSubcomponent(RootComponent root) {
            this.root = root;
        }
    }
}
