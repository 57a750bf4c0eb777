/*
 * Runs the first-use guide, where a SwitchGuideFragment holds the consent switches and reports
 * back through GuideListener. The start button's label toggles between start and agree-and-start
 * to match the switches. onScrollPositionChanged enables the button when a scroll report says the
 * content is not at its bottom. Clicking start reports each choice through MdmUtils and applies
 * caller ID, tagged-number blocking and emergency location settings from the default
 * SharedPreferences. It then records the permission-check flag, opens OPDialtactsActivity and
 * finishes.
 */
package com.android.dialer.oneplus.activity;

import compat.navigation.NavigationMode;
import compat.version.VersionConstants;
import app.feature.FeatureFlags;
import app.mdm.report.MdmUtils;
import app.dialer.speeddial.SwitchGuideFragment;
import app.dialer.listener.NavigationBarHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.ixlalor.dialer.R;

public class GuideActivity extends AppCompatActivity implements SwitchGuideFragment.GuideListener {


	public Button startButton;

	public boolean gestureNavEnabled;

	public SharedPreferences preferences;

	@Override
	public void onSwitchChanged(boolean switchOff) {
		// The label is left alone while the button is disabled; onScrollPositionChanged sets it
		// when enabling the button.
		if (!startButton.isEnabled()) {
			return;
		}
		startButton.setText(getString(switchOff ? R.string.start : R.string.agree_and_start));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		final View content = findViewById(android.R.id.content);
		if (content != null) {
			// Passes the top system inset to NavigationBarHelper and returns the insets unchanged.
			content.setOnApplyWindowInsetsListener((view, windowInsets) -> {
				NavigationBarHelper navigationBarHelper = NavigationBarHelper.getInstance();
				Activity activity = this;
				navigationBarHelper.updateNavBarPadding(activity, windowInsets.getSystemWindowInsetTop());
				return windowInsets;
			});
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		startButton = (Button) findViewById(R.id.startButton);
		SwitchGuideFragment fragment = (SwitchGuideFragment) getSupportFragmentManager().findFragmentById(com.karumi.dexter.R.id.container);
		// Added only when absent, so after recreation the fragment restored by the FragmentManager
		// is reused rather than duplicated.
		if (fragment == null) {
			fragment = new SwitchGuideFragment();
			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			beginTransaction.add(com.karumi.dexter.R.id.container, fragment, null);
			beginTransaction.commit();
		}
		// Set for both new and restored fragments, because a restored fragment is a fresh instance
		// without this reference.
		fragment.listener = this;
		preferences = PreferenceManager.getDefaultSharedPreferences((Context) this);
	}

	@Override
	public void onResume() {
		super.onResume();
		NavigationBarHelper.getInstance().applyTransparentNavBar(this);
		// Gesture navigation counts as on when the secure setting equals VersionConstants.mode; a
		// missing setting reads as 0.
		boolean mode = Settings.Secure.getInt(getContentResolver(), NavigationMode.navigationModeKey, 0) == VersionConstants.mode;
		gestureNavEnabled = mode;
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
		if (gestureNavEnabled) {
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.guide_bottom_padding_for_gesture_button_on);
		} else {
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.guide_bottom_padding_for_gesture_button_off);
		}

	}

	public void onStartButtonClick(View view) {
		MdmUtils.sendImmediately("phone.guide", "click","1");
		boolean calleridStatus = preferences.getBoolean("switch_title_caller_identification",false);
		MdmUtils.sendImmediately("phone.guide","CalleridOn",(calleridStatus ? "1" : "0"));
		// Tagged-number blocking is honoured only when caller ID is on; otherwise it is forced off
		// and reported as 0.
		if (calleridStatus){
			FeatureFlags.setCallerIdEnabled(true);
			FeatureFlags.setCallerIdDisplayEnabled(true);
			boolean calleridBlockStatus = preferences.getBoolean("switch_title_block_number",false);
			MdmUtils.sendImmediately("phone.guide","BlockTaggedOn",(calleridBlockStatus ? "1" : "0"));
			FeatureFlags.setBlockTaggedEnabled(calleridBlockStatus);
		}else {
			FeatureFlags.setCallerIdEnabled(false);
			FeatureFlags.setCallerIdDisplayEnabled(false);
			FeatureFlags.setBlockTaggedEnabled(false);
			MdmUtils.sendImmediately("phone.guide","BlockTaggedOn", "0");
		}
		boolean locationStatus = preferences.getBoolean("switch_title_identify_location",false);
		MdmUtils.sendImmediately("phone.guide","EmergentLocationOn",locationStatus ? "1" : "0");
		// Stored as 1 or 0.
		FeatureFlags.putSettingInt("op_emc_identify_location_info", locationStatus ? 1 : 0);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((Context) this);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("key_have_check_permission_for_R", true);
		edit.apply();
		startActivity(new Intent(this, OPDialtactsActivity.class));
		finish();
	}

	@Override
	public void onScrollPositionChanged(boolean atTop, boolean atBottom) {
		findViewById(R.id.guideDivider1).setVisibility(atTop ? View.VISIBLE : View.GONE);
		if (!atBottom && !startButton.isEnabled()) {
			startButton.setEnabled(true);
			// Agree-and-start is shown when caller ID or location is on; when both are off the
			// label is start.
			boolean enableButton = preferences.getBoolean("switch_title_caller_identification", false);
			boolean enableButton2 = preferences.getBoolean("switch_title_identify_location", false);
			startButton.setText(getString(!enableButton && !enableButton2 ? R.string.start : R.string.agree_and_start));
		}
	}
}
