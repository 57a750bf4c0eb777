/*
 * Runs T9 searches on a dedicated HandlerThread and delivers merged cursors on the main thread.
 * setQuery stores the latest query and, if no search is running, startSearch posts a SearchRequest
 * to searchHandler. handleSearch queries T9Database for name and yulore matches and, when
 * callLogEnabled, the call log provider, then posts the cursors back to deliverResults.
 * deliverResults drops results for a stale query and restarts with currentQuery; otherwise it puts
 * a header row before each non-empty section and hands one MergeCursor to the listener.
 */
package app.calllog.search;

import app.feature.FeatureFlags;
import app.core.contacts.search.t9.T9Initializer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixlalor.dialer.R;

import java.util.ArrayList;

public class T9Searcher implements T9Search {

    /**
     * Maps call log columns onto the 26 T9Columns.PROJECTION names in the same order, so
     * index-based reads work across merged rows; columns the call log lacks get constant
     * placeholders, and result_type is fixed at 3.
     */
    public String[] callLogProjection = new String[]{
            "0 AS _id",
            "' ' AS contact_display_name",
            "' ' AS photo_id",
            "number AS number",
            "normalized_number AS phone_normalize_number",
            "-1 AS contact_id",
            "lookup_uri AS contact_lookup",
            "subscription_component_name AS account_type",
            "subscription_id AS account_name",
            "-1 AS raw_contact_id",
            "' ' AS raw_display_name",
            "-1 AS name_raw_contact_id",
            "' ' AS t9_jian",
            "' ' AS t9_part",
            "' ' AS contact_t9_jian",
            "'  ' AS contact_t9_part",
            "' ' AS contact_t9_all_jian",
            "' ' AS contact_t9_all_part",
            "' ' AS phonebook_label",
            "duration AS call_duration",
            "date AS call_date",
            "type AS call_type",
            "3 AS result_type",
            "'' AS preferred_phone_account_component_name",
            "'' AS preferred_phone_account_id",
            "0 AS position"
    };
    public Context context;
    /**
     * Read on the search thread; handleSearch compares it with its value at start to detect a
     * change.
     */
    public boolean callLogEnabled = false;
    public String currentQuery;
    public Handler searchHandler;
    public T9Listener listener;
    /**
     * Set by setQuery when a search starts and cleared in deliverResults; while it is true,
     * setQuery only stores the new query, and deliverResults later restarts with it.
     */
    public boolean searching = false;
    public Handler mainHandler;
    public Object[] strangerRow;
    public Object[] allContactsRow;
    public Object[] yellowPageRow;
    public T9Database contactDb;
    /**
     * Written by handleSearch on the search thread and read from the field by the Runnable it
     * posts.
     */
    public Cursor yuloreCursor;

