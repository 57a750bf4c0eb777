package app.rcs.enrichedcall;

import app.calldetails.ui.QueryOptions;
import app.dialer.core.multimedia.MediaInfo;
import app.store.Record;
import app.store.Settings2;
import app.store.Store;
import app.store.event.CallEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The store used when enriched calls are off: it opens no session (-1), holds no record and
 * reports no capability.
 */
public final class UnsupportedCallManagerStub implements Store {

    @Override
    public long countRecords(String keyWithRecords) {
        // -1 is below any real count, which matches isOpen returning false: no session is open, as
        // opposed to an open store that holds zero records.
        return -1;
    }

    @Override
    public void flush() {
    }

    @Override
    public void deleteRecord(long id) {
    }

    @Override
    public Filter getDefaultFilter() {
        // Both this filter and getFilter reject every record, so any search through them matches
        // nothing.
        return record -> false;
    }

    @Override
    public List<String> listKeys() {
        return Collections.emptyList();
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void deleteKey(String keyToDelete) {
    }

    @Override
    public Filter getFilter() {
        return record -> false;
    }

    @Override
    public Record getRecord(long recordId) {
        // Null, not an empty record, so a caller must check the result before using it; findRecord
        // behaves the same.
        return null;
    }

    @Override
    public Record findRecord(String startKey, String endKey, Filter filter) {
        return null;
    }

    @Override
    public void renameKey(String oldLogicalKey, String newLogicalKey) {
    }

    @Override
    public void removeToken(Token token) {
    }

    @Override
    public Settings2 getSettings(String lKey) {
        // The shared default is returned for every key, and lKey is never read.
        return Settings2.DEFAULT;
    }

    @Override
    public void addToken(Token token) {
    }

    @Override
    public Map<QueryOptions.CallDetailsEntry, List<CallEvent>> queryRecords(String keyWithRecords, QueryOptions queryOptions) {
        return Collections.emptyMap();
    }

    @Override
    public void replaceRecord(long id, MediaInfo modifiedRecord) {
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void addListener(Listener listener) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void removeListener(Listener listener) {
    }

    @Override
    public void updateRecords(String recordsKey, QueryOptions queryOptions) {
    }

    @Override
    public void putRecord(long recordId, MediaInfo recordValue) {
    }
}
