/*
 * Runnable that writes the enabled flag, fixed at construction, through the fragment's
 * mImsManager.
 */
package app.dialer.listener;

/**
 * Set video call (VT) settings
 */
public class VtSettingRunnable implements Runnable {
    public final DialerSettingsFragment fragment;
    public final boolean enabled;

    public VtSettingRunnable(DialerSettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Any exception is printed and dropped, so the caller gets no sign of failure.
        try {
            fragment.mImsManager.setVtSetting(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
