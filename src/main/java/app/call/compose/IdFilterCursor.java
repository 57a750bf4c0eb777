/*
 * Wraps a cursor and adds a virtual column, -2. That column flags rows whose date value appears
 * among the ids collected by loadIds from the first column of a second cursor.
 */
package app.call.compose;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.HashSet;
import java.util.Set;

public class IdFilterCursor extends CursorWrapper {
    public Set<Long> ids = new HashSet<>();

    public IdFilterCursor(Cursor cursor) {
        super(cursor);
    }

    public void loadIds(Cursor cursor) {
        // Reads column 0 of each remaining row as a long. A null or closed cursor adds nothing,
        // and ids accumulate across calls.
        while (cursor != null) {
            if (cursor.isClosed() || !cursor.moveToNext()) {
                break;
            }
            this.ids.add(Long.valueOf(cursor.getLong(0)));
        }
    }

    // Column -2 reports whether the row's date is one of the loaded ids.
    @Override
    public int getInt(int i) {
        if (i != -2) {
            return super.getInt(i);
        }
        return this.ids.contains(Long.valueOf(getLong(getColumnIndex("date")))) ? 1 : 0;
    }
}
