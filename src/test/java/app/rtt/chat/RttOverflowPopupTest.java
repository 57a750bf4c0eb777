/*
 * Drives two in-call popups in Robolectric with a presenter that records what it is asked. The RTT
 * overflow popup is shown over a plain activity, and its mute, hold and dialpad buttons are
 * clicked. The audio route popup is built while the shared audio state says speaker is active,
 * with earpiece and speaker available. Its rows are then checked for visibility and selection
 * before one is clicked. Each forwarded call is recorded as a short string, so the assertions
 * compare ordered lists of strings.
 */
package app.rtt.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.telecom.CallAudioState;
import android.view.View;

import a.c.f.incall.AudioRoutePopup;
import app.dialer.incall.audio.AudioRouteType;
import app.incall.screen.protocol.AudioRoutePresenter;

import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-call menus hand their clicks to the call's presenter and close. */
@RunWith(RobolectricTestRunner.class)
public class RttOverflowPopupTest {

    /**
     * Appends one string per forwarded call in call order; the methods the tests do not reach do
     * nothing.
     */
    static class Presenter implements AudioRoutePresenter {
        final List<String> calls = new ArrayList<>();

        public void toggleSpeakerphone() { calls.add("speaker"); }
        /**
         * The route number is kept in the string so the test can compare it with the
         * CallAudioState constants.
         */
        public void setAudioRoute(int audioRoute) { calls.add("route " + audioRoute); }
        public void setBluetoothAudioRoute(BluetoothDevice device) { calls.add("bluetooth"); }
        public void setMute(boolean mute, boolean manually) { calls.add("mute " + mute); }
        public void showDialpad(boolean shown) { calls.add("dialpad " + shown); }
        public void onAddCallClicked() { calls.add("add"); }
        public void onMergeClicked() { calls.add("merge"); }
        public void onHoldClicked(boolean onHold) { calls.add("hold " + onHold); }
        public void onSwapClicked() { calls.add("swap"); }
        public void sendRttRequest() { calls.add("rtt"); }
        public void onChangeToVideoClicked() { calls.add("video"); }
        public void onChangeToOnewayVideoClicked() { calls.add("oneway"); }
        public void onUiReady(app.incall.screen.protocol.AudioRouteListener ui) {}
        public void onTearDown() {}
        public void onSaveInstanceState(android.os.Bundle outState) {}
        public void onRestoreInstanceState(android.os.Bundle savedInstanceState) {}
        public void onPauseVideoClicked(boolean pause) {}
        public void onChangeToVoiceClicked() {}
        public void onToggleCameraClicked() {}
        /**
         * Returns whatever AudioRouteType.instance holds, which the second test sets before
         * building its popup.
         */
        public CallAudioState getAudioState() { return AudioRouteType.instance.audioState; }
        public void onBackPressed() {}
        public void onEndCallClicked() {}
        public void restoreMuteState() {}
        public void stopRtt() {}
        public void onScreenStarted() {}
    }

    @Test
    public void rttMenuButtonsReachThePresenterAndCloseTheMenu() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Presenter presenter = new Presenter();
        RttOverflowPopup popup = new RttOverflowPopup(activity, presenter);
        // Shown first so that isShowing is true and closing after a click can be observed.
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);

        popup.muteButton.performClick();
        // The menu is closed after the first click, yet the later clicks on its buttons still
        // reach the presenter.
        assertFalse(popup.isShowing());
        popup.holdButton.performClick();
        popup.dialpadButton.performClick();
        // Each button asks for the state opposite to its unchecked one, so all three send true.
        assertEquals(List.of("mute true", "hold true", "dialpad true"), presenter.calls);
        // The button itself stays as it was: only the presenter's answer changes it.
        assertFalse(popup.muteButton.isChecked());
    }

    @Test
    public void audioRouteMenuShowsTheRoutesTheCallHasAndSwitches() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Not muted, speaker active, and a supported-route mask of earpiece and speaker only;
        // bluetooth is absent from the mask.
        AudioRouteType.instance.audioState = new CallAudioState(false, CallAudioState.ROUTE_SPEAKER,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER);
        Presenter presenter = new Presenter();
        AudioRoutePopup popup = new AudioRoutePopup(activity, presenter);
        View menu = popup.getContentView();

        // Hidden because the bluetooth bit is not in the supported mask.
        assertEquals(View.GONE, menu.findViewById(R.id.audioroute_bluetooth).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.audioroute_phone).getVisibility());
        // findViewById on the whole menu returns the first selection mark in view order. That mark
        // is hidden, while the speaker row's own mark is visible, matching ROUTE_SPEAKER as the
        // active route.
        assertTrue(menu.findViewById(R.id.op_selected_image).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.audioroute_speaker)
                .findViewById(R.id.op_selected_image).getVisibility());

        menu.findViewById(R.id.audioroute_phone).performClick();
        // The phone row asks for the earpiece route.
        assertEquals(List.of("route " + CallAudioState.ROUTE_EARPIECE), presenter.calls);
    }
}
