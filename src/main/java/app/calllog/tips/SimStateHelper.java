/*
 * Reads the stored state of the SIM tied to a contact account and interprets the state codes.
 */
package app.calllog.tips;

import app.contacts.account.AccountInfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * An class witch deals with SIM state.
 */

public class SimStateHelper {

    public static final Uri SIM_STATE_URI = SimContacts.ValidSim.VALID_SIM_URI;

    /**
     * To getting SIM state
     *
     */
    public static int querySimState(Context context, AccountInfo info) {
        // info must not be null: its name and type are read outside the try, so a null info throws
        // to the caller.
        String[] selectionArgs = new String[] { info.accountName, info.accountType };
        int simState = -1;
        Cursor cursor = null;
        try {
            String where = "contact_account_name=? AND contact_account_type=?";
            cursor = context.getContentResolver().query(SIM_STATE_URI, null,
                where, selectionArgs, null);
            // Only the first matching row is used; no row, a null cursor or any query error leaves
            // -1.
            if (cursor != null && cursor.moveToFirst()) {
                simState = cursor.getInt(cursor.getColumnIndex("sim_state"));
            }
        } catch (Exception e) {
            Log.e("OneplusSimHelper", "Exception e = " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simState;
    }

    /**
     * 1 means ready and 0 means absent; every other value, including the -1 error result, fails
     * both checks.
     */
    public static boolean isSimReady(int simState) {
        return simState == 1;
    }

    public static boolean isSimAbsent(int simState) {
        return simState == 0;
    }
}
