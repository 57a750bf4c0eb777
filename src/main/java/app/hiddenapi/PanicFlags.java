/*
 * Reads the persist.sys.assert.panic property once, at class initialization, passing false as the
 * default.
 */
package app.hiddenapi;

import app.res.drawable3.util.CarrierUtils;

public class PanicFlags
{
	public static final boolean assertPanic;

	static {
		assertPanic = CarrierUtils.getBoolean("persist.sys.assert.panic", false);
	}
}
