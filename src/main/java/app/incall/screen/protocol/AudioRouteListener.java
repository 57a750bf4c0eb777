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

    /**
     * Merge on the hold side (the presenter puts merge in the add-call slot through showButton); a
     * screen without merge there, as the voice screen, ignores it.
     */
    default void setMergeShown(boolean shown) {}

    /** The call's theme colour; a screen that does not tint its buttons ignores it. */
    default void setPrimaryColor(int color) {}

    /** Closes the screen's open button popups; a screen without any ignores it. */
    default void dismiss() {}
}
