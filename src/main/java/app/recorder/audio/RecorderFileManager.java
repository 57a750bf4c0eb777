/*
 * Loads the list of .aac call recordings from a media provider, keeps the latest list and pushes
 * it to registered callbacks. The single instance from getInstance runs a first query in its
 * constructor. Later reloads come from reloadRecords, from a regained permission in
 * updateQueryState, or from a content observer that debounces provider changes on a private
 * handler thread. RecordQueryHandler turns non-empty results into Record objects off the main
 * thread and hands them, on the main thread, to the constructor's callback, which stores the list
 * and forwards it. Deletion runs as an AsyncTask that removes rows by media id.
 */
package app.recorder.audio;

import app.dialer.common.concurrent.ThreadUtils;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;
import app.recorder.model.Record;
import app.recorder.util.RecorderUtils;
import app.voicemail.VoicemailSyncHelper;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class RecorderFileManager {

    public static RecorderFileManager instance;
    /**
     * Guards creation of contentObserver so concurrent registerContentObserver2 calls register at
     * most one observer.
     */
    public final Object lock;
    public ContentObserver contentObserver;
    public RecorderFileManager.RecordQueryHandler queryHandler;
    /**
     * Replaced, not merged, by each completed query; the list arrives ordered by date_modified,
     * newest first.
     */
    public ArrayList<Record> records;
    /**
     * A concurrent set (initial capacity 3, concurrency level 1) so callbacks can be added from
     * any thread while a load iterates over them.
     */
    public final Set<RecorderFileManager.RecordQueryCallback> callbacks;
    public final Runnable refreshRunnable;
    public final Handler handler;
    public Context context;
    /**
     * True while the app holds the recorder permission; updateQueryState uses it to spot the
     * moment permission is granted.
     */
    public boolean needsQuery;
    /**
     * Mirrors the global setting; once any load returns at least one recording it becomes true and
     * the setting is written as 1, and nothing here resets it.
     */
    public boolean callRecordingEnabled;
    public RecorderFileManager.DeleteRecordsTask deleteTask;

    public RecorderFileManager() {
        lock = new Object();
        records = new ArrayList();
        callbacks = Collections.newSetFromMap(new ConcurrentHashMap(3, 0.9F, 1));

        context = InCallAppInitializer.getAppContext();
        callRecordingEnabled = Settings.Global.getInt(context.getContentResolver(), "op_user_used_call_recording", 0) == 1;

        // Dedicated looper thread: the content observer's onChange and the debounced refresh both
        // run here, off the main thread.
        HandlerThread handlerthread = new HandlerThread("RecorderFileManager");
        handlerthread.start();
        handler = new Handler(handlerthread.getLooper());

        queryHandler = new RecorderFileManager.RecordQueryHandler(context.getContentResolver(), new RecorderFileManager.RecordQueryCallback() {
            @Override
            public void onRecordsLoaded(ArrayList<Record> listRec) {

                DebugLog.log("RecorderFileManager", (new StringBuilder()).append("mOwnQueryTask.onQueryComplete ").append(listRec.size()).toString());
                records = listRec;
                RecorderFileManager.RecordQueryCallback recordqurycallback;
                // Every registered callback receives the same list instance that was just stored
                // in records.
                for (Iterator iteratorCallback = callbacks.iterator(); iteratorCallback.hasNext(); recordqurycallback.onRecordsLoaded(listRec))
                    recordqurycallback = (RecorderFileManager.RecordQueryCallback) iteratorCallback.next();

                if (!callRecordingEnabled && listRec.size() > 0) {
                    callRecordingEnabled = true;
                    Settings.Global.putInt(context.getContentResolver(), "op_user_used_call_recording", 1);
                }
            }
        });

        needsQuery = RecorderUtils.hasRecorderPermission(context);
        // Token 100 marks the record query, so cancelOperation(100) drops a pending one and only
        // the newest query completes; this first query runs whether or not needsQuery is true.
        queryHandler.startQuery(100, null, RecorderUtils.RECORD_URI, RecorderUtils.DEFAUL_TPROJECTION, null, null, "date_modified DESC");

        // Assigned before registerContentObserver2 below, since the observer posts this runnable.
        refreshRunnable = new Runnable() {

            @Override
            public void run() {
                queryHandler.cancelOperation(100);
                queryHandler.startQuery(100, null,RecorderUtils.RECORD_URI, RecorderUtils.DEFAUL_TPROJECTION, null, null, "date_modified DESC");
            }
        };
        registerContentObserver2(context);
    }

    /**
     * Synchronized so two threads cannot both create the instance; returns null while
     * VoicemailSyncHelper reports the feature disabled, and the check repeats on later calls.
     */
    public synchronized static RecorderFileManager getInstance() {
        if (instance == null) {
            if (VoicemailSyncHelper.isEnabled(InCallAppInitializer.getAppContext()))
                instance = new RecorderFileManager();
        }
        return instance;
    }

    public void addCallback(RecorderFileManager.RecordQueryCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Cancelling the pending query first means a burst of reload calls delivers a single result.
     */
    public void reloadRecords() {
        queryHandler.cancelOperation(100);
        queryHandler.startQuery(100, null, RecorderUtils.RECORD_URI, RecorderUtils.DEFAUL_TPROJECTION, null, null, "date_modified DESC");
    }


    /**
     * Registration runs on a background thread; nothing is registered while the provider is
     * unavailable, so a later call can retry, and the null check under lock keeps it to one
     * observer.
     */
    public void registerContentObserver2(final Context context) {
        DebugLog.log("RecorderFileManager", (new StringBuilder()).append("registerContentObserver mContentObserver: ").append(contentObserver).toString());
        ThreadUtils.runOnBackground(new Runnable() {

            public void run() {
                synchronized (lock) {
                    if (contentObserver == null && RecorderUtils.isProviderAvailable(context)) {
                        contentObserver = new ContentObserver(handler) {
                            public void onChange(boolean selfChange) {
                                super.onChange(selfChange);
                                // Coalesce bursts of changes into a single reload.
                                handler.removeCallbacks(refreshRunnable);
                                // Example: changes at 0, 100 and 200 ms each reset the timer, so
                                // one reload starts at about 350 ms.
                                handler.postDelayed(refreshRunnable, 150L);
                            }
                        };
                        context.getContentResolver().registerContentObserver(RecorderUtils.RECORD_URI, true, contentObserver);
                    }
                }
            }
        });
    }

    /**
     * Only a change from no permission to permission triggers reloadRecords; losing permission
     * just clears the flag, and an unchanged state does nothing.
     */
    public void updateQueryState() {
        if (needsQuery) {
            if (!RecorderUtils.hasRecorderPermission(context)) {
                DebugLog.log("RecorderFileManager", "checkIfNeedQuery to false");
                needsQuery = false;
            }
        } else if (RecorderUtils.hasRecorderPermission(context)) {
            DebugLog.log("RecorderFileManager", "checkIfNeedQuery to true");
            needsQuery = true;
            reloadRecords();
        }
    }

    /**
     * Deletes a set of recordings from the provider in one call, off the main thread.
     */
    public static class DeleteRecordsTask extends AsyncTask<ArraySet<Record>, Void, Void> {

        public ContentResolver resolver;

        public DeleteRecordsTask(ContentResolver contentResolver) {
            resolver = contentResolver;
        }

        public Void doInBackground(ArraySet<Record>[] sets) {
            // An ArraySet, so duplicate media ids appear once in the IN list.
            Set<Object> ids = new ArraySet<>();
            try {
                // Only the first argument set is read; ids gathered before an exception are still
                // deleted below.
                Iterator<Record> iterator = sets[0].iterator();
                Record record;
                while (iterator.hasNext()) {
                    record = iterator.next();
                    ids.add(record.mediaId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: media ids 5 and 9 give the selection "_id IN(5,9)".
            String selection = (new StringBuilder()).append("_id IN(").append(TextUtils.join(",", ids)).append(")").toString();
            resolver.delete(RecorderUtils.RECORD_URI, selection, null);

            return null;
        }

        public void onPostExecute(Void v) {
            super.onPostExecute(v);
        }


    }

    public void deleteRecords(ArraySet<Record> arraySet) {
        // A new task per call, since an AsyncTask can execute only once; the field keeps the
        // latest.
        deleteTask = new DeleteRecordsTask(context.getContentResolver());
        deleteTask.execute(arraySet);
    }


    /**
     * Example: "/rec/call.aac" gives "call", "a.b.aac" gives "a.b", "/rec/.aac" gives "", a name
     * without a dot is kept whole, and null or "" gives "".
     */
    public static String getFileNameWithoutExtension(String path) {
        String strResult = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                strResult = (new File(path)).getName();
            } catch (Exception exception) {
                DebugLog.log("RecorderFileManager", path);
            }
        }
        if (strResult.lastIndexOf('.') != -1) {
            strResult = strResult.substring(0, strResult.lastIndexOf('.'));
        }
        return strResult;
    }

    public static class RecordQueryHandler extends AsyncQueryHandler {

        public RecorderFileManager.RecordQueryCallback callback;

        public RecordQueryHandler(ContentResolver resolver, RecorderFileManager.RecordQueryCallback queryCallback) {
            super(resolver);
            callback = queryCallback;
        }

        public void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null cursor produces no callback, so the previous records list stays in place.
            if (cursor == null) {

                return;
            }
            // An empty result is delivered at once, on this handler's own thread, so callbacks
            // still learn that no recordings remain.
            if (cursor.getCount() <= 0) {
                cursor.close();
                final ArrayList<Record> recordFiles = new ArrayList<Record>();
                DebugLog.log("RecorderFileManager", (new StringBuilder()).append("recordFiles.size(): ").append(recordFiles.size()).toString());
                callback.onRecordsLoaded(recordFiles);
            } else {
                // Parsing runs on the common ForkJoin pool and the finished list is posted to the
                // main thread, so non-empty results reach callbacks there.
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Record> recordFiles = new ArrayList<Record>();

                        while (cursor.moveToNext()) {
                            // Column indexes follow RecorderUtils.DEFAUL_TPROJECTION: 0 is the media id, 1
                            // the path, 2 the duration, 3 the modified date.
                            String filePath = cursor.getString(1);
                            if (TextUtils.isEmpty(filePath)) {
                                continue;
                            }
                            int dotIndex = filePath.lastIndexOf(".");
                            // The part from the last dot only has to contain ".aac": "x.aac"
                            // passes, while "x.mp3" and "x" are skipped.
                            boolean isAac = dotIndex != -1 && filePath.substring(dotIndex).contains(".aac");
                            if (!isAac) {
                                continue;
                            }
                            Record recordFile = new Record(-1L);
                            recordFile.mediaId = cursor.getLong(0);
                            recordFile.filePath = filePath;
                            recordFile.duration = cursor.getLong(2);
                            recordFile.date = cursor.getLong(3);
                            // The calendar is set from the same modified date, so both fields
                            // describe one moment.
                            recordFile.calendar.setTimeInMillis(recordFile.date);
                            String fileName = RecorderFileManager.getFileNameWithoutExtension(filePath);
                            // A name that is empty once the extension is cut, as for "/rec/.aac",
                            // is logged and the row is skipped.
                            if (TextUtils.isEmpty(fileName)) {
                                DebugLog.warn("RecorderFileManager", (new StringBuilder()).append("empty file name: ").append(filePath).toString());
                            } else {
                                recordFile.fileName = fileName;
                                recordFile.phoneNumber = RecorderUtils.getRecordGroup(filePath);
                                recordFiles.add(recordFile);
                            }
                        }
                        // Closed here on the worker, because onQueryComplete returns without
                        // closing a non-empty cursor.
                        cursor.close();
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.log("RecorderFileManager", (new StringBuilder()).append("recordFiles.size(): ").append(recordFiles.size()).toString());
                                callback.onRecordsLoaded(recordFiles);
                            }
                        });
                    }
                });
            }
        }
    }

    public interface RecordQueryCallback {

        void onRecordsLoaded(ArrayList<Record> arraylist);
    }


}
