/*
 * Writes the spam notification preference through FeatureFlags as 1 or 0. It reads the
 * interception switch through an InterceptSwitchReader built from the constructor's context.
 */
package app.intercept.spam;

import app.feature.FeatureFlags;
import app.intercept.lookup.InterceptSwitchReader;
import app.intercept.model.InterceptSwitch;

import android.content.Context;

public class SpamNotifier
{
	public InterceptSwitchReader repository;
	
	public SpamNotifier(Context context)
	{
		this.repository = new InterceptSwitchReader(context);
	}

	public boolean setSpamNotification(boolean enabled)
	{
		// true maps to 1 and false to 0; the result is whatever FeatureFlags.putInt reports.
		return FeatureFlags.putInt("spam_notification", 
										enabled ? 1 : 0);
	}
	
	public InterceptSwitch getSettings()
	{
		return repository.readInterceptSwitch();
	}
}
