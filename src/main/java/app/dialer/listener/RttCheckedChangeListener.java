/*
 * Logs each change of the RTT toggle and passes the new checked state to the activity's
 * applyCheckState, the same routine VideoCallCheckListener calls.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;

import android.widget.CompoundButton;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * Listener for checked change of the RTT options
 */
public class RttCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final OPDialtactsActivity activity;

    public RttCheckedChangeListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.log("DialtactsActivity.showRTTDialog", StringUtils2.concat("onCheckedChanged: ", isChecked));
        // Also fires for programmatic setChecked calls, not just taps, and runs on the thread that
        // changed the button.
        OPDialtactsActivity.applyCheckState(this.activity, isChecked);
    }
}
