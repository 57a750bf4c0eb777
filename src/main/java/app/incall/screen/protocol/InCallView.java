package app.incall.screen.protocol;

import android.view.accessibility.AccessibilityEvent;
import androidx.fragment.app.Fragment;

/** The voice or video in-call screen, as its presenter and the in-call activity drive it. */
public interface InCallView {
    void setPrimary(NumberSource numberInfo);

    void setSecondary(SecondaryCall secondaryCall);

    void setCallState(CallState callState);

    void setEnabled(boolean enabled);

    boolean isManageConferenceVisible();

    void showManageConferenceCallButton(boolean visible);

    void showNoteSentToast();

    void showLocationUi(Fragment locationFragment);

    void onInCallScreenDialpadVisibilityChange(boolean isShowing);

    int getDialpadContainerId();

    Fragment getInCallScreenFragment();

    void dispatchPopulateAccessibilityEvent(AccessibilityEvent event);

    /** An outgoing call is shown: a video-ring call shows the callee's picture. A screen without one ignores it. */
    default void updateOutgoingCall(boolean isVideoRing, String callId) {}
}
