/*
 * Drives the app's in-call service through the binder interface Telecom uses. bind resolves the
 * service from the manifest, starts it, installs a recording adapter and registers a state
 * listener; tests then push ParcelableCall objects with addCall and updateCall and idle the main
 * looper so the posted work reaches CallManager and InCallPresenter. Outgoing requests are checked
 * as strings in TelecomRequests, and presenter transitions as "old>new" strings in states.
 * CallManager, InCallPresenter, CallStatUtils and AudioRouteType are shared singletons, so
 * tearDown removes every call and the listener to keep tests independent.
 */
package app.dialer.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;

import a.c.f.incall.CallStatUtils;

import app.dialer.incall.audio.AudioRouteType;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.dialer.incall.call.TelecomAdapter;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Telecom binds the app's InCallService and hands it calls, as it does on a phone. */
@RunWith(RobolectricTestRunner.class)
public class InCallServiceImplTest {

    /** What the app asks Telecom to do. */
    public static class TelecomRequests extends IInCallAdapter.Default {
        /**
         * Each overridden adapter method appends one "verb callId" or "mute flag" string, so tests
         * can compare the exact order of requests; adapter calls that are not overridden fall back
         * to IInCallAdapter.Default and leave no entry.
         */
        public final List<String> requests = new ArrayList<>();

        @Override
        public void answerCall(String callId, int videoState) {
            requests.add("answer " + callId);
        }

        @Override
        public void disconnectCall(String callId) {
            requests.add("disconnect " + callId);
        }

        @Override
        public void unholdCall(String callId) {
            requests.add("unhold " + callId);
        }

        @Override
        public void mute(boolean shouldMute) {
            requests.add("mute " + shouldMute);
        }

        @Override
        public void stopRtt(String callId) {
            requests.add("stop rtt " + callId);
        }
    }

    /**
     * Builds a minimal call with allowed presentations, an unknown disconnect cause, empty lists
     * and bundles and a fixed creation time, so only id, state and number vary; tests derive other
     * variants through fromParcelableCall.
     */
    public static ParcelableCall call(String id, int state, String number) {
        return new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setCallerDisplayNamePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setCannedSmsResponses(Collections.emptyList())
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .setExtras(new Bundle())
                .setIntentExtras(new Bundle())
                .setCreationTimeMillis(1000L)
                .createParcelableCall();
    }

    /**
     * The listener drops callbacks whose old and new state are equal, so repeated updates within
     * one state add no entry here.
     */
    final List<String> states = new ArrayList<>();
    final InCallPresenter.InCallStateListener listener =
            (oldState, newState, callManager) -> {
                if (oldState != newState) {
                    states.add(oldState + ">" + newState);
                }
            };

    @After
    public void tearDown() {
        InCallPresenter.getInstance().removeInCallStateListener(listener);
        // Copies the list first because onCallRemoved changes CallManager.instance.calls while the
        // loop walks it.
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        // The presenter is a singleton, so it is reset here after its calls have been removed.
        InCallPresenter.getInstance().tearDown();
    }

