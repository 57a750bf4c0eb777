/*
 * Hosts the shared voicemail settings fragment in the op_preference_activity layout, creating it
 * by class name with the launching intent's extras as its arguments.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.ToolbarBaseActivity;
import app.main.dialer.voicemail.settings.VoicemailSettingsFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlalor.dialer.R;

public class OPVoicemailSettingsActivity extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.op_preference_activity);
        showFragment(Fragment.instantiate(this, VoicemailSettingsFragment.class.getName(), getIntent().getExtras()));
    }
}
