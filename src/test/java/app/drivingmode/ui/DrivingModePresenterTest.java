/*
 * Runs the app's in-call service with the driving mode setting on and checks the overlay that
 * DrivingModePresenter shows. bind writes driving_mode_state 1 to secure settings before starting
 * the service, reuses TelecomRequests and call from InCallServiceImplTest, and keeps the service
 * so tearDown can unbind it. Calls are fed through the binder and the main looper is moved forward
 * by fixed durations; tearDown removes all calls, unbinds and clears the presenter singleton so no
 * window state carries into the next test.
 */
package app.drivingmode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.Call;

import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.InCallServiceImplTest;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

import com.android.internal.telecom.IInCallService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** With driving mode on, a call handed by Telecom shows the driving overlay, and its buttons act on the call. */
@RunWith(RobolectricTestRunner.class)
public class DrivingModePresenterTest {
    /**
     * Kept so tearDown can call onUnbind on the same service.
     */
    private InCallServiceImpl service;

    /** The answer and reject ripples repeat while a call rings: frames only follow the clock that the test moves. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        service.onUnbind(new Intent());
        DrivingModePresenter.instance = null;
    }

    private IInCallService bind(InCallServiceImplTest.TelecomRequests telecom) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the service starts, so the first call already finds driving mode on.
        Settings.Secure.putInt(context.getContentResolver(), "driving_mode_state", 1);
        service = Robolectric.setupService(InCallServiceImpl.class);
        IInCallService binder = IInCallService.Stub.asInterface(
                service.onBind(new Intent("android.telecom.InCallService")));
        binder.setInCallAdapter(telecom);
        return binder;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ringingCallShowsTheIncomingPanelWithTheCaller() throws Exception {
        InCallServiceImplTest.TelecomRequests telecom = new InCallServiceImplTest.TelecomRequests();
        IInCallService binder = bind(telecom);
        binder.addCall(InCallServiceImplTest.call("tc1", Call.STATE_RINGING, "5551234"));
        // idleFor moves the looper clock, so tasks delayed up to 500 ms run; with the
        // choreographer paused, the repeating animations advance only with this clock.
        idleFor(500);

        DrivingModePresenter presenter = DrivingModePresenter.getInstance();
        assertTrue(presenter.windowShown);
        DrivingModeWindow window = (DrivingModeWindow) presenter.windowController;
        // The caller's lookup runs off the main thread; the incoming panel follows its answer.
        for (int i = 0; i < 100 && window.windowState != DrivingModeWindow.WindowState.INCOMING; i++) {
            // The sleep gives the background lookup real time, and the idle then runs the result
            // it posted to the main thread.
            Thread.sleep(20);
            idleFor(20);
        }
        assertEquals(DrivingModeWindow.WindowState.INCOMING, window.windowState);
        // No contact is set up, so the caller name view is expected to contain the raw number.
        assertTrue(window.callerNameView.getText().toString().contains("5551234"));
        assertTrue(InCallPresenter.getInstance().drivingModeActive);
    }

    @Test
    public void endButtonEndsTheCallAndTheOverlayGoesWithDrivingMode() throws Exception {
        InCallServiceImplTest.TelecomRequests telecom = new InCallServiceImplTest.TelecomRequests();
        IInCallService binder = bind(telecom);
        binder.addCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"));
        idleFor(500);
        DrivingModeWindow window = (DrivingModeWindow) DrivingModePresenter.getInstance().windowController;
        assertEquals(DrivingModeWindow.WindowState.INCALL, window.windowState);

        // The end icon sends disconnect to Telecom; the call stays until Telecom reports it, so
        // only the request is checked.
        window.endCallIcon.performClick();
        idleFor(100);
        assertEquals(List.of("disconnect tc1"), telecom.requests);

        // Turning the setting off while the call remains must remove the overlay within 100 ms of
        // looper time.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "driving_mode_state", 0);
        idleFor(100);
        assertFalse(DrivingModePresenter.getInstance().windowShown);
    }
}
