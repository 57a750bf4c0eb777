/*
 * Checks that PostDialPauseDialog keeps its call id and digits across activity recreation, and
 * that cancelling it tells Telecom not to continue dialing. dialCall binds InCallServiceImpl as
 * Telecom would. Its adapter records each postDialContinue as "<callId> <proceed>". It then adds
 * one dialing call, which CallManager reports as the outgoing call. tearDown removes every call
 * and resets the InCallPresenter singleton.
 */
package app.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;

import androidx.fragment.app.FragmentActivity;

import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dialog that asks whether to send the digits after a wait character of a dialing call. */
@RunWith(RobolectricTestRunner.class)
public class PostDialPauseDialogTest {
    final List<String> requests = new ArrayList<>();
    /**
     * The outgoing call found after setup. Its id is what the dialog is created with.
     */
    Call2 call;

    @Before
    public void dialCall() throws Exception {
        InCallServiceImpl service = Robolectric.setupService(InCallServiceImpl.class);
        IInCallService binder = IInCallService.Stub.asInterface(service.onBind(new Intent("android.telecom.InCallService")));
        binder.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void postDialContinue(String callId, boolean proceed) {
                requests.add(callId + " " + proceed);
            }
        });
        binder.addCall(new ParcelableCall.ParcelableCallBuilder()
                .setId("tc1").setState(Call.STATE_DIALING)
                .setHandle(Uri.fromParts("tel", "5551234", null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setCannedSmsResponses(Collections.emptyList()).setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .setExtras(new Bundle()).setIntentExtras(new Bundle())
                .createParcelableCall());
        // Idling lets the posted addCall work finish. Without it, getOutgoingCall below would not
        // yet see the call.
        idle();
        call = CallManager.instance.getOutgoingCall();
    }

    @After
    public void tearDown() {
        // The list is copied because onCallRemoved changes it during the loop.
        for (Call2 c : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(c.telecomCall);
        }
        InCallPresenter.getInstance().tearDown();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latest() {
        idle();
        // Idles first, so a dialog re-shown during recreation has been shown before the latest one
        // is read.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recreatedDialogStillKnowsItsCallAndDigits() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The dialog gets only the call id and the digits "99". After recreation, the fragment
        // manager rebuilds it from saved state.
        new PostDialPauseDialog(call.id, "99").show(controller.get().getSupportFragmentManager(), "tag_post_char_dialog_fragment");
        idle();
        // recreate destroys the activity and builds a new one. The dialog found afterwards is the
        // rebuilt one, so it knows the call and digits only if the fragment saved them.
        controller.recreate();
        AlertDialog dialog = latest();
        // The message is the prompt followed by a newline and the digits.
        assertEquals("Send the following tones?\n99", shadowOf(dialog).getMessage().toString());
        // Cancelling, rather than pressing a button, counts as declining. Telecom therefore gets
        // postDialContinue with proceed false for tc1.
        dialog.cancel();
        idle();
        assertEquals(List.of("tc1 false"), requests);
    }
}
