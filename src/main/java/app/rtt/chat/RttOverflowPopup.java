/*
 * Inflates the RTT overflow layout into a focusable popup sized to its content. It finds the nine
 * buttons and registers the popup as the checked-change listener of each one. Each button is kept
 * in a field so the owner can show, hide or check it for the call's state. The audio route
 * presenter is fixed at construction, while callActionsPresenter is a plain field that the owner
 * assigns later.
 */
package app.rtt.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.incall.screen.protocol.AudioRoutePresenter;
import app.incall.screen.protocol.CallActionsPresenter;

import com.android.incallui.rtt.impl.RttCheckableButton;
import com.ixlalor.dialer.R;

/** The RTT screen's overflow menu: each button hands its click to the call's presenter, then the menu closes. */
public class RttOverflowPopup extends PopupWindow implements RttCheckableButton.OnCheckedChangeListener {
    public final Context context;
    public final AudioRoutePresenter buttonDelegate;
    /**
     * Not set in the constructor, so it stays null until the owner assigns it.
     */
    public CallActionsPresenter callActionsPresenter;
    public final RttCheckableButton muteButton;
    public final RttCheckableButton dialpadButton;
    public final RttCheckableButton speakerButton;
    public final RttCheckableButton addCallButton;
    public final RttCheckableButton holdButton;
    public final RttCheckableButton swapButton;
    public final RttCheckableButton mergeButton;
    public final RttCheckableButton switchToVoiceButton;
    public final RttCheckableButton addContactButton;

    public RttOverflowPopup(Context context, AudioRoutePresenter buttonDelegate) {
        // The layout is inflated with no parent because the popup gives it its own window, and its
        // size is set here as WRAP_CONTENT instead. The final true makes the popup take input
        // focus while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.rtt_overflow_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.buttonDelegate = buttonDelegate;
        View view = getContentView();
        muteButton = button(view, R.id.rtt_overflow_mute);
        dialpadButton = button(view, R.id.rtt_overflow_dialpad);
        speakerButton = button(view, R.id.rtt_overflow_speaker);
        addCallButton = button(view, R.id.rtt_overflow_add_call);
        holdButton = button(view, R.id.rtt_overflow_hold);
        swapButton = button(view, R.id.rtt_overflow_swap);
        mergeButton = button(view, R.id.rtt_overflow_merge);
        switchToVoiceButton = button(view, R.id.rtt_overflow_switch_to_voice);
        addContactButton = button(view, R.id.rtt_overflow_add_contact);
    }

    /**
     * If the layout lacks the id, findViewById returns null and the listener call below throws
     * NullPointerException.
     */
    private RttCheckableButton button(View view, int id) {
        RttCheckableButton button = view.findViewById(id);
        button.setOnCheckedChangeListener(this);
        return button;
    }
}
