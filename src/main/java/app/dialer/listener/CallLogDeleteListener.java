/*
 * Deletes the call log rows that match the detail activity's numbers when a dialog button is
 * clicked. It builds one SQL selection that ORs together one PHONE_NUMBERS_EQUAL test per entry in
 * queryNumbers, then appends originNumber. It hands the selection to the activity's queryHandler
 * as a delete on the call log provider.
 */
package app.dialer.listener;

import app.dialer.util.text.StringUtils2;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.provider.CallLog;
import android.text.TextUtils;

import com.android.dialer.oneplus.activity.OneplusPersonalCallDetailActivity;

/**
 * Click listener to delete call logs
 */
public class CallLogDeleteListener implements DialogInterface.OnClickListener {

    public final OneplusPersonalCallDetailActivity activity;

    public CallLogDeleteListener(OneplusPersonalCallDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or empty array ends the click before originNumber is looked at. So the origin
        // number alone never causes a delete.
        if (activity.queryNumbers == null
                || activity.queryNumbers.length == 0) {
            // No numbers available to delete
            return;
        }

        // Generate the selection clause
        StringBuilder where = new StringBuilder();
        // Each number is escaped with sqlEscapeString, which quotes it and doubles any single
        // quotes. For example, 555 with minMatchDigits 7 becomes PHONE_NUMBERS_EQUAL(number,
        // '555', 0, 7).
        for (int i = 0; i < activity.queryNumbers.length; i++) {
            String number = activity.queryNumbers[i];

            // Build the where clause based on the min match digits
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append(StringUtils2.concatToBuilder("PHONE_NUMBERS_EQUAL(number, ",
                    DatabaseUtils.sqlEscapeString(String.valueOf(number)),
                    ", 0, ")
                    .append(activity.minMatchDigits)
                    .append(")")
                    .toString());
        }

        // Add the origin number nevertheless
        if (where.length() > 0 && !TextUtils.isEmpty(activity.originNumber)) {
            where.append(" OR ");
            where.append("PHONE_NUMBERS_EQUAL(number, " + DatabaseUtils.sqlEscapeString(activity.originNumber) + ", 0, " + activity.minMatchDigits + ")");
        }

        // Delete the matching call log entries
        if (where.length() > 0) {
            // Passes token 0, no cookie and no selection arguments, because the values are already
            // escaped inline. If originNumber is also in queryNumbers, its term simply appears
            // twice and matches the same rows.
            activity.queryHandler.startDelete(0, null, CallLog.Calls.CONTENT_URI, where.toString(), null);
        }
    }
}
