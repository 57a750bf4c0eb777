package app.incall;

import app.core.incall.baseui.InCallDialpadView;
import app.core.incall.baseui.Presenter;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;

/** Plays the dialpad's DTMF tones on the active call and shows their digits. */
public class InCallDialpadPresenter extends Presenter<InCallDialpadView> {

    /** The dialpad as this presenter sees it. */
    public interface DialpadUi extends InCallDialpadView {
        void appendDigitsToField(char digit);
    }

    public void startDtmf(char c) {
        Call2 call = CallManager.instance.getActiveCall();
        if (call != null) {
            call.playDtmfTone(c);
            ((DialpadUi) getUi()).appendDigitsToField(c);
        }
    }

    /** Safe to call when no tone is playing. */
    public void stopDtmf() {
        Call2 call = CallManager.instance.getActiveCall();
        if (call != null) {
            call.stopDtmfTone();
        }
    }
}
