/*
 * Looks up a phone number in the contacts provider and returns the first matching data row packed
 * into an InterceptedCall. findContactByNumber skips numbers that BlacklistDatabaseHelper treats
 * as network numbers and strips the number. It then narrows phone_lookup rows by their caller-ID
 * min-match key, and keeps a row when its stored normalized number is a suffix of the input or,
 * when an E.164 form can be built, equals that form. Every early exit returns an InterceptedCall
 * with no fields set.
 */
package app.intercept.lookup;

import app.dialer.core.country.CountryIsoHelper;
import a.c.f.incall.InCallAppInitializer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.intercept.model.InterceptedCall;
import app.intercept.util.BlacklistDatabaseHelper;

public class ContactLookup {
    /**
     * Column order matters: findContactByNumber reads index 3 (display_name) and index 4
     * (contact_id) by position.
     */
    public static final String[] projection = new String[]{"_id",
            "data1", "data3", "display_name", "contact_id",
            "contact_presence", "contact_status",
            "data4", "send_to_voicemail"};
    public static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    public Context context;

    public ContactLookup(Context context) {
        this.context = context;
    }

    public InterceptedCall findContactByNumber(String number) {
        InterceptedCall call = new InterceptedCall();
        if (BlacklistDatabaseHelper.isNetworkNumber(number)) {
            return call;
        }
        String selection;
        String[] selectionArgs;
        String strippedNumber = PhoneNumberUtils.normalizeNumber(number);
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(strippedNumber);
        // Both the stripped number and its min-match key must be non-empty, otherwise no query
        // runs and the empty result is returned.
        if (!TextUtils.isEmpty(strippedNumber) && !TextUtils.isEmpty(minMatch)) {
            String normalizedNumberLength = String.valueOf(strippedNumber.length());
            String formatNumberE164 = PhoneNumberUtils.formatNumberToE164(number, CountryIsoHelper.getCountryIso(InCallAppInitializer.getAppContext()));
            // Match by min-match key, then by E.164 form (if any) or by number suffix
            if (TextUtils.isEmpty(formatNumberE164)) {
                // Suffix test: substr starts at inputLength - storedLength + 1. For stripped
                // "+8613800001234" (14 chars) and stored "13800001234" (11 chars) it starts at
                // position 4, yields "13800001234" and matches. Stored numbers longer than the
                // input are excluded by the len check.
                selection = " Data._ID IN " + " (SELECT DISTINCT lookup.data_id " + " FROM " + " (SELECT data_id, normalized_number, length(normalized_number) as len " + " FROM phone_lookup " + " WHERE min_match = ?)" + " AS lookup " + " WHERE " + " (lookup.len <= ? AND " + " substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
                selectionArgs = new String[]{minMatch, normalizedNumberLength, strippedNumber, normalizedNumberLength};
            } else {
                selection = " Data._ID IN " + " (SELECT DISTINCT lookup.data_id " + " FROM " + " (SELECT data_id, normalized_number, length(normalized_number) as len " + " FROM phone_lookup " + " WHERE min_match = ?)" + " AS lookup " + " WHERE lookup.normalized_number = ?" + " OR (lookup.len <= ? AND " + " substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
                // Arguments follow the placeholders in order: min-match key, E.164 form, then
                // length, number and length for the suffix test.
                selectionArgs = new String[]{minMatch, formatNumberE164, normalizedNumberLength, strippedNumber, normalizedNumberLength};
            }
            Cursor cursor = this.context.getContentResolver().query(dataUri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return call;
            }
            try {
                if (cursor.moveToFirst()) {
                    // Only the first row is used: its display_name goes into number and its
                    // contact_id into timestamp.
                    call.number =
                            cursor.getString(3);
                    call.timestamp =
                            cursor.getLong(4);
                }
            }
            finally {
                cursor.close();
            }
        }
        return call;
    }
}
