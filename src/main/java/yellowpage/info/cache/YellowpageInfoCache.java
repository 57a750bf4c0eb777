/*
 * Caches caller recognition results from a yellow page service, keyed by phone number, and applies
 * them to call log contact entries. applyRecognition reads the cache on the caller's thread, falls
 * back to the name already stored in the call log, and enqueues a lookup. A single low-priority
 * QueryThread drains the queue in arrival order, queries the service, stores results in
 * telephoneCache and writes the name back to the call log. Results delivered later arrive through
 * QueryCallback. Both paths wake the listener through the handler, so onCacheChanged runs on the
 * handler's thread. Lookups only happen once start or enqueueRequest has started the worker, and
 * stop ends it.
 */
package yellowpage.info.cache;

import app.dialer.core.contact.ContactInfo;
import app.core.dialer.calllog.CallLogUriHelper;
import app.dialer.core.calllog.LogEntry;
import app.core.dialer.model.ContactSource;
import app.core.dialer.permission.PermissionUtils;
import app.calllog.tips.DebugLog;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;

import com.ixlalor.superyellowpage.IOPNumCallback;
import com.ixlalor.superyellowpage.OPYuloreHelper;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class YellowpageInfoCache {
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the cache, and that thread must have one. Update messages call the listener; start messages
     * create the worker thread if none runs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_NTF:
                    listener.onCacheChanged();
                    break;
                case MESSAGE_PROCESS_START_REQUEST:
                    handleStartMessage(YellowpageInfoCache.this);
                    break;
            }
        }
    };

    /**
     * Shared by all instances; each QueryRequest takes the next value, and that value alone gives
     * the queue its order.
     */
    public static final AtomicLong requestSequence = new AtomicLong(0);
    /**
     * Ordered only by sequence, so the priority queue hands out requests first-in first-out: a
     * request with sequence 3 is taken before one with 7. compareTo never returns zero.
     */
    public class QueryRequest implements Comparable {
        public String number;
        public String yellowPageName;
        public int type;
        /**
         * Passed through unchanged to the service query; applyRecognition fills it with the call's
         * date.
         */
        public long delay;

        public long sequence;

        public QueryRequest(String number, String yellowPageName, int type, long delay) {
            this.sequence = requestSequence.getAndIncrement();
            this.number = number;
            this.yellowPageName = yellowPageName;
            this.type = type;
            this.delay = delay;
        }

        @Override
        public int compareTo(Object another) {
            QueryRequest anotherOne = (QueryRequest) another;
            return this.sequence < anotherOne.sequence ? -1 : 1;
        }
    }

    public static class QueryCallback implements IOPNumCallback {
        /**
         * Held weakly so a lookup that completes later does not keep the cache alive; if the cache
         * has been collected, onSuccess returns at once.
         */
        public WeakReference<YellowpageInfoCache> cacheRef;
        public String number;

        public QueryCallback(YellowpageInfoCache cache, String number) {
            this.cacheRef = new WeakReference<YellowpageInfoCache>(cache);
            this.number = number;
        }

        @Override
        public void onSuccess(RecognitionTelephone item) {

            YellowpageInfoCache cache = this.cacheRef.get();
            if (cache == null) {
                return;
            }

            if (item == null) {
                DebugLog.info(TAG, "onSuccess number = " + YellowpageInfoCache.maskNumber(this.number)
                        + ";but result is null");
            } else {
                if (item.isRecognition()) {
                    if (item.isYulore()) {
                        DebugLog.info(TAG, "onSuccess number = " + YellowpageInfoCache.maskNumber(this.number)
                                + ";item name = " + YellowpageInfoCache.maskNumber(item.getName()));
                    } else {
                        DebugLog.info(TAG, "onSuccess number = " + YellowpageInfoCache.maskNumber(this.number)
                                + ";item name = " + YellowpageInfoCache.maskNumber(item.getFlag(cache.context)));
                    }
                } else {
                    DebugLog.info(TAG, "onSuccess number = " + YellowpageInfoCache.maskNumber(this.number)
                            + ";item not isRecognition");
                }
            }

            // For a recognized result the call log column is written when nothing was cached for
            // the number or the new name differs from the cached one; a null name is never written
            // on this path.
            if (item != null && item.isRecognition()) {
                // For this kind of item the cache entry and the notification are refreshed only
                // when isMatchYellowPage reports that the new item differs from the cached one, so
                // repeated identical results cause no redraw.
                if(item.isYulore()) {
                    RecognitionTelephone old = cache.telephoneCache.get(this.number);
                    String yellowPage = OPYuloreUtil.getYellowPageString(item);
                    if (old == null) {
                        if (yellowPage != null) {
                            YellowpageInfoCache.writeYellowPage(cache, this.number, yellowPage);
                        }
                    } else {
                        String oldFlag = OPYuloreUtil.getYellowPageString(old);
                        if (yellowPage != null && !yellowPage.equals(oldFlag)) {
                            YellowpageInfoCache.writeYellowPage(cache, this.number, yellowPage);
                        }
                    }
                    if (!OPYuloreUtil.isMatchYellowPage(item, old)) {
                        cache.cacheTelephone(this.number, item);
                        YellowpageInfoCache.scheduleNotify(cache);
                    }
                } else {
                    // Other recognized items always replace the cache entry and schedule a
                    // notification, even when nothing changed.
                    String yellowPage = OPYuloreUtil.getYellowPageString(item);
                    RecognitionTelephone old = cache.telephoneCache.get(this.number);
                    if (old == null) {
                        if (yellowPage != null) {
                            YellowpageInfoCache.writeYellowPage(cache, this.number, yellowPage);
                        }
                    } else {
                        String oldFlag = OPYuloreUtil.getYellowPageString(old);
                        if (yellowPage != null && !yellowPage.equals(oldFlag)) {
                            YellowpageInfoCache.writeYellowPage(cache, this.number, yellowPage);
                        }
                    }
                    cache.cacheTelephone(this.number, item);
                    YellowpageInfoCache.scheduleNotify(cache);
                }
            } else {
                // A null or unrecognized result clears an entry that was recognized before, or
                // one the cache no longer holds (invalidate() drops it while the call log's column
                // may still hold the name): it caches the empty sentinel, nulls the stored column
                // and notifies. Entries that were already unrecognized are left alone.
                RecognitionTelephone old = cache.telephoneCache.get(this.number);
                if (old == null || old.isRecognition()) {
                    cache.cacheTelephone(this.number, RecognitionTelephone.mEmpty);
                    YellowpageInfoCache.writeYellowPage(cache, this.number, null);
                    YellowpageInfoCache.scheduleNotify(cache);
                }
            }
        }

        @Override
        public void onFail() {
        }
    }

    /**
     * Single worker that blocks on the queue until stopRequested is set. stopWorker sets the flag
     * and then interrupts, so a blocked take() throws and the loop rechecks the flag.
     */
    public class QueryThread extends Thread {
        public volatile boolean stopRequested = false;

        public QueryThread() {
            super("YellogpageInfoCache.QueryThread");
        }

        @Override
        public void run() {
            // Kept across iterations so that several updates in a row produce one notification,
            // sent once the queue has drained.
            boolean needUpdate = false;

            while (!stopRequested) {
                try {
                    QueryRequest request = requestQueue.take();

                    String magicNumber = OPYuloreUtil.getMagicNumber(request.number); // get a magical number
                    // Records the number under its magic number, so getTags on that key returns
                    // every number seen with it.
                    YellowpageInfoCache.this.addTag(request.number, magicNumber);

                    RecognitionTelephone item = telephoneCache.get(request.number);
                    DebugLog.info(TAG, "QueryThread number = " + maskNumber(request.number)
                            + ";mYuloreData.get item is null " + (item == null));

                    // Only numbers with no cached entry reach the service; a cached entry,
                    // including the unrecognized sentinel, is reused without a query.
                    if (item == null) {
                            // Map the request type to the query type of the yellow page service
                            switch (request.type) {
                                case CallLog.Calls.OUTGOING_TYPE:
                                    // The returned item may be null when the answer comes later
                                    // through the QueryCallback created here.
                                    item = OPYuloreUtil.queryCalllogNumberInfo(request.number,
                                            new QueryCallback(YellowpageInfoCache.this,
                                                    request.number), request.delay,
                                            OPYuloreHelper.OP_TYPE_OUT_CALL);
                                    break;
                                case CallLog.Calls.MISSED_TYPE:
                                    item = OPYuloreUtil.queryCalllogNumberInfo(request.number,
                                            new QueryCallback(YellowpageInfoCache.this,
                                                    request.number), request.delay,
                                            OPYuloreHelper.OP_TYPE_MISSED_CALL);

                                    break;
                                case CallLog.Calls.REJECTED_TYPE:
                                    item = OPYuloreUtil.queryCalllogNumberInfo(request.number,
                                            new QueryCallback(YellowpageInfoCache.this,
                                                    request.number), request.delay,
                                            OPYuloreHelper.OP_TYPE_REFUSED_CALL);

                                    break;
                                // Incoming calls and any type not listed above use the in-call
                                // query type.
                                default:
                                    item = OPYuloreUtil.queryCalllogNumberInfo(request.number,
                                            new QueryCallback(YellowpageInfoCache.this,
                                                    request.number), request.delay,
                                            OPYuloreHelper.OP_TYPE_IN_CALL);

                                    break;
                            }
                            // A synchronous recognized answer is cached, and the call log column
                            // is rewritten when the request carried no stored name or a different
                            // one; only then is a notification due.
                            if (item != null && item.isRecognition()) {
                                cacheTelephone(request.number, item);

                                String yellowPage = OPYuloreUtil.getYellowPageString(item);
                                if (TextUtils.isEmpty(request.yellowPageName)) {
                                    YellowpageInfoCache.writeYellowPage(YellowpageInfoCache.this, request.number, yellowPage);
                                    needUpdate = true;
                                } else {
                                    if (!request.yellowPageName.equals(yellowPage)) {
                                        YellowpageInfoCache.writeYellowPage(YellowpageInfoCache.this, request.number, yellowPage);
                                        needUpdate = true;
                                    }
                                }

                                if (item.isYulore()) {
                                    DebugLog.info(TAG,
                                            "QueryThread number = " + maskNumber(request.number)
                                                    + ";query item name = " + maskNumber(item.getName()));
                                } else {
                                    DebugLog.info(TAG,
                                            "QueryThread number = " + maskNumber(request.number)
                                                    + ";query item name = "
                                                    + maskNumber(item.getFlag(YellowpageInfoCache.this.context)));
                                }
                            } else {
                                DebugLog.info(TAG,
                                        "QueryThread number = " + maskNumber(request.number)
                                                + ";query item not isRecognition");
                                // Stores the sentinel so this number is not queried again until
                                // invalidate clears the cache.
                                cacheTelephone(request.number, RecognitionTelephone.mEmpty);

                                // When the service gave nothing yet but the call log already holds
                                // a name, the sentinel is replaced by an item rebuilt from that
                                // name, if one is returned, so applyRecognition keeps showing it.
                                if (!TextUtils.isEmpty(request.yellowPageName) && item == null) {
                                    RecognitionTelephone itemDb =
                                            OPYuloreUtil.getRecognitionTelephone(request.yellowPageName);
                                    YellowpageInfoCache.this.cacheTelephone(request.number, itemDb);
                                }
                            }
                    } else {
                        if (item.isRecognition()) {
                            if (item.isYulore()) {
                                DebugLog.info(TAG,
                                        "QueryThread number = " + maskNumber(request.number)
                                                + ";has item name = " + maskNumber(item.getName()));
                            } else {
                                DebugLog.info(TAG,
                                        "QueryThread number = " + maskNumber(request.number)
                                                + ";has item name = "
                                                + maskNumber(item.getFlag(YellowpageInfoCache.this.context)));
                            }
                        } else {
                            DebugLog.info(TAG,
                                    "QueryThread number = " + maskNumber(request.number)
                                            + ";has item not isRecognition");
                        }

                        // For a cached entry the column is rewritten only where it disagrees: with
                        // no stored name, only a non-empty cached name is written; with a stored
                        // name, any different cached value is written.
                        if (TextUtils.isEmpty(request.yellowPageName)) {
                            String yellowPage = OPYuloreUtil.getYellowPageString(item);
                            if (!TextUtils.isEmpty(yellowPage)) {
                                YellowpageInfoCache.writeYellowPage(YellowpageInfoCache.this, request.number, yellowPage);
                            }
                        } else {
                            String yellowPage = OPYuloreUtil.getYellowPageString(item);
                            if (!request.yellowPageName.equals(yellowPage)) {
                                YellowpageInfoCache.writeYellowPage(YellowpageInfoCache.this, request.number, yellowPage);
                            }
                        }
                    }

                    // Notifies immediately rather than through scheduleNotify, and only when no
                    // request is waiting; if more remain, the flag carries over to a later
                    // iteration.
                    if (needUpdate) {
                        if (requestQueue.isEmpty()) {
                            needUpdate = false;
                            handler.sendEmptyMessage(MESSAGE_UPDATE_NTF);
                        }
                    }

                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }
    }

    //do not show the entire number in logs
    public static String maskNumber(String number) {
        // Null or empty numbers log as the word null; lengths one to five keep at most the first
        // and last character.
        if (TextUtils.isEmpty(number)) {
            return "null";
        }
        final int halfStart = 2;
        final int numLen = number.length();
        if (numLen == 1){
            return "*";
        } else if (numLen == 2){
            return number.charAt(0) + "*";
        } else if (numLen == 3) {
            return number.charAt(0) + "*" + number.charAt(2);
        } else if (numLen == 4) {
            return number.charAt(0) + "**" + number.charAt(3);
        } else if (numLen == 5) {
            return number.charAt(0) + "***" + number.charAt(4);
        } else if (numLen < 6) {
            return "NNNNN";
        }
        // From six characters on, it keeps the characters before half minus two and those after
        // half, putting four stars in between. Example with 0123456789: half is 5, indices 0 to 2
        // and 6 to 9 are kept, giving 012****6789.
        final int half = numLen / 2 ;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < half -halfStart; i ++) {
            result.append(number.charAt(i));
        }
        result.append("****");
        for (int i = half + 1; i < numLen; i ++) {
            result.append(number.charAt(i));
        }
        return result.toString();
    }
    /**
     * Once set by destroy, startWorker no longer creates a thread; a thread that is already
     * running is not stopped by it.
     */
    public volatile boolean destroyed = false;
    /**
     * Guarded by the instance lock in start, startWorker and stopWorker; null while no worker
     * runs.
     */
    public QueryThread queryThread;
    /**
     * Number to its recognition result. RecognitionTelephone.mEmpty marks a number that was
     * queried and not recognized, which stops both applyRecognition and the worker from querying
     * it again.
     */
    public final ConcurrentHashMap<String, RecognitionTelephone> telephoneCache;
    public final BlockingQueue<QueryRequest> requestQueue;
    /**
     * Maps each magic number to the set of raw numbers seen with it. The inner HashSets are not
     * thread-safe, which is why addTag, getTags and clearTags are synchronized.
     */
    public final ConcurrentHashMap<String, Set<String>> yellowPageTags; // Collect tags of yellow page
    public Context context;
    public CacheListener listener;

    private static final int MESSAGE_PROCESS_START_REQUEST = 2;
    private static final int MESSAGE_UPDATE_NTF = 1;
    private static final String TAG = "Yellogpage";

    public YellowpageInfoCache(Context context, CacheListener listener) {
        this.context = context;
        this.listener = listener;
        // Unbounded, so offer always succeeds and take blocks only while the queue is empty.
        this.requestQueue = new PriorityBlockingQueue<QueryRequest>();
        this.telephoneCache = new ConcurrentHashMap<String, RecognitionTelephone>(500);
        this.yellowPageTags = new ConcurrentHashMap<String, Set<String>>(500);
    }

    /**
     * Returns data unchanged unless the service is supported, stranger recognition is on, and data
     * has a uri containing directory. args must not be null, and args.number is read without a
     * null check.
     */
    public ContactInfo applyRecognition(ContactInfo data, LogEntry args) {
        if ( !OPYuloreUtil.isSupport()){
            return data;
        }
        if ( !OPYuloreUtil.mStrangerRecognizeOn) {
            return data;
        }
        if (data == null) {
            return data;
        }
        Uri uri = data.uri;
        if (uri == null || !uri.toString().contains("directory")) {
            return data;
        }

        String number = args.number.toString();
        if (TextUtils.isEmpty(number)) {
            return data;
        }
        // Outgoing is the default when the caller gives no call types.
        int tmpType = CallLog.Calls.OUTGOING_TYPE;
        if (args.callTypes != null && args.callTypes.length > 0) {
             tmpType = args.callTypes[0];
        }
        // The name already stored in the call log row, if any.
        String yellowPageName = args.yellowPage;
        RecognitionTelephone item = telephoneCache.get(number);
        DebugLog.info(TAG, "getValue number = " + maskNumber(number)
                + ";mYuloreData.get item is null " + (item == null));
        // With no cache entry, the stored name gives an immediate answer while the worker queries
        // the service in the background.
        if (item == null) {
            if (!TextUtils.isEmpty(yellowPageName)) {
                item = OPYuloreUtil.getRecognitionTelephone(yellowPageName);
            }
            enqueueRequest(number, yellowPageName, tmpType, args.date, true);
        } else {
            // A cached result whose call log column is still empty is queued again with no name,
            // so the worker writes the cached name back; the sentinel is skipped so unrecognized
            // numbers are not retried.
            if (TextUtils.isEmpty(yellowPageName) && item != RecognitionTelephone.mEmpty) {
                enqueueRequest(number, null, tmpType, args.date, true);
            }
        }

        // Update recogntion info
        if (item != null && item.isRecognition()) {
            // The result goes into args as well as into a new ContactInfo built from data, so the
            // caller sees it through both.
            args.recognitionTelephone = item;
            data = new ContactInfo(data);
            data.sourceType = ContactSource.SOURCE_TYPE_IDENTIFIED_BY_3RD; // Indicates recognition source type.
            data.recognitionTelephone = item;
            // Items of this kind carry an id, a sub-name and a logo, used for the photo and, where
            // shop detail is supported, the lookup uri; other items only supply a display flag as
            // the name.
            if(item.isYulore()) {
                data.name = item.getName();
                data.id = item.getId();
                args.subName = item.getSubName();

                data.photoUri = OPYuloreUtil.getYulorePhotoUri(item.getId(),
                        item.getNumber(), item.getLogo());
                if (OPYuloreUtil.isSuportShopDetail()) {
                    data.uri = OPYuloreUtil.getYuloreLookupUri(item.getId(),
                            item.getNumber(), item.getName(), item.getLogo());
                }
            } else {
                data.name = item.getFlag(context);
            }
            DebugLog.info(TAG, "getValue number = " + maskNumber(number)
                    + ";isRecognition name = " + maskNumber(data.name));
        } else {
            DebugLog.info(TAG, "getValue number = " + maskNumber(number)
                    + ";mYuloreData.get item is null or not isRecognition");
        }
        return data;
    }

    /**
     * Drops all cached results and tags so the next applyRecognition queries again; queued
     * requests and the worker are left as they are.
     */
    public void invalidate() {
        DebugLog.info(TAG, "invalidate invalidate");
        telephoneCache.clear();
        clearTags();
    }

    /**
     * Debounces starts: each call cancels a pending start and schedules one for 1000 ms later, so
     * a burst of calls starts the worker once. While a worker runs, nothing is scheduled.
     */
    public synchronized void start() {
        DebugLog.info(TAG, "start start");
        // Start the query thread after a delay unless it is already running.
        if (queryThread == null) {
            if (handler.hasMessages(MESSAGE_PROCESS_START_REQUEST)) {
                handler.removeMessages(MESSAGE_PROCESS_START_REQUEST);
            }
            handler.sendEmptyMessageDelayed(MESSAGE_PROCESS_START_REQUEST, 1000);
        }
    }

    // Starts the query thread unless the cache is destroyed or the thread already runs.
    public final synchronized void startWorker() {
        if (destroyed) {
            return;
        }
        if (queryThread != null) {
            return; //exist already
        }
        
        queryThread = new QueryThread();
        // Lowest priority so lookups compete less with other threads for the CPU.
        queryThread.setPriority(Thread.MIN_PRIORITY);
        queryThread.start();
        DebugLog.info(TAG, "startRequestProcessing startRequestProcessing");
    }

    public void stop() {
        DebugLog.info(TAG, "stop stop");
        stopWorker();
    }

    /**
     * Cancels a delayed start, flags and interrupts the worker, then clears the field so a later
     * start creates a fresh thread; queued requests stay in the queue for that thread.
     */
    public final synchronized void stopWorker() {
        handler.removeMessages(MESSAGE_PROCESS_START_REQUEST);
        if (queryThread != null) {
            queryThread.stopRequested = true;
            queryThread.interrupt();
            queryThread = null;
        }
    }

    public static void handleStartMessage(YellowpageInfoCache cache) {
        cache.startWorker();
    }

    /**
     * Does not end a running worker; stop does that.
     */
    public void destroy() {
        destroyed = true;
    }

    // Notify the listener after a short delay, replacing a pending notification
    public static void scheduleNotify(YellowpageInfoCache cache) {
        if (cache.handler.hasMessages(MESSAGE_UPDATE_NTF)) {
            cache.handler.removeMessages(MESSAGE_UPDATE_NTF);
        }

        // Example: three results 50 ms apart produce a single onCacheChanged, 200 ms after the
        // last one.
        cache.handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_NTF, 200);
    }

    public final void cacheTelephone(String number, RecognitionTelephone item) {
        // Null numbers or items are skipped, since ConcurrentHashMap rejects null keys and values;
        // this also lets callers pass a rebuilt item that may be null.
        if (number != null && item != null) {
            telephoneCache.put(number, item);
        }
    }

    public final synchronized void clearTags() {
        yellowPageTags.clear();
    }

    /**
     * The value argument is the map key and the tag goes into its set; empty values are ignored
     * and duplicate tags collapse in the set.
     */
    public final synchronized void addTag(String tag, String value) {
        if (!TextUtils.isEmpty(value)) {
            Set<String> set = yellowPageTags.get(value);
            if (set == null) {
                set = new HashSet<String>(4);
                yellowPageTags.put(value, set);
            }
            set.add(tag);
        }
    }

    /**
     * Returns a new list so callers can iterate without the lock; null when the key is empty or
     * unknown.
     */
    public final synchronized List<String> getTags(String tag) {
        List<String> list = null;

        if (!TextUtils.isEmpty(tag)) {
            Set<String> set = yellowPageTags.get(tag);
            if (set != null) {
                list = new ArrayList<String>(set);
            }
        }

        return list;
    }

    /**
     * With start true the worker is started at once, bypassing the one-second delay in start.
     */
    public void enqueueRequest(String number, String yellowPageName, int type, long delay, boolean start) {
        QueryRequest request = new QueryRequest(number, yellowPageName, type, delay);
        if (!requestQueue.contains(request)) {
            requestQueue.offer(request);
        }

        if (start) {
            DebugLog.info(TAG, "enqueueRequest startRequestProcessing");
            startWorker();
        }
    }

    /**
     * Does nothing without the write-call-log permission. Otherwise sets the yellow page column on
     * every call log row whose number equals the given string exactly; an empty or null name
     * stores NULL. Runs on the calling thread.
     */
    public static void writeYellowPage(YellowpageInfoCache cache, String number, String yellowPage) {
        if (PermissionUtils.checkPermission(cache.context,
                "android.permission.WRITE_CALL_LOG")) {
            Uri uri = CallLogUriHelper.getCallLogUri(cache.context).buildUpon().
                    appendQueryParameter("oneplus_notify", "false").build();
            ContentValues cv = new ContentValues();
            if (TextUtils.isEmpty(yellowPage)) {
                cv.putNull("oneplus_yellow_page");
            } else {
                cv.put("oneplus_yellow_page", yellowPage);
            }
            cache.context.getContentResolver().update(uri, cv,
                    "number = ?", new String[] {
                            number
                    });

        }
    }

    /**
     * Invoked on the handler's thread after cached results change.
     */
    public interface CacheListener {
        void onCacheChanged();
    }
}
