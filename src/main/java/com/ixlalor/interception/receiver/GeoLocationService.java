/*
 * Turns an action name carried in an extra into notification work, on the IntentService worker
 * thread. Tips actions show or cancel the tips notifications, and the pass action posts a
 * pass-reason notification. The intercepted-call action first tries to store a regional lookup for
 * the number in the intercepted call log. It then builds a one-line summary from the number,
 * contact name and Yulore fields, and posts it only when the intercept notification switch reads
 * enabled.
 */
package com.ixlalor.interception.receiver;

import app.intercept.lookup.InterceptSwitchReader;
import app.intercept.provider.InterceptedCallLogContract;
import app.intercept.util.BlacklistDatabaseHelper;
import app.intercept.util.NotificationHelper;
import app.dialer.core.log.DebugLog;
import app.common.feature.incall.NumberSanitizer;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

public class GeoLocationService extends IntentService {

    private static final String TAG = "GeoLocationService";

    /**
     * IntentService needs a name for its worker thread, so the log tag is reused for it.
     */
    public GeoLocationService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The action comes from an extra, not from Intent.getAction(), and is compared against the
        // receiver's constants; a missing or unknown name matches no branch and nothing happens.
        String actionName = intent.getStringExtra(InterceptCallBroadcastReceiver.EXTRA_ACTION_NAME);
        DebugLog.debug(TAG, "onHandleIntent, actionName = " + actionName);
        if (InterceptCallBroadcastReceiver.ACTION_INTERCEPT_SHOW_TIPS.equals(actionName)) {
            DebugLog.info(TAG, "ACTION SHOW TIPS");
            NotificationHelper.sendTipsNotification(getApplicationContext());
        } else if (InterceptCallBroadcastReceiver.ACTION_INTERCEPT_DISMISS_TIPS.equals(actionName)) {
            DebugLog.info(TAG, "ACTION DISMISS TIPS");
            // Cancels the same three notification ids that the receiver cancels for the dismiss
            // action.
            NotificationHelper.cancelNotification(getApplicationContext(), 1080);
            NotificationHelper.cancelNotification(getApplicationContext(), 1100);
            NotificationHelper.cancelNotification(getApplicationContext(), 1101);
        } else if (InterceptCallBroadcastReceiver.ACTION_INTERCEPT_NOTIFY_PASS.equals(actionName)) {
            DebugLog.info(TAG, "ACTION NOTIFY PASS");
            String passReason = intent.getStringExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_PASS_REASON);
            NotificationHelper.sendPassReasonNotification(getApplicationContext(), passReason);
        } else if (InterceptCallBroadcastReceiver.ACTION_INTERCEPT_CALL.equals(actionName)) {
            DebugLog.info(TAG, "ACTION CALL");
            String number = intent.getStringExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_NUMBER);
            String displayName = intent.getStringExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_NAME);
            String yuloreName = intent.getStringExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_YULORE_NAME);
            // -1 is the value when the extra is absent, and it matches none of the 1001, 1002 or
            // 1003 checks below.
            int yuloreType = intent.getIntExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_YULORE_TYPE, -1);
            String summary;
            // A null or empty number skips both the regional lookup and the database update and
            // uses the fixed no-number summary.
            if (TextUtils.isEmpty(number)) {
                summary = getBaseContext().getString(R.string.text_intercept_no_number_call_notification_summary);
            } else {
                String tempNumber = number;
                // The number is normalized first so that the regional lookup and the number=?
                // match in the update use the same form; the raw number is still what the summary
                // shows.
                tempNumber = BlacklistDatabaseHelper.normalizeNumber(tempNumber);
                String geocodedLocation = OPYuloreUtil.getRegional(tempNumber);
                DebugLog.info(TAG, "tempNumber: " + NumberSanitizer.sanitize(tempNumber) +
                        "geocodedLocation: " + NumberSanitizer.sanitize(geocodedLocation));
                ContentValues updateValues = new ContentValues();
                // An empty lookup result leaves the stored row untouched rather than overwriting
                // its location with an empty value.
                if (!TextUtils.isEmpty(geocodedLocation)) {
                    updateValues.put("location", geocodedLocation);
                    try {
                        // Any exception from the provider is only logged, so a failed update never
                        // stops the notification below.
                        getContentResolver().update(InterceptedCallLogContract.contentUri, updateValues, "number=?", new String[]{tempNumber});
                    } catch (Exception e) {
                        DebugLog.info(TAG, "Update call intercept error:" + e.toString());
                    }
                } else {
                    DebugLog.info(TAG, "Not update call intercept because geocodedLocation is empty.");
                }

                String displayNumber = number;
                // With a Yulore name, type 1002 gives e.g. "123，" followed by the name inside the
                // incoming_call_with_the_prefix string; any other type gives "123，name".
                if (!TextUtils.isEmpty(yuloreName)) {
                    String tempYuloreName = number + "，" + yuloreName;

                    if (yuloreType == 1002) {
                        displayNumber = number + "，" + String.format(getBaseContext().getString(R.string.incoming_call_with_the_prefix),
                                yuloreName);
                    } else {
                        displayNumber = tempYuloreName;
                    }
                }
                // Types 1001 and 1003 replace the whole display text with a fixed string, even
                // when a Yulore name was set above.
                if (yuloreType == 1001) {
                    displayNumber = getBaseContext().getString(R.string.incoming_call_with_the_empty_number);
                } else if (yuloreType == 1003) {
                    displayNumber = getBaseContext().getString(R.string.incoming_call_with_the_overseas_number);
                }

                String tempDisplayName;
                // A non-empty contact name wins over everything built above, giving
                // "number，displayName" with the full-width comma.
                if (!TextUtils.isEmpty(displayName)) {
                    tempDisplayName = number + "，" + displayName;
                } else {
                    tempDisplayName = displayNumber;
                }
                summary = getBaseContext().getString(R.string.text_intercept_call_notification_summary, tempDisplayName);
            }
            Context context = getApplicationContext();
            // The switch is read fresh for each intent, so turning it off suppresses the
            // notification without changing the location update.
            boolean inc = new InterceptSwitchReader(context).readInterceptSwitch().enabled;
            if (inc) {
                NotificationHelper.sendCallNotification(getApplicationContext(), summary);
            } else {
                DebugLog.info(TAG, "User not open notify for intercept.");
            }

        }
    }
}
