/*
 * Stores an RTT call's chat messages as rows in the call-log transcript content provider. A lazily
 * created singleton takes the message list and the call creation time. When both are usable, it
 * hands a copy of the list to a background AsyncTask. The task acquires a provider client and
 * inserts one row per message, holding its text, its side and the call date. It then releases the
 * client and empties its own state.
 */
package app.rtt.chat;

import app.dialer.common.log.Logger;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.util.ArrayList;

public class TranscriptLogger {
    public static TranscriptLogger instance;
    public static final Uri TRANSCRIPT_URI = Uri.parse("content://call_log/transcript");

    public static Uri getTranscriptUri() {
        return TRANSCRIPT_URI;
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized TranscriptLogger getInstance() {
        if (instance == null) {
            instance = new TranscriptLogger();
        }
        return instance;
    }

    public void logRttTranscript(ArrayList<RttMessage> pendingComposedMessages, long callCreateTime) {
        Logger.log("OPRttTranscript.startLogRttTranscript", "callCreateTime: " + callCreateTime);
        // Nothing is queued for an empty list or a time of zero or less, so for example a
        // callCreateTime of 0 skips logging entirely.
        if (!pendingComposedMessages.isEmpty() && callCreateTime > 0) {
            new LogRttTranscriptTask(pendingComposedMessages, callCreateTime).execute();
        }
    }

    public class LogRttTranscriptTask extends AsyncTask<Integer, Void, Boolean> {

        public ArrayList<RttMessage> pendingItems = new ArrayList<>();
        public long callCreateTime = 0L;

        public LogRttTranscriptTask(ArrayList<RttMessage> items, Long ts) {
            // Copies the caller's list, so later changes to that list do not alter what gets
            // written.
            pendingItems.addAll(items);
            callCreateTime = ts;
        }

        @Override
        public Boolean doInBackground(Integer... param) {
            boolean success = false;
            if (!pendingItems.isEmpty() && callCreateTime != 0L) {
                DebugLog.log("OPRttTranscript.doInBackground", "start");
                ContentProviderClient cpc = null;
                try {
                    // An unstable client is used so that a death of the provider process shows up
                    // as a RemoteException here instead of also killing this process.
                    cpc = InCallAppInitializer.getAppContext().getContentResolver()
                            .acquireUnstableContentProviderClient(getTranscriptUri());
                    if (cpc != null) {
                        for (RttMessage item : pendingItems) {
                            ContentValues values = new ContentValues();
                            values.put("rtt_text", item.getText());
                            // 1 for messages from the remote side, 2 for local ones
                            values.put("type", item.isRemote ? 1 : 2);
                            values.put("call_date", callCreateTime);
                            cpc.insert(getTranscriptUri(), values);
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException ends the loop early, and rows already inserted stay in the
                    // provider.
                    DebugLog.log("LogRttTranscriptTask doInBackground", "exception: ", e);
                } finally {
                    if (cpc != null) {
                        // Released in finally, so the client is freed even after an exception.
                        cpc.release();
                    }
                    // Clear pending transcript items once the task is done.
                    pendingItems.clear();
                    callCreateTime = 0L;
                }
                DebugLog.log("OPRttTranscript.doInBackground", "end");
                return null;
            }
            return success;
        }
    }
}
