/*
 * read builds a new ContactInfo from the row the cursor is on, so the caller must position the
 * cursor first.
 */
package app.dialer.core.contact;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.common.dialer.query.CallLogQueryHandler;

/** The contact that a call log row remembers (its cached_* columns, in CallLogQueryHandler's order). */
public final class ContactInfoReader {
    private ContactInfoReader() {
    }

    public static ContactInfo read(Cursor cursor) {
        ContactInfo info = new ContactInfo();
        info.name = cursor.getString(CallLogQueryHandler.CACHED_NAME);
        String lookupUri = cursor.getString(CallLogQueryHandler.CACHED_LOOKUP_URI);
        // A null or empty column gives a null URI, never an empty one.
        info.uri = TextUtils.isEmpty(lookupUri) ? null : Uri.parse(lookupUri);
        info.photoId = cursor.getLong(CallLogQueryHandler.CACHED_PHOTO_ID);
        // The contact key is the cached photo id; id, lookupKey and sourceType stay unset for a
        // row read here.
        info.contactKey = info.photoId;
        String photoUri = cursor.getString(CallLogQueryHandler.CACHED_PHOTO_URI);
        info.photoUri = TextUtils.isEmpty(photoUri) ? null : Uri.parse(photoUri);
        info.formattedNumber = cursor.getString(CallLogQueryHandler.CACHED_FORMATTED_NUMBER);
        return info;
    }
}
