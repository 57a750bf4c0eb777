/*
 * Base screen for interception: on creation it lets the window draw system bar backgrounds,
 * switches to a light status bar when the theme type is 1001, and shows the action bar's up arrow.
 * Tapping that arrow finishes the activity. All of this window and action bar setup runs before
 * super.onCreate.
 */
package app.intercept;

import app.dialer.common.log.Logger;
import app.dialer.listener.ToolbarBaseActivity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class InterceptActivity extends ToolbarBaseActivity
{
	public String phoneNumber;
	public int selection = 0;

	static {
		Color.parseColor("#15000000");
	}

	@Override
	public void onCreate(Bundle bundle) {
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// 1001 selects the light status bar
		if (Logger.getThemeType(getBaseContext()) == 1001) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		super.onCreate(bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		// Any item other than home is left to the base class.
		if (menu.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(menu);
		}
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
