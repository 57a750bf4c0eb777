/*
 * Robolectric tests for the roaming warning shown over a ringing call. Before each test, the
 * in-call service is bound through its binder, given a telecom adapter and sent one ringing call
 * "tc1". The dialog activity is then opened with a "sprint_voice_roaming_type" extra. Calls are
 * kept in the shared CallManager.instance, so tearDown removes every call and unbinds the service,
 * and no call carries over into the next test.
 */
package com.android.incallui.oneplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;

import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.InCallServiceImplTest;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import com.android.internal.telecom.IInCallService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The roaming warning over a ringing call: OK opens the roaming options; the call's end closes it. */
@RunWith(RobolectricTestRunner.class)
public class OPRoamingDialogActivityTest {
    private InCallServiceImpl service;
    private IInCallService binder;

    @Before
    public void bindAndRing() throws Exception {
        service = Robolectric.setupService(InCallServiceImpl.class);
        // The service is reached through the binder returned by onBind, the same path telecom uses
        // to deliver calls.
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent("android.telecom.InCallService")));
        binder.setInCallAdapter(new InCallServiceImplTest.TelecomRequests());
        binder.addCall(InCallServiceImplTest.call("tc1", Call.STATE_RINGING, "5551234"));
        // Idling the main looper lets the service handle the added call before any dialog is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The loop runs over a copy, so it stays valid if onCallRemoved removes entries from
        // calls.
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        service.onUnbind(new Intent());
    }

    private static OPRoamingDialogActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OPRoamingDialogActivity.class)
                .putExtra("sprint_voice_roaming_type", type);
        return Robolectric.buildActivity(OPRoamingDialogActivity.class, intent).setup().get();
    }

    @Test
    public void okOpensTheRoamingOptions() {
        // With type 2 the dialog shows an OK button, and clicking it starts the roaming options
        // screen and finishes the activity.
        OPRoamingDialogActivity activity = open(2);
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("uss.intent.action.ROAMING_OPTIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTypeOrTheCallEndingClosesIt() throws Exception {
        // With type 0 no dialog stays up, and the activity is already finishing when setup
        // returns.
        assertTrue(open(0).isFinishing());

        OPRoamingDialogActivity activity = open(1);
        // Sending an update for the same id "tc1" in the disconnected state ends the ringing call,
        // and that closes the open dialog.
        binder.updateCall(InCallServiceImplTest.call("tc1", Call.STATE_DISCONNECTED, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
