package app.incall;

import a.c.f.incall.YuloreInfoLoader;

/** What is known of a call's caller beyond its number: the yellow-page result once the lookup has run. */
public class CallerInfo {
    public YuloreInfoLoader.YuloreInfo yuloreInfo;
    /** Set once the yellow page has been asked, so later lookups read only what it keeps. */
    public boolean queried;

    /** The columns read from a contact lookup: the phone lookup's, or the data table's. */
    public static String[] getProjection(android.net.Uri contactUri) {
        if (isPhoneLookup(contactUri)) {
            return new String[] {"_id", "display_name", "photo_uri"};
        }
        return new String[] {"contact_id", "display_name", "photo_uri"};
    }

    /** Where the contact's id stands in a cursor of that lookup; -1 if it holds none. */
    public static int getContactIdColumnIndex(android.net.Uri contactUri, android.database.Cursor cursor) {
        return cursor.getColumnIndex(isPhoneLookup(contactUri) ? "_id" : "contact_id");
    }

    private static boolean isPhoneLookup(android.net.Uri uri) {
        return uri != null && uri.getPathSegments().contains("phone_lookup");
    }
    /** The call log columns read for a caller's recent calls: id, number, date, duration, type. */
    public static final String[] PROJECTION = {
            android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER,
            android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION,
            android.provider.CallLog.Calls.TYPE};
}
