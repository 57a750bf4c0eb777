package app.calllog.tips;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class CallLogFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callsAreDescribedByTypeAndDuration() {
        // A connected call shows how long it lasted; only the two largest units are kept.
        assertEquals("Incoming call 1h2m", CallLogFormatter.describeCall(context, CallLog.Calls.INCOMING_TYPE, 3725));
        assertEquals("Outgoing call 5s", CallLogFormatter.describeCall(context, CallLog.Calls.OUTGOING_TYPE, 5));
        // An outgoing call that never connected failed; a missed call that rang says for how long.
        assertEquals("Call failed", CallLogFormatter.describeCall(context, CallLog.Calls.OUTGOING_TYPE, 0));
        assertEquals("Missed call, rang for 12s", CallLogFormatter.describeCall(context, CallLog.Calls.MISSED_TYPE, 12));
        assertEquals("Missed call", CallLogFormatter.describeCall(context, CallLog.Calls.MISSED_TYPE, 0));
        assertEquals("Rejected call", CallLogFormatter.describeCall(context, CallLog.Calls.REJECTED_TYPE, 30));
        assertEquals("", CallLogFormatter.describeCall(context, CallLog.Calls.VOICEMAIL_TYPE, 30));
    }
}