    public T9Searcher(Context contxt) {
        this.context = contxt;
        mainHandler = new Handler();
        // Every SearchRequest runs on this one thread, one at a time, in the order sent.
        HandlerThread thread = new HandlerThread("DialerT9Query");
        thread.start();
        searchHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleSearch(msg);
            }
        };
        // Section header rows: index 22 (result_type) is 5, which ContextMenuCreator skips, and
        // index 1 holds a string resource id rather than text.
        yellowPageRow = new Object[T9Columns.PROJECTION.length];
        yellowPageRow[0] = 0;
        yellowPageRow[5] = -1;
        yellowPageRow[22] = 5;
        yellowPageRow[1] = R.string.yellow_page;
        strangerRow = new Object[T9Columns.PROJECTION.length];
        strangerRow[0] = 0;
        strangerRow[5] = -1;
        strangerRow[22] = 5;
        strangerRow[1] = R.string.op_stranger_numbers;
        allContactsRow = new Object[T9Columns.PROJECTION.length];
        allContactsRow[0] = 0;
        allContactsRow[5] = -1;
        allContactsRow[22] = 5;
        allContactsRow[1] = R.string.tab_all_contacts;
        T9Initializer.initialize(contxt);
        contactDb = T9Database.getInstance(contxt);
    }

    /**
     * Keeps only cursors that have rows; empty ones are closed here, so callers need not close
     * them, and null is ignored.
     */
    public final void addNonEmptyCursor(ArrayList<Cursor> ct, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            ct.add(cursor);
        } else {
            cursor.close();
        }
    }

    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * An empty currentQuery means the search was cancelled, so every cursor is closed and
     * searching ends. A matching query delivers. A different one means the text changed meanwhile,
     * so the cursors are closed and a new search starts for currentQuery, with searching left
     * true.
     */
    public void deliverResults(final String query, final Cursor allContactCursor, final Cursor yellowPageCursor,
    final Cursor oneplusCallLogCursor, final Cursor callLogCursor, final int totalCount) {
        if (TextUtils.isEmpty(currentQuery)) {
            if (allContactCursor != null) {
                allContactCursor.close();
            }
            if (yellowPageCursor != null) {
                yellowPageCursor.close();
            }
            if (oneplusCallLogCursor != null) {
                oneplusCallLogCursor.close();
            }
            if (callLogCursor != null) {
                callLogCursor.close();
            }
            searching = false;
        } else if (currentQuery.equals(query)) {
            searching = false;
            if (listener != null) {
                int calculateTotalCount = totalCount;
                // Clearing the query on zero results keeps setQuery from rejecting the same text
                // as unchanged when it is entered again.
                if (calculateTotalCount == 0) {
                    currentQuery = "";
                }
                ArrayList<Cursor> ct = new ArrayList<>(4);
                Cursor cursor;
                // A non-empty section gets a one-row MatrixCursor header in front; for example, 3
                // contact matches become 4 rows, allContactsRow then the 3 matches.
                if (allContactCursor != null && allContactCursor.getCount() > 0) {
                    MatrixCursor matrixCursor = new MatrixCursor(T9Columns.PROJECTION);
                    matrixCursor.addRow(allContactsRow);
                    Cursor[] cursorArr = new Cursor[]{matrixCursor, allContactCursor};
                    cursor = new MergeCursor(cursorArr);
                } else {
                    cursor = allContactCursor;
                }
                addNonEmptyCursor(ct, cursor);
                addNonEmptyCursor(ct, yellowPageCursor);
                if (oneplusCallLogCursor != null && oneplusCallLogCursor.getCount() > 0) {
                    MatrixCursor strangerCursor = new MatrixCursor(T9Columns.PROJECTION);
                    strangerCursor.addRow(strangerRow);
                    Cursor[] cursorArr = new Cursor[]{strangerCursor, oneplusCallLogCursor};
                    cursor = new MergeCursor(cursorArr);
                } else {
                    cursor = oneplusCallLogCursor;
                }
                addNonEmptyCursor(ct, cursor);
                if (callLogCursor != null && callLogCursor.getCount() > 0) {
                    MatrixCursor headerCursor = new MatrixCursor(T9Columns.PROJECTION);
                    headerCursor.addRow(yellowPageRow);
                    Cursor[] cursorArr = new Cursor[]{headerCursor, callLogCursor};
                    cursor = new MergeCursor(cursorArr);
                } else {
                    cursor = callLogCursor;
                }
                addNonEmptyCursor(ct, cursor);
                // Counts non-empty sections, at most four; the listener is given
                // calculateTotalCount instead.
                int contactsCount = ct.size();
                Cursor mergeCursor;
                if (contactsCount > 0) {
                    Cursor[] cursors = new Cursor[contactsCount];
                    for (int i = 0; i < contactsCount; i++) {
                        cursors[i] = ct.get(i);
                    }
                    mergeCursor = new MergeCursor(cursors);
                } else {
                    // With no section left, the listener receives a null cursor.
                    mergeCursor = null;
                }
                this.listener.onSearchResult(mergeCursor, query, calculateTotalCount);
            } else {
                // With no listener, nothing would own these cursors, so they are closed.
                closeCursor(allContactCursor);
                closeCursor(yellowPageCursor);
                closeCursor(oneplusCallLogCursor);
                closeCursor(callLogCursor);
            }
        } else {
            if (allContactCursor != null) {
                allContactCursor.close();
            }
            if (yellowPageCursor != null) {
                yellowPageCursor.close();
            }
            if (oneplusCallLogCursor != null) {
                oneplusCallLogCursor.close();
            }
            if (callLogCursor != null) {
                callLogCursor.close();
            }
            startSearch(this.currentQuery);
        }
    }

    /**
     * Runs on the search thread. An empty query still posts to deliverResults, so the cancel path
     * runs on the main thread.
     */
    public final void handleSearch(Message msg) {
        SearchRequest r = (SearchRequest) msg.obj;
        final String query = r.query;
        boolean addYellowPage = r.useYellowPage;
        if (TextUtils.isEmpty(query)) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResults(query, null, null, null, null, 0);
                }
            });
            return;
        }
        Cursor allContactCursor = null;
        // A failing name query is logged, and the search goes on with a null cursor.
        try {
            allContactCursor = contactDb.getNameMatches(query);
        } catch (SQLiteException e) {
            Log.i("T9Controller", "getNameMatches e:" + e.toString());
        }
        // The Runnable compares this snapshot with the live field to see whether call log search
        // was turned on while the query ran.
        final boolean callLogEnabledAtStart = callLogEnabled;
        // The query is appended to the provider path as a segment; when useYellowPage is false,
        // the selection also excludes rows of type 4.
        final Cursor oneplusCallLogCursor = callLogEnabledAtStart ? context.getContentResolver().query(Uri.parse("content://call_log/t9_oneplus_search/")
        .buildUpon().appendPath(query).build(), callLogProjection, addYellowPage ? "oneplus_yellow_page IS NULL"
                : "oneplus_yellow_page IS NULL AND type!=4", null, null) :
                null;
        if (FeatureFlags.isT9Enabled()) {
            try {
                this.yuloreCursor = contactDb.getYuloreMatches(query);
            } catch (SQLiteException e2) {
                Log.i("T9Controller", "getYuloreMatches e:" + e2.toString());
                this.yuloreCursor = null;
            }
        } else {
            this.yuloreCursor = null;
        }
        // Only contact and call log rows are counted; for example, 2 contacts, 3 call log rows and
        // 4 yulore rows give 5.
        int totalCount = 0;
        if (allContactCursor != null && !allContactCursor.isClosed()) {
            totalCount = allContactCursor.getCount() + 0;
        }
        if (oneplusCallLogCursor != null && !oneplusCallLogCursor.isClosed()) {
            totalCount += oneplusCallLogCursor.getCount();
        }
        final Cursor cursor = allContactCursor;
        final int i = totalCount;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Call log search got enabled meanwhile: drop these results and search again
                if (!callLogEnabledAtStart && callLogEnabled) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    closeCursor(oneplusCallLogCursor);
                    if (yuloreCursor != null) {
                        yuloreCursor.close();
                    }
                    startSearch(currentQuery);
                    return;
                }
                // yuloreCursor goes into deliverResults' callLogCursor slot, under the
                // yellowPageRow header, and the yellow page slot stays null.
                deliverResults(query, cursor, null, oneplusCallLogCursor, yuloreCursor, i);
            }
        });
    }

    /**
     * Returns true only when a new search starts. An equal query is ignored. An empty query is
     * stored so a running search's results get discarded. While a search runs, the new query is
     * stored and picked up when that search delivers.
     */
    public boolean setQuery(String query) {
        if (TextUtils.equals(this.currentQuery, query)) {
            Log.i("T9Controller", "Search content equal, no need to search again!");
            return false;
        }
        this.currentQuery = query;
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        if (this.searching || query == null || query.length() <= 0) {
            return false;
        }
        this.searching = true;
        startSearch(query);
        return true;
    }

    /**
     * Leaves searching unchanged, since callers keep it true. useYellowPage comes from
     * listener.isT9Enabled at send time and is false with no listener; handleMessage ignores the
     * message code.
     */
    public final void startSearch(String query) {
        SearchRequest r = new SearchRequest();
        r.query = query;
        r.useYellowPage = false;
        if (this.listener != null) {
            r.useYellowPage = this.listener.isT9Enabled();
        }
        Message msg = this.searchHandler.obtainMessage(1);
        msg.obj = r;
        this.searchHandler.sendMessage(msg);
    }

    /**
     * Carries one query to the search thread, together with the yellow page choice made when it
     * was sent.
     */
    public static final class SearchRequest {
        public boolean useYellowPage;
        public String query;
    }
}
