/*
 * Background task that gathers extra details about an intercepted number, stores them in the
 * intercepted call log and then posts the intercept notification. doInBackground can ask
 * OPYuloreUtil for a caller label on rawNumber. It looks up the region of the normalized number,
 * updates the log rows keyed by that normalized form, and returns the display text with any label
 * appended. onPostExecute hands that text to InterceptCallBroadcastReceiver.showNotificationFor;
 * TimeoutNotifier makes the same call with the bare number.
 */
package app.intercept.notify;

import core.common.util.AsyncTaskBase;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.dialer.util.text.StringUtils2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.intercept.provider.InterceptedCallLogContract;
import app.intercept.util.BlacklistDatabaseHelper;

import com.ixlalor.interception.receiver.InterceptCallBroadcastReceiver;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

public class NumberInfoTask extends AsyncTaskBase<Void, Void, String> {
    public final Context context;
    /**
     * When false the label lookup is skipped and the returned text is just number.
     */
    public final boolean identify;
    /**
     * Text shown in the notification; rawNumber is the form used for the lookups and as the log
     * key.
     */
    public final String number;
    public final String rawNumber;
    public final InterceptCallBroadcastReceiver receiver;

    public NumberInfoTask(InterceptCallBroadcastReceiver receiver, long delay, boolean setDelay, Runnable timeoutTask, String number, boolean identify, String rawNumber, Context context) {
        super(delay, setDelay, timeoutTask);
        this.receiver = receiver;
        this.number = number;
        this.identify = identify;
        this.rawNumber = rawNumber;
        this.context = context;
    }

    @Override
    public void onCancelled() {
        DebugLog.warn("Dialer", "onCancelled, Timeout while retrieving extra info");
    }

    @Override
    public String doInBackground(Void... params) {
        String tempNumber = this.number;
        RecognitionTelephone recognitionTelephone;
        String yuloreName = null;
        ContentValues values = new ContentValues();
        long before = System.currentTimeMillis();
        if (this.identify) {
            recognitionTelephone = OPYuloreUtil.queryNumberInfoFromIncomingCall(this.rawNumber, true, 500);
            if (recognitionTelephone != null) {
                yuloreName = recognitionTelephone.getFlag(InCallAppInitializer.getAppContext());
                if (!TextUtils.isEmpty(yuloreName)) {
                    // Joined with a full-width comma, so number "5550100" with label "Spam"
                    // becomes "5550100，Spam"; the label is also saved as identified_name.
                    tempNumber = StringUtils2.concat(tempNumber, "，", yuloreName);
                    values.put("identified_name", yuloreName);
                }
            } else {
                Log.d("InterceptCallBroadcastReceiver", "empty recognitionTelephone");
            }
        }
        long usedTimeOnYuloreName = System.currentTimeMillis() - before;
        before = System.currentTimeMillis();
        // rawNumber must be non-null, because normalizeNumber calls matches on it; the same
        // normalized value keys the update below.
        String normalizedNumber = BlacklistDatabaseHelper.normalizeNumber(this.rawNumber);
        // OPYuloreUtil is initialised with the application context before getRegional is called.
        OPYuloreUtil.init(this.context.getApplicationContext());
        String location = OPYuloreUtil.getRegional(normalizedNumber);
        if (!TextUtils.isEmpty(location)) {
            values.put("location", location);
        }
        try {
            // The values can hold neither identified_name nor location when both lookups come back
            // empty. A failure here is only logged, so the returned text still reaches the
            // notification.
            this.context.getContentResolver().update(InterceptedCallLogContract.contentUri, values, "number=?", new String[]{normalizedNumber});
        } catch (Exception error) {
            DebugLog.info("InterceptCallBroadcastReceiver", StringUtils2.newBuilder("Update call intercept error:").append(error.toString()).toString());
        }
        long usedTimeOnLocation = System.currentTimeMillis() - before;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tempNumber: ");
        // Numbers, location and label pass through maskPhoneNumber before they are logged.
        stringBuilder.append(PhoneUtils.maskPhoneNumber(normalizedNumber));
        stringBuilder.append(", location: ");
        stringBuilder.append(PhoneUtils.maskPhoneNumber(location));
        stringBuilder.append(", usedTimeOnLocation: ");
        stringBuilder.append(usedTimeOnLocation);
        stringBuilder.append(", type = ");
        stringBuilder.append(PhoneUtils.maskPhoneNumber(yuloreName));
        stringBuilder.append(", usedTimeOnYuloreName: ");
        stringBuilder.append(usedTimeOnYuloreName);
        DebugLog.debug("InterceptCallBroadcastReceiver", stringBuilder.toString());
        return tempNumber;
    }

    @Override
    public void onPostExecute(String result) {
        DebugLog.debug("Dialer", "onPostExecute, doNotifyIfNeed");
        InterceptCallBroadcastReceiver.showNotificationFor(this.receiver, this.context, result);
    }
}
