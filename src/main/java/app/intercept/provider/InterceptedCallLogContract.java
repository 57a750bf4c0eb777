/*
 * Holds the fixed content URI and projection column names for an intercepted-call log provider.
 * The twelve names in columns give the order of a query's result columns when the array is passed
 * as the projection.
 */
package app.intercept.provider;

import android.net.Uri;

public class InterceptedCallLogContract
{
	public static final Uri contentUri;
	public static final String[] columns = {
		"_id", 
		"name", 
		"number", 
		"lookup_uri", 
		"intercepted_time", 
		"location", 
		"contactId", 
		"subId", 
		"identified_name", 
		"identified_type", 
		"blocked_type", 
		"creator"
	};

	static {
		contentUri = Uri.parse("content://com.ixlalor.communication.interception.InterceptedCallLogProvider/intercepted_calls");
	}
}
