/*
 * Content URIs for an SMS interception provider: the messages base URI and, in the nested class, a
 * blacklist URI built by appending one path segment to it. The nested initializer also fills a
 * six-entry column array, which leaves counter at 6.
 */
package app.intercept.provider;

import android.net.Uri;

public class InterceptionProviderContract
{
	public static final Uri contentUri;

	static {
		contentUri = Uri.parse("content://com.ixlalor.communication.sms.interceptionProvider/messages");
	}

	public static class BlacklistContract {
		public static final Uri blacklistUri;
		public static int counter;

		static {
			String[] columnsArr = new String[6];
			counter = 0;
			columnsArr[counter++] = "_id";
			columnsArr[counter++] = "address";
			columnsArr[counter++] = "name";
			columnsArr[counter++] = "date";
			columnsArr[counter++] = "type";
			columnsArr[counter++] = "extra";

			// Example: .../messages becomes .../messages/blacklist. Reading the outer static field
			// first initializes the outer class, so the base URI is set.
			blacklistUri = 
			InterceptionProviderContract.contentUri.buildUpon().appendPath("blacklist").build();
		}
	}
}
