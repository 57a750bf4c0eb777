package app.contacts.list;

import app.dialer.core.log.DebugLog;
import app.contacts.filter.AccountFilterManager;
import app.contacts.query.ContactsQuery;
import app.dialer.cache.DialerDataCache;
import app.core.dialer.permission.PermissionUtils;

import contacts.provider.FilterUriProvider;

import app.dialer.util.text.StringUtils2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class SearchContactsCursorLoader extends e.r.b.b
{

	public AccountFilterManager accountSettings;
	public final String query;

	public SearchContactsCursorLoader(Context context, String s)
	{
		super(context);
		query = s;
		accountSettings = AccountFilterManager.getInstance(context);
		boolean flag = TextUtils.isEmpty(s) ^ true; //query not empty
		Uri.Builder builder;
		if(flag)
		{
			// A non-empty query becomes the last path segment of a filter URI. Directory 0 is
			// Directory.DEFAULT.
			if(DialerDataCache.isGlobalSku)
			{
				builder = FilterUriProvider.getFilterUri().buildUpon();
			} else
			{
				builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
				builder.appendPath("oneplus_filter");
			}
			builder.appendPath(s);
			builder.appendQueryParameter("directory", String.valueOf(0L));
			builder.appendQueryParameter("deferred_snippeting", "1");
		} else
		{
			builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
		}
		// Account parameters are added only for filter type 0, the single-account filter.
		if(accountSettings.getFilter().filterType == 0)
		{
			accountSettings.getFilter().appendAccountParameters(builder);
		}
		p = builder.build(); //search query
		String as[];
		String s2;
		boolean flag1;
		// Display order 1 picks the primary projections. The filter projections are used only when
		// a query is present.
		if(AccountFilterManager.getInstance(context).getDisplayOrder() == 1)
		{
			flag1 = true;
		} else
		{
			flag1 = false;
		}
		if(flag)
		{
			if(flag1)
			{
				as = ContactsQuery.FILTER_PROJECTION_PRIMARY;
			} else
			{
				as = ContactsQuery.FILTER_PROJECTION_ALTERNATIVE;
			}
		} else
		if(flag1)
		{
			as = ContactsQuery.PROJECTION_PRIMARY;
		} else
		{
			as = ContactsQuery.PROJECTION_ALTERNATIVE;
		}
		q = as; //set projection
		// Clauses are joined with AND. Null means no selection, so all contacts match.
		if(accountSettings.isPhoneNumbersOnly())
		{
			String s1 = null;
			s2 = appendFilter(s1, "has_phone_number=1"); //filter has phone number
		} else
		{
			s2 = null;
		}
		if(accountSettings.getFilter().filterType == -3)
		{
			s2 = appendFilter(s2, "in_visible_group=1");
		}
		this.r = s2; //set selection
		// flag is reused here for sort order. Order 1 sorts by sort_key and anything else by
		// sort_key_alt, both ascending.
		if(AccountFilterManager.getInstance(context).getSortOrder() == 1)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		StringBuilder stringbuilder = new StringBuilder();
		String sortColumn;
		if(flag)
		{
			sortColumn = "sort_key";
		} else
		{
			sortColumn = "sort_key_alt";
		}
		t = StringUtils2.appendAndBuild(stringbuilder, sortColumn, " ASC"); //sort by sort key or sort key alt
	}

	public final String appendFilter(String s, String s1)
	{
		// An empty or null existing selection yields the new clause alone. For example, (null,
		// "a=1") gives "a=1" and ("a=1", "b=1") gives "a=1 AND b=1".
		if(!TextUtils.isEmpty(s))
		{
			s1 = StringUtils2.concat(s, " AND ", s1);
		}
		return s1;
	}

	@Override
	public Cursor j()
	{
		// Without contacts permission this returns null instead of a cursor. Otherwise the loaded
		// cursor is wrapped with a header row.
		if(!PermissionUtils.hasContactsPermissions(c))
		{
			DebugLog.log("SearchContactsCursorLoader.loadInBackground", "Contacts permission denied.");
			return null;
		} else
		{
			return HeaderMergeCursor.create(c, super.j());
		}
	}

}
