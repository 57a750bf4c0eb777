package app.dialer.contacts;

import android.net.Uri;
import android.provider.ContactsContract;

/** Builds the contacts URIs that look a number up. */
public final class ContactUriHelper {
    private ContactUriHelper() {}

    /** The phone lookup of the number, in the given directory (-1: the default one). */
    public static Uri getLookupUri(String number, long directoryId) {
        Uri.Builder builder = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon()
                .appendPath(number == null ? "" : number);
        if (directoryId != -1L) {
            builder.appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId));
        }
        return builder.build();
    }
}