    IInCallService bind(TelecomRequests telecom) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Queries by the Telecom action within this package, so the assertions fail if the
        // manifest declares no such service, more than one, or omits the bind permission.
        Intent bind = new Intent("android.telecom.InCallService").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(bind, 0);
        assertEquals(1, found.size());
        assertEquals("android.permission.BIND_INCALL_SERVICE", found.get(0).serviceInfo.permission);
        // The class comes from the manifest entry rather than being named here, so whatever class
        // the manifest declares is the one exercised.
        Class<? extends InCallServiceImpl> type =
                Class.forName(found.get(0).serviceInfo.name).asSubclass(InCallServiceImpl.class);
        InCallServiceImpl service = Robolectric.setupService(type);
        // onBind returns the binder Telecom would hold; asInterface lets the test call it the way
        // the system process would.
        IInCallService binder = IInCallService.Stub.asInterface(service.onBind(bind));
        binder.setInCallAdapter(telecom);
        InCallPresenter.getInstance().addInCallStateListener(listener);
        return binder;
    }

    static void idle() {
        // Tests call this after binder calls and before checking CallManager or the presenter, so
        // the queued main-thread tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallIsAnsweredAndEnds() throws Exception {
        TelecomRequests telecom = new TelecomRequests();
        IInCallService binder = bind(telecom);

        binder.addCall(call("tc1", Call.STATE_RINGING, "5551234"));
        idle();
        Call2 call = CallManager.instance.getIncomingCall();
        assertEquals("5551234", call.getNumber());
        assertEquals(4, call.getState());
        assertEquals(InCallPresenter.InCallState.INCOMING, InCallPresenter.getInstance().inCallState);

        call.answer(0);
        // answer sends the request and starts timing it in CallStatUtils under the app's call id;
        // the ACTIVE update below is what clears it.
        assertTrue(CallStatUtils.instance.answerTimes.containsKey(call.id));
        binder.updateCall(call("tc1", Call.STATE_ACTIVE, "5551234"));
        idle();
        // Answered in time: nothing is left to count as a failed answer.
        assertFalse(CallStatUtils.instance.answerTimes.containsKey(call.id));
        assertSame(call, CallManager.instance.getActiveCall());
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.getInstance().inCallState);

        // disconnect only sends the request; the call leaves the presenter when Telecom reports
        // DISCONNECTED below.
        call.disconnect();
        binder.updateCall(call("tc1", Call.STATE_DISCONNECTED, "5551234"));
        idle();
        // Only answer and disconnect reach Telecom; addCall and updateCall are inbound and add no
        // requests.
        assertEquals(List.of("answer tc1", "disconnect tc1"), telecom.requests);
        assertEquals(List.of("NO_CALLS>INCOMING", "INCOMING>INCALL", "INCALL>NO_CALLS"), states);
    }

    @Test
    public void secondRingingCallWaitsBehindTheActiveOne() throws Exception {
        IInCallService binder = bind(new TelecomRequests());
        // Both calls are added before a single idle, so the service handles them in order in one
        // pass.
        binder.addCall(call("tc1", Call.STATE_ACTIVE, "5551234"));
        binder.addCall(call("tc2", Call.STATE_RINGING, "5559876"));
        idle();

        Call2 waiting = CallManager.instance.getIncomingCall();
        assertEquals("5559876", waiting.getNumber());
        // A ringing call beside an active one reports 5, unlike the lone ringing call in
        // ringingCallIsAnsweredAndEnds, which reports 4.
        assertEquals(5, waiting.getState());
        // The ringing call comes first for the screen; the held one is out of getFirstCall.
        assertSame(waiting, CallManager.instance.getFirstCall());

        // Telecom reports the swap as two updates, the first call held and the second active; the
        // app reacts to them only after idle.
        binder.updateCall(call("tc1", Call.STATE_HOLDING, "5551234"));
        binder.updateCall(call("tc2", Call.STATE_ACTIVE, "5559876"));
        idle();
        // The same Call2 object stays first, now as the active call, and the held call is reported
        // as the background call.
        assertSame(waiting, CallManager.instance.getFirstCall());
        assertEquals("5551234", CallManager.instance.getBackgroundCall().getNumber());
        assertNull(CallManager.instance.getIncomingCall());
        assertEquals(2, CallManager.instance.getCallCount());
    }

    @Test
    public void muteGoesToTelecomAndTheRouteComesBack() throws Exception {
        TelecomRequests telecom = new TelecomRequests();
        IInCallService binder = bind(telecom);
        binder.addCall(call("tc1", Call.STATE_ACTIVE, "5551234"));
        idle();

        // mute goes out through TelecomAdapter; Telecom's reply comes separately through
        // onCallAudioStateChanged, given here as muted, on speaker, with earpiece and speaker
        // supported.
        TelecomAdapter.getInstance().mute(true);
        binder.onCallAudioStateChanged(new CallAudioState(true, CallAudioState.ROUTE_SPEAKER,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
        idle();
        assertEquals(List.of("mute true"), telecom.requests);
        // Route and mute are read from AudioRouteType, which holds the CallAudioState supplied by
        // the binder call above.
        assertEquals(CallAudioState.ROUTE_SPEAKER, AudioRouteType.instance.audioState.getRoute());
        assertEquals(true, AudioRouteType.instance.audioState.isMuted());
    }

    @Test
    public void withheldAndVoicemailCallsAreMarked() throws Exception {
        IInCallService binder = bind(new TelecomRequests());
        // An empty number with restricted presentation models a withheld caller.
        ParcelableCall withheld = ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(call("tc1", Call.STATE_RINGING, ""))
                .setHandlePresentation(TelecomManager.PRESENTATION_RESTRICTED)
                .createParcelableCall();
        binder.addCall(withheld);
        // A dialing call with a voicemail-scheme handle; both calls have empty numbers, so the
        // flags checked below differ by presentation and scheme, not by number.
        binder.addCall(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(call("tc2", Call.STATE_DIALING, ""))
                .setHandle(Uri.fromParts("voicemail", "", null))
                .createParcelableCall());
        idle();

        Call2 incoming = CallManager.instance.getIncomingCall();
        Call2 outgoing = CallManager.instance.getOutgoingCall();
        assertEquals(true, incoming.isHidden);
        assertEquals(false, incoming.isVoicemailCall);
        assertEquals(false, outgoing.isHidden);
        assertEquals(true, outgoing.isVoicemailCall);
    }

    @Test
    public void callKeyAnswersThenSwapsHeldAndActive() throws Exception {
        TelecomRequests telecom = new TelecomRequests();
        IInCallService binder = bind(telecom);
        InCallPresenter presenter = InCallPresenter.getInstance();
        binder.addCall(call("tc1", Call.STATE_ACTIVE, "5551234"));
        binder.addCall(call("tc2", Call.STATE_RINGING, "5559876"));
        idle();
        // With one call active and one ringing, the first call-key press is expected to answer the
        // ringing call.
        presenter.handleCallKey();

        binder.updateCall(call("tc1", Call.STATE_HOLDING, "5551234"));
        binder.updateCall(call("tc2", Call.STATE_ACTIVE, "5559876"));
        idle();
        // With one call held and one active, the second press is expected to ask Telecom to unhold
        // the held call.
        presenter.handleCallKey();

        assertEquals(List.of("answer tc2", "unhold tc1"), telecom.requests);
    }
}
