/*
 * Keeps the given context and a ContactLookup built from it in public fields, both set up in the
 * constructor.
 */
package app.intercept.spam;

import app.intercept.lookup.ContactLookup;

import android.content.Context;

public class InterceptionManager
{
	public ContactLookup store;
	public Context context;
	
	public InterceptionManager(Context context)
	{
		this.context = context;
		final String[] arr_string = {"_id", "lookup", "display_name"};
		this.context.getContentResolver();
		// The lookup receives this same context.
		store = new ContactLookup(this.context);
	}
}
