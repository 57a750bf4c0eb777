/*
 * Looks up a phone number through the contacts provider's phone lookup and fills a ContactInfo
 * from the first matching row. The formatted number is set in every case. When no row matches, or
 * the cursor is null, the result keeps only the formatted number and a lookup URI built for the
 * bare number with a directory parameter. Either way the caller gets a non-null ContactInfo, which
 * CallLogController stores in its cache.
 */
package app.common.dialer.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.dialer.core.contact.ContactInfo;
import app.yellowpage.LookupUriBuilder;

/** Finds the contact that holds a phone number. */
public class ContactNameResolver {
    private static final String[] PROJECTION = {PhoneLookup._ID, PhoneLookup.DISPLAY_NAME,
            PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_ID, PhoneLookup.PHOTO_URI};

    public final Context context;
    public final String countryIso;

    public ContactNameResolver(Context context, String countryIso) {
        this.context = context;
        this.countryIso = countryIso;
    }

    /**
     * The contact of the number; for a number that no contact holds, one with the number's encoded
     * lookup URI (from the directory of numbers without a contact) and no name.
     */
    public ContactInfo lookup(String number, String numberCountryIso) {
        // The number's own country code wins, and an empty or null one falls back to the
        // resolver's default.
        String iso = TextUtils.isEmpty(numberCountryIso) ? countryIso : numberCountryIso;
        ContactInfo info = new ContactInfo();
        info.formattedNumber = PhoneNumberUtils.formatNumber(number, iso);
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Try-with-resources closes the cursor on the early return as well as on fall-through, and
        // it accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow PROJECTION: 0 id, 1 name, 2 lookup key, 3 photo id, 4
                // photo URI.
                info.name = cursor.getString(1);
                info.lookupKey = cursor.getString(2);
                info.uri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), info.lookupKey);
                info.photoId = cursor.getLong(3);
                info.contactKey = info.photoId;
                String photoUri = cursor.getString(4);
                // An empty photo URI string becomes null rather than an empty Uri.
                info.photoUri = TextUtils.isEmpty(photoUri) ? null : Uri.parse(photoUri);
                return info;
            }
        }
        // Reached only when no contact row matched, so name, lookup key and photo stay unset.
        info.uri = LookupUriBuilder.build(null, number).buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(Long.MAX_VALUE)).build();
        return info;
    }
}
