/*
 * Builds a focusable drop-down of audio routes from an inflated layout. Two parallel arrays pair
 * each menu item with one CallAudioState route. Tapping an item sends that route to the presenter,
 * if there is one, and then closes the popup. refresh() reads the shared
 * AudioRouteType.instance.audioState to show only the routes the call supports and to tick the
 * current one. That state must be non-null whenever refresh() runs, including from the
 * constructor.
 */
package a.c.f.incall;

import android.content.Context;
import android.telecom.CallAudioState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.dialer.incall.audio.AudioRouteType;
import app.incall.screen.protocol.AudioRoutePresenter;

import com.android.incallui.oneplus.OPAudioRouteSelectorOverflowMenuItem;
import com.ixlalor.dialer.R;

/** The audio route menu: earpiece, speaker, wired headset, Bluetooth; the current one is ticked. */
public class AudioRoutePopup extends PopupWindow {
    /**
     * Kept index-aligned with ROUTES: item i selects route i, so reordering one array without the
     * other mismatches menu items and routes.
     */
    private static final int[] ITEMS = {R.id.audioroute_phone, R.id.audioroute_speaker,
            R.id.audioroute_headset, R.id.audioroute_bluetooth};
    private static final int[] ROUTES = {CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_SPEAKER,
            CallAudioState.ROUTE_WIRED_HEADSET, CallAudioState.ROUTE_BLUETOOTH};

    public final AudioRoutePresenter presenter;

    public AudioRoutePopup(Context context, AudioRoutePresenter presenter) {
        super(LayoutInflater.from(context).inflate(R.layout.audio_route_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.presenter = presenter;
        for (int i = 0; i < ITEMS.length; i++) {
            // Copied into a local so each click lambda captures its own item's route, not the loop
            // index.
            int route = ROUTES[i];
            getContentView().findViewById(ITEMS[i]).setOnClickListener(v -> {
                // With no presenter, a tap only dismisses the popup.
                if (this.presenter != null) {
                    this.presenter.setAudioRoute(route);
                }
                dismiss();
            });
        }
        refresh();
    }

    /** Shows the routes the call can use now, and ticks the one it is on. */
    public void refresh() {
        CallAudioState state = AudioRouteType.instance.audioState;
        for (int i = 0; i < ITEMS.length; i++) {
            OPAudioRouteSelectorOverflowMenuItem item = getContentView().findViewById(ITEMS[i]);
            // Route constants are single bits. Example: a mask of 9 (earpiece 1 plus speaker 8)
            // shows phone and speaker and hides headset and Bluetooth.
            boolean supported = (state.getSupportedRouteMask() & ROUTES[i]) != 0;
            item.setVisibility(supported ? View.VISIBLE : View.GONE);
            // Only the item equal to the current route is selected, so at most one is ticked.
            item.setSelected(state.getRoute() == ROUTES[i]);
        }
    }
}
