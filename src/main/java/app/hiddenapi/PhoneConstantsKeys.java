/*
 * Reads the PHONE_KEY string constant from the internal telephony PhoneConstants class, once, when
 * this class is initialized.
 */
package app.hiddenapi;

import app.core.feature.reflect.ReflectClasses;
import app.core.feature.reflect.ReflectHelper;

public class PhoneConstantsKeys
{
	public static final String phoneKey;

	static {
		Class<?> phoneConstantsClazz = ReflectClasses.loadClass("com.android.internal.telephony.PhoneConstants");
		// Null is the receiver because the field is static.
		phoneKey = (String)ReflectHelper.getFieldValue(ReflectHelper.findField(phoneConstantsClazz, "PHONE_KEY"), null);
	}
}
