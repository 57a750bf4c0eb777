package app.incall.screen.protocol;

import android.telecom.CallAudioState;
import androidx.fragment.app.Fragment;

/** The call buttons of an in-call screen, as the button presenter (OPCallButtonPresenter) drives them. */
public interface AudioRouteListener {
    void showButton(int buttonId, boolean show);

    void enableButton(int buttonId, boolean enable);

    void setEnabled(boolean enabled);

    void setHold(boolean onHold);

    void setCallCount(int count);

    void setCameraSwitched(boolean isBackFacingCamera);

    void setVideoPaused(boolean paused);

    void setAudioState(CallAudioState audioState);

    void showAudioRouteSelector();

    Fragment getCallFragment();
}
