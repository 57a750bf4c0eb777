/*
 * Declares a record store: records are fetched, put, replaced and deleted by long id, counted and
 * queried by string key, and searched between two keys through a Filter. Keys can be listed,
 * renamed and deleted, and each key has its own Settings2. Queries return call events grouped by
 * call-details entry. Callbacks, listeners and tokens are added and removed in matching pairs.
 */
package app.store;

import app.calldetails.ui.QueryOptions;
import app.dialer.core.multimedia.MediaInfo;
import app.store.event.CallEvent;

import java.util.List;
import java.util.Map;

public interface Store {
    long countRecords(String keyWithRecords);

    void flush();

    void deleteRecord(long id);

    Filter getDefaultFilter();

    List<String> listKeys();

    boolean isOpen();

    void deleteKey(String keyToDelete);

    Filter getFilter();

    Record getRecord(long recordId);


    Record findRecord(String startKey, String endKey, Filter filter);

    void renameKey(String oldLogicalKey, String newLogicalKey);

    void removeToken(Token token);

    Settings2 getSettings(String lKey);

    void addToken(Token token);



    Map<QueryOptions.CallDetailsEntry, List<CallEvent>> queryRecords(String keyWithRecords, QueryOptions queryOptions);



    void replaceRecord(long id, MediaInfo modifiedRecord);


    void addCallback(Callback callback);

    void addListener(Listener listener);

    void removeCallback(Callback callback);

    void removeListener(Listener listener);

    void updateRecords(String recordsKey, QueryOptions queryOptions);

    public interface Callback {
        void run();
    }

    public interface Listener {
        void onChange();
    }

    /**
     * A Filter is called once per record and returns whether that record is accepted.
     */
    public interface Filter {
        boolean accept(Record record);
    }

    public interface Token {
    }

    void putRecord(long recordId, MediaInfo recordValue);
}
