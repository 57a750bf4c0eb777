/*
 * Tests CallNotificationBuilder.buildNotificationViews by inflating the RemoteViews it returns
 * into real views and reading their texts and visibilities by id. ring binds InCallServiceImpl the
 * way Telecom binds an in-call service and adds one ringing call with id tc1. Clicking the
 * notification's answer or decline button then reaches the fake adapter, which records each
 * request as a string in requests. A test that clicks a button calls ring first. tearDown removes
 * every tracked call and tears down the InCallPresenter singleton, so the next test starts with no
 * call.
 */
package app.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.dialer.core.multimedia.MediaInfoImpl;
import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.listener.DialerSettingsFragment;
import app.rcs.enrichedcall.CallComposerSession;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The incoming-call notification's views, and its buttons acting on the ringing call. */
@RunWith(RobolectricTestRunner.class)
public class CallNotificationBuilderTest {

    /**
     * Requests the fake Telecom adapter received, in order, as "answer <id> <videoState>" or
     * "reject <id>". The tests compare the whole list, so any extra request fails them.
     */
    final List<String> requests = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The list is copied first because onCallRemoved changes CallManager.instance.calls while
        // the loop walks it.
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        // The presenter is a singleton that outlives each test instance, so it is reset here.
        InCallPresenter.getInstance().tearDown();
    }

    void ring(String number) throws Exception {
        // setupService creates the service and runs its onCreate. onBind with the InCallService
        // action returns the binder that Telecom would talk to.
        InCallServiceImpl service = Robolectric.setupService(InCallServiceImpl.class);
        IInCallService binder = IInCallService.Stub.asInterface(
                service.onBind(new Intent("android.telecom.InCallService")));
        // Default answers every other adapter call with nothing, so only answer and reject
        // requests reach the list.
        binder.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void answerCall(String callId, int videoState) {
                requests.add("answer " + callId + " " + videoState);
            }

            @Override
            public void rejectCall(String callId, boolean rejectWithMessage, String textMessage) {
                requests.add("reject " + callId);
            }
        });
        // The tests depend only on the id, the ringing state and the handle. The lists and bundles
        // are filled with empty values.
        binder.addCall(new ParcelableCall.ParcelableCallBuilder()
                .setId("tc1")
                .setState(Call.STATE_RINGING)
                .setHandle(Uri.fromParts("tel", number, null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setCallerDisplayNamePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setCannedSmsResponses(Collections.emptyList())
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .setExtras(new Bundle())
                .setIntentExtras(new Bundle())
                .createParcelableCall());
        // Runs the main-thread work that addCall posted, so CallManager holds the call before a
        // test builds or clicks the notification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View show(RemoteViews views) {
        // apply inflates the RemoteViews into real views under a FrameLayout parent, so
        // findViewById and performClick work on them as they would in the shade.
        return views.apply(context, new FrameLayout(context));
    }

    static String text(View root, int id) {
        // A missing id makes findViewById return null, and the test then fails with a
        // NullPointerException rather than an assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void answerButtonAnswersTheRingingCall() throws Exception {
        ring("5551234");
        // With a third line given, the layout shows all three text lines, and the assertions below
        // check which of action1 and action3 is shown.
        View root = show(CallNotificationBuilder.buildNotificationViews(context, true, null,
                "Ada", "Mobile 5551234", 0, R.drawable.ic_ongoing_phone_24px_01, "London",
                false, false, 0, null, false));

        assertEquals("Ada", text(root, R.id.op_line1_text));
        assertEquals("Mobile 5551234", text(root, R.id.op_line2_text));
        assertEquals("London", text(root, R.id.op_line3_text));
        assertEquals(View.GONE, root.findViewById(R.id.action3).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.action1).getVisibility());

        // The click fires the button's pending intent. Idling delivers it, and the call is
        // answered with video state 0 for call tc1.
        root.findViewById(R.id.action2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("answer tc1 0"), requests);
    }

    @Test
    public void declineButtonRejectsAndVerifiedCallerIsShown() throws Exception {
        ring("5551234");
        // A null third line combined with verification status 1 yields the two-line layout, whose
        // verification line reads the pass text.
        View root = show(CallNotificationBuilder.buildNotificationViews(context, false, null,
                "Bank", "5551234", 0, R.drawable.ic_ongoing_phone_24px_01, null,
                true, true, 1, null, false));

        // CDMA dialing without a third line: the two-line layout with the verification line.
        assertTrue(root.findViewById(R.id.op_line3_text) == null);
        assertEquals(context.getString(R.string.op_call_verification_status_pass),
                text(root, R.id.op_line_verification_text));
        assertEquals(View.GONE, root.findViewById(R.id.action1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.action3).getVisibility());

        // Declining sends a single reject for tc1 and no answer request.
        root.findViewById(com.karumi.dexter.R.id.action0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reject tc1"), requests);
    }

    @Test
    public void composerInfoIsShownUnlessStrangerInfoIsOff() {
        // Builds composer media with a subject, the important flag and a location. The
        // location_name extra on that location is what the notification shows as the place text.
        MediaInfoImpl.Builder media = new MediaInfoImpl.Builder();
        media.subject = "Lunch?";
        media.setImportant(true);
        Location place = new Location("gps");
        Bundle extras = new Bundle();
        extras.putString("location_name", "Cafe Nero");
        place.setExtras(extras);
        media.location = place;
        // The session is keyed by the same number that the notification shows as its first line.
        CallComposerSession session = new CallComposerSession("5551234");
        session.multimediaData = media.build();

        View root = show(CallNotificationBuilder.buildNotificationViews(context, false, null,
                "5551234", "Mobile", 0, R.drawable.ic_ongoing_phone_24px_01, "London",
                false, false, 0, session, false));
        assertEquals("Lunch?", text(root, R.id.tv_ec_subject));
        assertEquals("Cafe Nero", text(root, R.id.tv_ec_location));
        assertEquals(context.getString(R.string.enriched_call_important), text(root, R.id.tv_ec_important));
        // No picture is set on the media. The image view is left INVISIBLE, which keeps its space
        // in the layout.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_ec).getVisibility());

        // With the stranger-info setting off, the same call and session build views that lack the
        // composer subject view entirely.
        DialerSettingsFragment.setStrangerEnrichedInfo(context, false);
        root = show(CallNotificationBuilder.buildNotificationViews(context, false, null,
                "5551234", "Mobile", 0, R.drawable.ic_ongoing_phone_24px_01, "London",
                false, false, 0, session, false));
        assertTrue(root.findViewById(R.id.tv_ec_subject) == null);
    }
}
