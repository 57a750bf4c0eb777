package app.incall;

import android.text.method.DialerKeyListener;
import android.view.KeyEvent;

/** Turns hardware key presses on the dialpad's digits into DTMF tones. */
public class DtmfKeyListener extends DialerKeyListener {
    private static final char[] DTMF_CHARACTERS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '#', '*'};

    public final InCallDialpadPresenter presenter;

    public DtmfKeyListener(InCallDialpadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected char[] getAcceptedChars() {
        return DTMF_CHARACTERS;
    }

    /** Starts the tone of a dialpad key; false for any other key. */
    public boolean onKeyDown(KeyEvent event) {
        char c = event.getMatch(DTMF_CHARACTERS);
        if (c == 0 || event.getRepeatCount() != 0) {
            return c != 0;
        }
        presenter.startDtmf(c);
        return true;
    }

    /** Stops the tone; a null event (the key was lost, as on focus change) stops it too. */
    public boolean onKeyUp(KeyEvent event) {
        if (event != null && event.getMatch(DTMF_CHARACTERS) == 0) {
            return false;
        }
        presenter.stopDtmf();
        return true;
    }
}
