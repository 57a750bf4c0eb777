/*
 * Runnable that sets the fragment's clear-all button. When enabledState is 0 it disables the
 * button with the install background; any other value enables it with the intercept background.
 * Both paths then ask the owning activity to refresh its tabs. It reads the fragment's root view
 * and context, so it must run after that view exists and on the UI thread.
 */
package app.intercept.ui;

import android.view.View;

import com.ixlalor.dialer.R;
import com.ixlalor.interception.InterceptedCallsActivity;

public class ClearButtonUpdater implements Runnable
{
	public final InterceptedCallsFragment owner;
	public final int enabledState;
	
	public ClearButtonUpdater(InterceptedCallsFragment owner, int enabledState)
	{
		this.owner = owner;
		this.enabledState = enabledState;
	}

	@Override
	public void run()
	{

		View view = owner.mRootView.findViewById(R.id.clear_all);
		// The button starts disabled with the install background until the state is checked.
		view.setEnabled(false);
		view.setBackgroundResource(R.drawable.install_button_bg_ripple);

		// Example: 0 leaves it disabled, while 2 or -1 enable it.
		if (enabledState == 0) {
			view.setBackgroundResource(R.drawable.install_button_bg_ripple);
			view.setEnabled(false);
			((InterceptedCallsActivity)owner.mContext).refreshTabs();
			return;
		}

		view.setBackgroundResource(R.drawable.intercept_button_bg_ripple);
		view.setEnabled(true);
		((InterceptedCallsActivity)owner.mContext).refreshTabs();
	}
}
