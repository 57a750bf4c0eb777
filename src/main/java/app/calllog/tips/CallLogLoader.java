/*
 * Loads call-log rows for a given set of call IDs and turns them into a QueryOptions message of
 * call-details entries. The constructor passes CursorLoader a "_id IN (?, ?, ...)" selection with
 * one placeholder per ID, plus matching string arguments, sorted by the call log's default order.
 * buildCallDetails reads the resulting cursor by column position, so its indices depend on the
 * order of PROJECTION. onContentChanged reloads only while one of two DialerDataCache flags is
 * set.
 */
package app.calllog.tips;

import app.core.dialer.CallSelection;
import app.core.dialer.common.Preconditions;
import app.calldetails.ui.QueryOptions;
import app.dialer.cache.DialerDataCache;
import app.telecom.duo.TachyonAccounts;
import app.ext.collect.PrimitiveLongList;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

public final class CallLogLoader extends CursorLoader {

  /**
   * The order matters: buildCallDetails reads columns 0 to 8 by index, so inserting or reordering
   * entries here shifts every value it reads.
   */
  public static final String[] PROJECTION = new String[] {
      CallLog.Calls._ID,
      CallLog.Calls.TYPE,
      CallLog.Calls.FEATURES,
      CallLog.Calls.DATE,
      CallLog.Calls.DURATION,
      CallLog.Calls.DATA_USAGE,
      "subscription_component_name",
      "transcript_count",
      CallLog.Calls.GEOCODED_LOCATION,
  };

  public CallLogLoader(Context context, CallSelection selection) {
    super(
        context,
        Uri.withAppendedPath(CallLog.CONTENT_URI, "calls"),
        PROJECTION,
        selectionFor(selection),
        selectionArgs(selection),
        CallLog.Calls.DEFAULT_SORT_ORDER);
  }

  /**
   * Emits one "?" per call ID, comma-separated; for three IDs the result is "_id IN (?, ?, ?)",
   * which lines up with the three arguments from selectionArgs.
   */
  private static String selectionFor(CallSelection selection) {
    StringBuilder placeholders = new StringBuilder();
    for (int i = 0; i < selection.getCallIdsCount(); i++) {
      if (i != 0) {
        placeholders.append(", ");
      }
      placeholders.append("?");
    }
    return CallLog.Calls._ID + " IN (" + placeholders + ")";
  }

  /**
   * Produces the IDs as decimal strings in the same order and count as the placeholders, so
   * argument i binds to placeholder i.
   */
  private static String[] selectionArgs(CallSelection selection) {
    String[] ids = new String[selection.getCallIdsCount()];
    for (int i = 0; i < selection.getCallIdsCount(); i++) {
      // callIds is cast to PrimitiveLongList so its backing values array can be read directly
      // after checkIndex confirms i is in range.
      PrimitiveLongList callIds = (PrimitiveLongList) selection.callIds;
      callIds.checkIndex(i);
      ids[i] = String.valueOf(callIds.values[i]);
    }
    return ids;
  }

  public static QueryOptions buildCallDetails(Cursor cursor) {
    Preconditions.checkNotNull(cursor);
    // The cursor must hold at least one row; an empty result fails this check instead of returning
    // an empty message.
    Preconditions.checkState(cursor.moveToFirst());

    QueryOptions.Builder builder = QueryOptions.newBuilder();
    do {
      QueryOptions.CallDetailsEntry.Builder entry = QueryOptions.CallDetailsEntry.newBuilder();
      entry.setCallId(cursor.getLong(0));
      entry.setCallType(cursor.getInt(1));
      entry.setFeatures(cursor.getInt(2));
      entry.setDate(cursor.getLong(3));
      entry.setDuration(cursor.getLong(4));
      entry.setDataUsage(cursor.getLong(5));

      // Location is optional: when column 8 is null the entry's location is left unset.
      if (!cursor.isNull(8)) {
        entry.setLocation(cursor.getString(8));
      }

      // Column 6 holds the subscription component name; a null value gives false, because
      // equals(null) is false.
      boolean isTachyonCall =
          TachyonAccounts.tachyonComponent
              .flattenToString()
              .equals(cursor.getString(6));
      entry.setIsTachyonCall(isTachyonCall);

      int transcriptCount = cursor.getInt(7);
      entry.setTranscriptCount(transcriptCount);

      builder.addEntries((QueryOptions.CallDetailsEntry) entry.build());
    } while (cursor.moveToNext());

    return (QueryOptions) builder.build();
  }

  @Override
  public void onContentChanged() {
    // Content changes are ignored unless one of these flags is set, so the loader otherwise keeps
    // its current cursor.
    if (DialerDataCache.refreshOnChange || DialerDataCache.forceRefresh) {
      forceLoad();
    }
  }
}
