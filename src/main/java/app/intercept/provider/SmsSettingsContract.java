/*
 * Content URIs for SMS security settings: settingsUri appends settings to the messages URI, and
 * the nested class holds the column names for a switch-setting row.
 */
package app.intercept.provider;

import android.net.Uri;

public class SmsSettingsContract
{
	public static final Uri contentUri;
	public static final Uri settingsUri;

	static {
		contentUri = Uri.parse("content://com.ixlalor.security.comm.mms/messages");
		// Depends on contentUri being assigned just above in the same static block.
		settingsUri = SmsSettingsContract.contentUri.buildUpon().appendPath("settings").build();
	}

	public static class SwitchSettings
	{
		public static final String[] columns = {"intercept_switch_name", "intercept_switch"};
	}
}
