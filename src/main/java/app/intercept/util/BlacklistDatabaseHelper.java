/*
 * Adds, removes and checks blocked numbers, routing each number by its form. Numbers that begin
 * with "Network" and a non-breaking space are kept by their full text under address in the app's
 * own blacklist provider. All other numbers are normalized with normalizeNumber and handled
 * through the platform BlockedNumberContract.
 */
package app.intercept.util;

import app.dialer.core.log.DebugLog;
import app.intercept.provider.InterceptionProviderContract.BlacklistContract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class BlacklistDatabaseHelper {

    static {
        Uri baseUri = ContactsContract.AUTHORITY_URI;
        Uri.withAppendedPath(baseUri, "oneplus_blacklist");
        Uri.withAppendedPath(baseUri, "oneplus_blacklist_all");
    }

    /**
     * Does nothing when context is null or number is empty; a network number is stored by its
     * full address in the blacklist provider, any other separator-stripped under original_number.
     */
    public static void addBlockedNumber(Context context, String number) {
        if (context != null && !TextUtils.isEmpty(number)) {
            if (isNetworkNumber(number)) {
                ContentValues values = new ContentValues();
                values.put("address", number);
                context.getContentResolver().insert(BlacklistContract.blacklistUri, values);
                return;
            }
            String numberWithoutSeparators = normalizeNumber(number);
            if (TextUtils.isEmpty(numberWithoutSeparators)) {
                DebugLog.error("BlacklistDatabaseHelper", "addBlockNumber error ,number is empty");
                return;
            }
            ContentValues values = new ContentValues();
            values.put("original_number", numberWithoutSeparators);
            context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
        }
    }

    /**
     * A string with no digit at all, including "", is returned unchanged, for example "Unknown".
     * Otherwise stripSeparators keeps only dialable characters, so "(555) 010-0123" becomes
     * "5550100123". number must not be null.
     */
    public static String normalizeNumber(String number) {
        if (number.matches("^[^0-9]*$")) {
            DebugLog.debug("BlacklistDatabaseHelper", "stripSeparatorsCompact number is character-only.");
            return number;
        }
        return PhoneNumberUtils.stripSeparators(number);
    }

    /**
     * Returns -1 for a null context, 0 for an empty number and otherwise the count of rows
     * removed. On the non-network path number must be non-null, because normalizeNumber is called
     * on it.
     */
    public static long removeBlockedNumber(Context context, String number) {
        long result = -1;
        if (context == null) {
            return result;
        }
        if (isNetworkNumber(number)) {
            if (TextUtils.isEmpty(number)) {
                DebugLog.error("BlacklistDatabaseHelper", "removeNMSBlockNumber error ,number is empty");
                return 0;
            }
            return (long) context.getContentResolver().delete(BlacklistContract.blacklistUri, "address = ?", new String[]{number});
        }
        String numberWithoutSeparators = normalizeNumber(number);
        if (TextUtils.isEmpty(numberWithoutSeparators)) {
            DebugLog.error("BlacklistDatabaseHelper", "removeBlockNumber error ,number is empty");
            return 0;
        }
        return (long) BlockedNumberContract.unblock(context, numberWithoutSeparators);
    }

    public static boolean isNumberBlocked(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        if (isNetworkNumber(number)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(BlacklistContract.blacklistUri, new String[]{"address"}, "address = ?", new String[]{number}, null);
                // Any matching row means blocked; provider errors are printed and the method falls
                // through to false.
                if (cursor != null && cursor.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            try {
                // BlockedNumberContract.isBlocked can throw, for example when the caller may not
                // read the blocked list; that is caught and reported as not blocked.
                return BlockedNumberContract.isBlocked(context, normalizeNumber(number));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isNetworkNumber(String number) {
        // The separator is U+00A0, so "Network" followed by an ordinary space does not qualify;
        // null gives false.
        return number != null && number.startsWith("Network\u00a0");
    }
}
