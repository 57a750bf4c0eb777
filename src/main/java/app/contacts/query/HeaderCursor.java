/*
 * Cursor type for lists that begin with a header row; HEADER_COLUMNS names its single text column.
 */
package app.contacts.query;

import android.database.Cursor;

public interface HeaderCursor
    extends Cursor
{

    public static final String HEADER_COLUMNS[] = {
        "header_text"
    };

    public abstract long getHeaderId();

    public abstract boolean isFirstRow();

    public abstract boolean isHeaderKey(String s);

}
