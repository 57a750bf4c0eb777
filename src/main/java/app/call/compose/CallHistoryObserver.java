/*
 * Refreshes each registered call-details screen when the observed content changes. onChange moves
 * the work to the main thread. For each activity it re-queries the store with the activity's
 * number and query options, then rebuilds the adapter's entry list with the history records found
 * for each entry before notifying the adapter. The token list is shared with whoever constructed
 * the observer and is read anew on every change.
 */
package app.call.compose;

import app.dialer.core.log.DebugLog;
import app.dialer.common.concurrent.ThreadUtils;
import app.calldetails.ui.CallDetailsAdapter;
import app.calldetails.ui.QueryOptions;
import app.store.Store;
import app.store.StoreProvider;
import app.store.event.CallEvent;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.android.dialer.calldetails.CallDetailsActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CallHistoryObserver extends ContentObserver {
    public final List<Store.Token> entries;

    public CallHistoryObserver(List<Store.Token> list) {
        // With no handler, onChange runs on the notifying thread, which is why the refresh is
        // posted to the main handler.
        super(null);
        new Handler(Looper.getMainLooper());
        this.entries = list;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning true makes changes made through this observer's own resolver trigger a refresh
        // as well.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ThreadUtils.getMainHandler().post(() -> {
            // Every element of entries must be an ActivityRef whose activity is present; otherwise
            // the cast or the field reads throw.
            for (CallDetailsActivity.ActivityRef activityRef : (List<CallDetailsActivity.ActivityRef>) (List) this.entries) {
                CallDetailsActivity activity = activityRef.getActivity();
                String number = activity.callInfo.number;
                QueryOptions queryOptions = activity.queryOptions;
                Map<QueryOptions.CallDetailsEntry, List<CallEvent>> map;
                // A null number and a null result from queryRecords both become an empty map, so
                // map is never null below.
                if (number == null) {
                    map = Collections.emptyMap();
                } else {
                    map = StoreProvider.getInstance(activityRef.getActivity()).getStore().queryRecords(number, queryOptions);
                    if (map == null) {
                        map = Collections.emptyMap();
                    }
                }
                CallDetailsAdapter callDetailsAdapter = activity.adapter;
                String currentNumber = activity.callInfo.number;
                QueryOptions mappedOptions = activity.queryOptions;
                if (currentNumber != null) {
                    // Copies each entry, attaching the history records found for it.
                    QueryOptions.Builder builder = QueryOptions.newBuilder();
                    for (QueryOptions.CallDetailsEntry entry : mappedOptions.entries) {
                        QueryOptions.CallDetailsEntry.Builder entryBuilder = QueryOptions.CallDetailsEntry.newBuilder();
                        entryBuilder.mergeFrom(entry);
                        // The lookup depends on each entry being equal to a map key. An entry with
                        // no match is copied without new records.
                        if (map.get(entry) != null) {
                            entryBuilder.addAllHistoryResults(map.get(entry));
                            DebugLog.d("CallDetailsActivity.generateAndMapNewCallDetailsEntriesHistoryResults",
                                    "mapped %d results", entryBuilder.build().historyResults.size());
                        }
                        builder.addEntries(entryBuilder.build());
                    }
                    mappedOptions = builder.build();
                }
                // When the number is null, the adapter receives the activity's entries unchanged.
                callDetailsAdapter.items = mappedOptions.entries;
                callDetailsAdapter.notifyDataSetChanged();
            }
        });
    }
}
