/*
 * Puts a one-row header, labelled from the current account filter, in front of a contacts cursor
 * and reads the combined rows through MergeCursor. The count is based only on the contacts cursor,
 * so an empty result hides the header as well.
 */
package app.contacts.list;

import app.contacts.filter.AccountFilter;
import app.contacts.filter.AccountFilterManager;
import app.contacts.query.HeaderCursor;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import com.ixlalor.dialer.R;

import app.voicemail.VoicemailSyncHelper;

public final class HeaderMergeCursor extends MergeCursor
implements HeaderCursor
{

	public final Cursor contactsCursor;

	public HeaderMergeCursor(Cursor acursor[])
	{
		super(acursor);
		// The second array entry is the contacts cursor; getCount depends on it, so the array
		// order from create must stay header first.
		contactsCursor = acursor[1];
	}

	public static HeaderMergeCursor create(Context context, Cursor cursor)
	{
		MatrixCursor matrixcursor = new MatrixCursor(HEADER_COLUMNS);
		AccountFilter filter = AccountFilterManager.getInstance(context).getFilter();
		int i = filter.filterType;
		String s1;
		// Filter type 0 names the account in the label, type -3 uses the custom-view label, and
		// any other type falls back to all contacts.
		if(i == 0)
		{
			s1 = context.getString(R.string.listAllContactsInAccount, VoicemailSyncHelper.getLabel(context, filter.accountName));
		} else
		if(i == -3)
		{
			s1 = context.getString(R.string.listCustomView);
		} else
		{
			s1 = context.getString(R.string.all_contacts);
		}
		matrixcursor.addRow(new String[] {
				s1
		});
		return new HeaderMergeCursor(new Cursor[] {
				matrixcursor, cursor
		});
	}

	@Override
	public int getCount()
	{
		int i = contactsCursor.getCount();
		// With 5 contacts the count is 6, one header plus five rows; with 0 contacts it is 0, not
		// 1.
		if(i == 0)
		{
			i = 0;
		} else
		{
			i++;
		}
		return i;
	}

	@Override
	public long getHeaderId()
	{
		return 0L;
	}

	@Override
	public boolean isFirstRow()
	{
		return isFirst();
	}

	@Override
	public boolean isHeaderKey(String s)
	{
		return false;
	}
}
