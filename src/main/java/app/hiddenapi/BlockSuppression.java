/*
 * Reads the isSuppressed flag from a platform block-suppression status object, with its class
 * loaded by name at run time and the field read through reflection.
 */
package app.hiddenapi;

import app.core.feature.reflect.ReflectClasses;
import app.core.feature.reflect.ReflectHelper;

public class BlockSuppression
{
	public final boolean suppressed;

	public BlockSuppression(final Object status) {
		final Class<?> blockClazz = ReflectClasses.loadClass("android.provider.BlockedNumberContract$SystemContract$BlockSuppressionStatus");
		// The unboxing cast throws NullPointerException if the reflected value is null, and
		// ClassCastException if it is not a Boolean.
		suppressed = (Boolean) ReflectHelper.getFieldValue(ReflectHelper.findField(blockClazz, "isSuppressed"), status);
	}
}
