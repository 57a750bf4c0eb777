package app.dialer.core.data.adapter;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;

/**
 * Groups a call log cursor (newest first, columns _id, number, date first) for a list: consecutive
 * calls of one number on one day make one item, and each row gets its day group (0 today,
 * 1 yesterday, 2 older).
 */
public class CursorGrouper {
    public interface CursorListener {
        void clearGroupPositions();

        void putGroupPosition(long rowId, int dayGroup);

        void removeGroupPosition(long rowId, int childCount);

        /** Adds an item: the group's first cursor row and the number of rows in the group. */
        void addPosition(int cursorPosition, int groupSize);
    }

    public final CursorListener listener;

    public CursorGrouper(CursorListener listener) {
        this.listener = listener;
    }

    public void setCursor(Cursor cursor) {
        listener.clearGroupPositions();
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        int groupStart = 0;
        String groupNumber = cursor.getString(1);
        int groupDay = dayGroup(cursor.getLong(2));
        listener.putGroupPosition(cursor.getLong(0), groupDay);
        for (int position = 1; cursor.moveToNext(); position++) {
            String number = cursor.getString(1);
            int day = dayGroup(cursor.getLong(2));
            listener.putGroupPosition(cursor.getLong(0), day);
            if (day != groupDay || !PhoneNumberUtils.compare(number, groupNumber)) {
                listener.addPosition(groupStart, position - groupStart);
                groupStart = position;
                groupNumber = number;
                groupDay = day;
            }
        }
        listener.addPosition(groupStart, cursor.getCount() - groupStart);
    }

    public static int dayGroup(long date) {
        if (DateUtils.isToday(date)) {
            return 0;
        }
        return DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS) ? 1 : 2;
    }
}
