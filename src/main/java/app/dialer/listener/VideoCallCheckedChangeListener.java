/*
 * Logs each change of the video call toggle and passes the new state to the activity's
 * setVideoCallEnabled on the caller's thread.
 */
package app.dialer.listener;

import app.dialer.core.log.DebugLog;
import app.dialer.util.text.StringUtils2;

import android.widget.CompoundButton;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;

/**
 * The checked change listener for video call options
 */
public class VideoCallCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final OPDialtactsActivity activity;

    public VideoCallCheckedChangeListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugLog.logInfo("DialtactsActivity.showVideoCallDialog", StringUtils2.concat("onCheckedChanged: ", isChecked));
        // Also fires for programmatic setChecked calls, so setting the initial state this way
        // calls setVideoCallEnabled too.
        OPDialtactsActivity.setVideoCallEnabled(this.activity, isChecked);
    }
}
