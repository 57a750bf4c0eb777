/*
 * Callback contract for record list changes, single record updates, and start, completion and
 * error notifications.
 */
package app.recorder.model;

import android.util.ArraySet;

public interface RecordCallback {
    void onComplete();

    void onError();

    void onRecordsChanged(ArraySet<Record> records);

    void onRecordUpdated(Record record, boolean flag);

    void onStart2();
}
