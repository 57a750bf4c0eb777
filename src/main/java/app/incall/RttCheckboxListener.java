package app.incall;

import android.widget.CompoundButton;

import com.android.incallui.InCallActivity;

/** "Don't show this again" of the RTT hint at call end. */
public class RttCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    private final InCallActivity activity;

    public RttCheckboxListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.rttPrefs.edit().putBoolean("checked", isChecked).apply();
    }
}
