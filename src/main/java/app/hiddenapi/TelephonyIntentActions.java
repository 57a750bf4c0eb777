/*
 * Reads the ACTION_SERVICE_STATE_CHANGED action string from the internal TelephonyIntents class
 * once, when this class is initialized.
 */
package app.hiddenapi;

import app.core.feature.reflect.ReflectClasses;
import app.core.feature.reflect.ReflectHelper;

public class TelephonyIntentActions
{
	public static final String serviceStateChangedAction;

	static {
		Class<?> telephonyIntentClazz = ReflectClasses.loadClass("com.android.internal.telephony.TelephonyIntents");
		// Null receiver because the field is static.
		serviceStateChangedAction = (String)ReflectHelper.getFieldValue(ReflectHelper.findField(telephonyIntentClazz, "ACTION_SERVICE_STATE_CHANGED"), null);
	}
}
