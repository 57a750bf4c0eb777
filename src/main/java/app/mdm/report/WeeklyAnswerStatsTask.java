/*
 * Reads the intercepted calls and call log entries dated within the last 24 hours and sends each
 * one as a call event through CallLogEntry.reportEco. It then reports two counts under
 * phone.answer. numweekly is the number of incoming calls. unknownweekly counts intercepted and
 * answer-side calls whose phoneNumber field is empty; that field is filled from the name columns.
 * Both queries use one time window computed at the start, so they cover the same period. A query
 * that throws is logged, and only the rows read before the failure are counted.
 */
package app.mdm.report;

import app.core.AppContextHolder;
import app.intercept.provider.InterceptedCallLogContract;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class WeeklyAnswerStatsTask implements Runnable {
    @Override
    public void run() {
        int interceptedCallCount = 0;
        long nowTimeStamp = System.currentTimeMillis();
        // 86400000 ms is 24 hours; both bounds are inclusive in the queries below.
        long oneDayBeforeTimeStamp = nowTimeStamp - 86400000L;

        // Get intercepted calls.
        Cursor interceptedCallCursor = null;
        ArrayList<CallLogEntry> interceptedCalls = new ArrayList<>();
        try {
            Uri interceptContentUri = InterceptedCallLogContract.contentUri;
            String[] projectionArray = {
                    "_id",
                    "intercepted_time",
                    "subId",
                    "name",
            };
            // The filter column is taken from projection index 1, so reordering the projection
            // changes which column is filtered.
            String selection = projectionArray[1] + " >= ? AND "
                    + projectionArray[1] + " <= ?";
            String[] selectionArgs = {String.valueOf(oneDayBeforeTimeStamp), String.valueOf(nowTimeStamp)};
            interceptedCallCursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(interceptContentUri, projectionArray, selection, selectionArgs, null);
            if (interceptedCallCursor != null) {
                while (interceptedCallCursor.moveToNext()) {
                    // Indexes follow the projection order; the name column at index 3 is stored as
                    // phoneNumber.
                    long id = interceptedCallCursor.getLong(0);
                    long timestamp = interceptedCallCursor.getLong(1);
                    int subId = interceptedCallCursor.getInt(2);
                    String phoneNumber = interceptedCallCursor.getString(3);
                    interceptedCalls.add(new CallLogEntry(id, timestamp, subId, phoneNumber));
                }
            }
        } catch (Exception e) {
            Log.e("MDMUtils", "Error when reading intercept log");
            e.printStackTrace();
        } finally {
            if (interceptedCallCursor != null) {
                interceptedCallCursor.close();
            }
        }

        // Get call logs.
        Cursor callLogCursor = null;
        List<CallLogEntry> callLogs = new ArrayList<>();
        try {
            Uri callLogUri = CallLog.Calls.CONTENT_URI;
            String[] projectionArray = {
                    CallLog.Calls._ID,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME,
                    CallLog.Calls.PHONE_ACCOUNT_ID,
                    CallLog.Calls.CACHED_NAME,
            };
            // Voicemail rows are excluded; the date window is inclusive at both ends.
            String selection = CallLog.Calls.TYPE + " != ? AND "
                    + CallLog.Calls.DATE + " >= ? "
                    + " AND " + CallLog.Calls.DATE + " <= ? ";
            String[] selectionArgs = {String.valueOf(CallLog.Calls.VOICEMAIL_TYPE),
                    String.valueOf(oneDayBeforeTimeStamp), String.valueOf(nowTimeStamp)};
            callLogCursor = AppContextHolder.getAppContext().getContentResolver()
                    .query(callLogUri, projectionArray, selection, selectionArgs, null);
            if (callLogCursor != null) {
                while (callLogCursor.moveToNext()) {
                    long id = callLogCursor.getLong(0);
                    int type = callLogCursor.getInt(1);
                    long timestamp = callLogCursor.getLong(2);
                    long duration = callLogCursor.getLong(3);
                    String componentName = callLogCursor.getString(4);
                    String accountId = callLogCursor.getString(5);
                    // CACHED_NAME at index 6 becomes phoneNumber, so the emptiness checks below
                    // test the cached name.
                    String phoneNumber = callLogCursor.getString(6);
                    callLogs.add(new CallLogEntry(id, type, String.valueOf(timestamp), duration,
                            componentName, accountId, phoneNumber));
                }
            }
        } catch (Exception e) {
            Log.e("MDMUtils", "Error when reading call log");
            e.printStackTrace();
        } finally {
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        }

        // report intercepted calls.
        for (CallLogEntry intercepted : interceptedCalls) {
            // Each reportEco posts its own background send, so these events are not ordered
            // against the totals sent at the end.
            intercepted.reportEco();
            // not show name;
            if (TextUtils.isEmpty(intercepted.phoneNumber)) {
                interceptedCallCount++;
            }
        }

        int callCount = 0;
        for (CallLogEntry call : callLogs) {
            call.reportEco();
            // Only incoming calls count toward numweekly: 2 incoming, 1 missed and 1 outgoing give
            // 2.
            boolean isIncomingCall = call.type == CallLog.Calls.INCOMING_TYPE;
            if (isIncomingCall) {
                callCount++;
            }
            // Outgoing calls never add to unknownweekly: one unnamed intercepted call, one unnamed
            // missed call and one unnamed outgoing call give 2.
            boolean isValidCallLogType = (call.type == CallLog.Calls.INCOMING_TYPE)
                    || (call.type == CallLog.Calls.MISSED_TYPE)
                    || (call.type == CallLog.Calls.REJECTED_TYPE)
                    || (call.type == CallLog.Calls.BLOCKED_TYPE);
            // not show name;
            if (isValidCallLogType && TextUtils.isEmpty(call.phoneNumber)) {
                interceptedCallCount++;
            }
        }

        // send current report immediately.
        MdmUtils.sendImmediately("phone.answer", "numweekly", String.valueOf(callCount));
        MdmUtils.sendImmediately("phone.answer", "unknownweekly", String.valueOf(interceptedCallCount));

    }
}
