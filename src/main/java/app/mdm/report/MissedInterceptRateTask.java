/*
 * Computes a ratio from two counts and reports it under phone.intercept with label success,
 * formatted to two decimals. One count is missed_interception_count from shared preferences. The
 * other is the number of intercepted-call rows whose blocked_type is 100. The query uses the
 * application context, while the preferences come from the context passed in.
 */
package app.mdm.report;

import app.core.AppContextHolder;
import app.dialer.core.log.DebugLog;
import app.intercept.provider.InterceptedCallLogContract;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class MissedInterceptRateTask implements Runnable {

    public final Context context;
    public MissedInterceptRateTask(Context context) {
        super();

        this.context = context;
    }

    @Override
    public void run() {
        if (MdmUtils.isEnabled(AppContextHolder.getAppContext())) {
            if (MdmReporter.getInstance() != null) {
                SharedPreferences mdmSharedPrefs = this.context.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
                // Defaults to 0 when nothing has been stored.
                long missedCount = mdmSharedPrefs.getLong("missed_interception_count", 0L);
                Cursor callLogCursor = null;
                int totalCount = 0;
                try {
                    Uri callLogUri = InterceptedCallLogContract.contentUri;
                    String[] projectionArray = {
                            "_id",
                            "blocked_type",
                            "intercepted_time"
                    };
                    String selection = "blocked_type = ? ";
                    String[] selectionArgs = {String.valueOf(100)};
                    // Only the row count is used; the projected columns are never read.
                    callLogCursor = AppContextHolder.getAppContext().getContentResolver().query(callLogUri, projectionArray, selection,
                            selectionArgs, null);

                    if (callLogCursor != null && callLogCursor.getCount() > 0) {
                        totalCount = callLogCursor.getCount();
                    }
                } catch (Exception e) {
                    Log.e("MDMUtils", "Error when reading intercept log");
                    e.printStackTrace();
                } finally {
                    if (callLogCursor != null) {
                        callLogCursor.close();
                    }
                }
                // With a stored count of 0 the value stays 1.00 whatever the rows; stored 3 with 0
                // rows gives 0.00; stored 3 with 1 row gives 1 / (3 + 1) = 0.25.
                float missedRate = 1.0F;
                DebugLog.log("MDMUtils", "missedCount: " + missedCount + ", successCount: " + totalCount);
                if (missedCount > 0L) {
                    if (totalCount > 0) {
                        missedRate = (float) totalCount / (missedCount + totalCount);
                    } else {
                        missedRate = 0.0F;
                    }
                }
                // US symbols force a dot separator, so 0.25 is sent as "0.25" under any locale,
                // and the pattern rounds 2/3 to "0.67".
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                String missedRateStr = df.format(missedRate);
                MdmReporter.getInstance().reportValue("phone.intercept", "success", missedRateStr);
                DebugLog.log("MDMUtils", "tag: phone.intercept, label: success, value: " + missedRateStr);
            }
        }
    }
}
