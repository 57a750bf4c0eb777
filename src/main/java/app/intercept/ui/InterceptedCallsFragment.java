/*
 * Lists intercepted calls newest first and gives each row actions: call, add to contacts, block or
 * unblock the number, add or remove a black prefix, and change the yellow-page mark. Three
 * AsyncQueryHandlers load the intercepted-call log, the black prefixes and the blocked numbers.
 * The log cursor goes to a background task that parses rows into InterceptedCall objects page by
 * page. The other two results rebuild caches that the adapter reads when it labels buttons.
 * Content observers re-run these queries on change, and uiHandler messages 1, 2 and 3 clear the
 * list, refresh after a block change, or retry the log query. mLogLoading keeps one parse running
 * at a time, and onPause drops pending work so that onResume can query again.
 */
package app.intercept.ui;

import app.intercept.provider.InterceptedCallLogContract;
import app.intercept.spam.InterceptionManager;
import app.intercept.blockprefix.BlackPrefixOperation;
import app.intercept.util.BlacklistDatabaseHelper;
import app.intercept.util.NotificationHelper;
import app.intercept.util.ViewUtils;
import compat.telephony.SubscriptionCompat;
import app.common.dialer.callerid.CallerIdLookup;
import app.dialer.cache.DialerDataCache;
import app.calllog.tips.RelativeTimeFormatter;
import app.dialer.core.country.CountryIsoHelper;
import app.dialer.core.log.DebugLog;
import a.c.f.incall.InCallAppInitializer;
import a.c.f.incall.PhoneUtils;
import app.res.drawable3.util.CarrierUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.emptyview.EmptyPageView;
import com.ixlalor.dialer.R;
import com.ixlalor.interception.InterceptedCallsActivity;
import com.ixlalor.superyellowpage.OPYellowPageFlag;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The host must be InterceptedCallsActivity, because onPostExecute casts getActivity() to it.
 * emptyStateListener must be set before the first log result arrives, because updateEmptyState
 * calls it without a null check.
 */
public class InterceptedCallsFragment extends Fragment {
    private static final String TAG = "InterceptedCallsFragment";
    public EmptyStateListener emptyStateListener;
    public ListView listView;
    public InterceptedCallAdapter adapter;
    public BlackPrefixQueryHandler mQueryHandlerPrefix;
    public BlockedNumberQueryHandler mQueryHandlerBlockedNumber;
    public InterceptLogQueryHandler mQueryHandlerLogGroup;
    /**
     * Its store is asked for contact details for every parsed row that has a number.
     */
    public InterceptionManager mLookup;
    public Context mContext;
    /**
     * Row view whose buttons wait for a block-state refresh. Every completed log query clears it,
     * and the blocked-number handler redraws it only while it is still set.
     */
    public View mPendingItemView;
    public EmptyPageView emptyPage;
    public View mRootView;
    public RelativeTimeFormatter dateFormatter;
    public LogParseTask mLogTask;
    /**
     * Position in adapter.logs of the row behind mPendingItemView; -1 means none, and message 1
     * resets it to -1.
     */
    public int mPendingPosition = -1;
    /**
     * Set in onDestroy and checked before each row in parseInterceptLog, so a parse still running
     * on the pool stops early.
     */
    public boolean mDestroyed = false;
    /**
     * True from the moment a log parse starts until onPostExecute or onPause clears it. While it
     * is true, new log results are not parsed but retried through message 3.
     */
    public volatile boolean mLogLoading = false;
    /**
     * parseInterceptLog replaces both for each row it looks up, so they only ever hold the last
     * lookup.
     */
    public CallerIdLookup mCallerIdLookup = null;
    public CallerIdLookup.CallerIdResult mCallerIdResult = null;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 1 empties the list in place. Message 2 redraws rows and
     * reloads blocked numbers and prefixes after a block or prefix change. Message 3 re-runs the
     * log query. Any other code is ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != 1) {
                if (what == 2) {
                    InterceptedCallsFragment.this.adapter.notifyDataSetChanged();
                    InterceptedCallsFragment.this.queryBlockedNumbers();
                    InterceptedCallsFragment.this.queryBlackPrefixes();
                    return;
                } else if (what != 3) {
                    return;
                } else {
                    Log.d(InterceptedCallsFragment.TAG, "handleMessage: startQueryInterceptLog");
                    InterceptedCallsFragment.this.queryInterceptLog();
                    return;
                }
            }
            // Clearing in place keeps the adapter's list object, and the empty-state callback is
            // then told there are zero calls.
            InterceptedCallsFragment.this.adapter.logs.clear();
            InterceptedCallsFragment.this.adapter.notifyDataSetChanged();
            InterceptedCallsFragment.updateEmptyState(InterceptedCallsFragment.this, 0);
            InterceptedCallsFragment.this.mPendingPosition = -1;
        }
    };
    /**
     * Lets the first onResume skip its query, because onCreateView has already started one. It
     * also keeps the pending-row recheck in the blocked-number handler off until after that first
     * resume.
     */
    public boolean firstLoad = true;
    /**
     * A prefix change reloads the prefix cache. Changes reported with a null uri are ignored here
     * and in the other observers.
     */
    public ContentObserver blackPrefixObserver = new ContentObserver(this.uiHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                InterceptedCallsFragment.this.queryBlackPrefixes();
            }
        }
    };
    /**
     * A contact change can alter how logged calls are labelled, so it reloads both the blocked
     * numbers and the log.
     */
    public ContentObserver contactsObserver = new ContentObserver(this.uiHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                InterceptedCallsFragment.this.queryBlockedNumbers();
                Log.d(InterceptedCallsFragment.TAG, "onChange: mContactsObserver");
                InterceptedCallsFragment.this.queryInterceptLog();
            }
        }
    };
    /**
     * Each change to the platform blocked-number table reloads the blocked-number cache.
     */
    public ContentObserver blockedNumbersObserver = new ContentObserver(this.uiHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                InterceptedCallsFragment.this.queryBlockedNumbers();
            }
        }
    };
    /**
     * Uses its own Handler on the constructing thread. During a running parse, each change removes
     * any queued message 3 and posts a new one 200 ms later, so a burst of changes collapses into
     * one pending retry.
     */
    public ContentObserver interceptLogObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                if (InterceptedCallsFragment.this.mLogLoading) {
                    // A parse is running: retry the query shortly instead of starting a second one.
                    Handler handler = InterceptedCallsFragment.this.uiHandler;
                    if (handler != null) {
                        handler.removeMessages(3);
                        Log.d(InterceptedCallsFragment.TAG, "onChange: MSG_QUERY_INTERCEPT_LOG ");
                        InterceptedCallsFragment.this.uiHandler.sendEmptyMessageDelayed(3, 200L);
                    }
                } else {
                    Log.d(InterceptedCallsFragment.TAG, "onChange: mCallsLogObserver");
                    InterceptedCallsFragment.this.queryInterceptLog();
                }
            }
        }
    };

    /**
     * One parsed log row. contactId is positive only when a contact record matched, simIconRes is
     * the drawable for the SIM slot, and date is already formatted as relative time.
     */
    public class InterceptedCall {
        public long id;
        public String blockedType;
        public String callerIdGeo;
        public String callerIdName;
        public long contactId;
        public String date;
        public String identifiedName;
        public String identifiedType;
        public String location;
        public String name;
        public String number;
        public int simIconRes;
        public boolean showActions;
    }

    /**
     * Cached blocked number with spaces removed, matched loosely with PhoneNumberUtils.compare.
     */
    public class BlockedNumberEntry {
        public String number;
    }

    /**
     * Cached black prefix with spaces removed, matched exactly against a call's identifiedName.
     */
    public class BlackPrefixEntry {
        public String prefix;
    }

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Any failure, such as a null adapter before onCreateView, is logged and reported as no data.
     */
    public boolean hasData() {
        boolean hasData = false;
        try {
            if (this.adapter.getCount() != 0) {
                hasData = true;
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "check hasData error:" + e.getMessage());
        }
        return hasData;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtils.refreshUiPadding(getActivity(), this.listView);
    }

    /**
     * Builds the list, then starts each of the three queries and registers the matching observer
     * right after it. Observers are registered on the app context's resolver with descendants
     * included, so a change under any row URI of a table also fires them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();
        int theme = ViewUtils.getThemeColor(this.mContext);
        int normal = this.mContext.getResources().getColor(R.color.main_text_color);
        new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, new int[0]},
                new int[]{normal, normal, theme});
        View view = inflater.inflate(R.layout.activity_phone_intercept_list, container, false);
        this.listView = (ListView) view.findViewById(R.id.list);
        FragmentActivity activity = getActivity();
        ViewUtils.refreshUiPadding(activity, this.listView);
        this.adapter = new InterceptedCallAdapter(activity);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new InterceptItemClickListener(this));
        view.findViewById(R.id.clear_all).setVisibility(View.GONE);
        EmptyPageView emptyPageView = (EmptyPageView) view.findViewById(R.id.empty_page);
        this.emptyPage = emptyPageView;
        emptyPageView.setImage(R.drawable.oneplus_empty_drawer);
        this.emptyPage.getEmptyTextView().setText(R.string.text_no_unwanted_calls);
        // Both are created before queryInterceptLog, because parseInterceptLog reads them for
        // every row.
        this.dateFormatter = new RelativeTimeFormatter(this.mContext, false);
        this.mLookup = new InterceptionManager(this.mContext);
        queryInterceptLog();
        InCallAppInitializer.getAppContext().getContentResolver().registerContentObserver(InterceptedCallLogContract.contentUri, true, this.interceptLogObserver);
        queryBlackPrefixes();
        InCallAppInitializer.getAppContext().getContentResolver().registerContentObserver(BlackPrefixOperation.contentUri, true, this.blackPrefixObserver);
        queryBlockedNumbers();
        InCallAppInitializer.getAppContext().getContentResolver().registerContentObserver(BlockedNumberContract.BlockedNumbers.CONTENT_URI, true, this.blockedNumbersObserver);
        InCallAppInitializer.getAppContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactsObserver);
        this.mRootView = view;
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mDestroyed = true;
    }

    @Override
    public void onDestroyView() {
        // Registration in onCreateView and removal here are paired, so a recreated view does not
        // leave a second set of observers registered.
        super.onDestroyView();
        this.mContext.getContentResolver().unregisterContentObserver(this.contactsObserver);
        this.mContext.getContentResolver().unregisterContentObserver(this.blockedNumbersObserver);
        this.mContext.getContentResolver().unregisterContentObserver(this.blackPrefixObserver);
        this.mContext.getContentResolver().unregisterContentObserver(this.interceptLogObserver);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        DebugLog.info(TAG, "onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
    }

    /**
     * Stops all pending log work. A cancelled AsyncTask gets onCancelled instead of onPostExecute,
     * so mLogLoading must be reset here; otherwise every later log result would keep being
     * deferred. Removing all handler messages also drops queued retries and refreshes.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        LogParseTask logParseTask = this.mLogTask;
        if (logParseTask != null) {
            logParseTask.cancel(true);
        }
        InterceptLogQueryHandler interceptLogQueryHandler = this.mQueryHandlerLogGroup;
        if (interceptLogQueryHandler != null) {
            interceptLogQueryHandler.cancelOperation(2);
            this.mQueryHandlerLogGroup.cancelOperation(1);
        }
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.mLogLoading = false;
    }

    /**
     * Every resume after the first re-queries, because onPause may have thrown away a load in
     * progress. Each resume also dismisses the intercept notification with id 1060.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (this.firstLoad) {
            this.firstLoad = false;
        } else {
            queryInterceptLog();
        }
        Log.d(TAG, "initData: startQueryInterceptLog");
        NotificationHelper.cancelNotification(this.mContext, 1060);
    }

    /**
     * Queries all log rows with token 2, newest intercepted_time first, and delivers the cursor to
     * InterceptLogQueryHandler. The handler is created once and reused, and any failure to start
     * the query is only printed.
     */
    public final void queryInterceptLog() {
        if (this.mQueryHandlerLogGroup == null) {
            this.mQueryHandlerLogGroup = new InterceptLogQueryHandler(this.mContext.getContentResolver());
        }
        try {
            this.mQueryHandlerLogGroup.startQuery(2, null, InterceptedCallLogContract.contentUri, InterceptedCallLogContract.columns, null, null, "intercepted_time DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Token 0 with no projection, filter or order, so every prefix row is loaded and passed to
     * setBlackPrefixes.
     */
    public final void queryBlackPrefixes() {
        if (this.mQueryHandlerPrefix == null) {
            this.mQueryHandlerPrefix = new BlackPrefixQueryHandler(this.mContext.getContentResolver());
        }
        this.mQueryHandlerPrefix.startQuery(0, null, BlackPrefixOperation.contentUri, null, null, null, null);
    }

    /**
     * Token 1. The returned rows are never read: the result only triggers a rebuild of the cache
     * from BlacklistDatabaseHelper.
     */
    public final void queryBlockedNumbers() {
        if (this.mQueryHandlerBlockedNumber == null) {
            this.mQueryHandlerBlockedNumber = new BlockedNumberQueryHandler(this.mContext.getContentResolver());
        }
        this.mQueryHandlerBlockedNumber.startQuery(1, null, BlockedNumberContract.BlockedNumbers.CONTENT_URI, null, null, null, null);
    }

    public class InterceptLogQueryHandler extends AsyncQueryHandler {
        public InterceptLogQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A wrong token, a null cursor or zero rows clears the list, which shows the empty
            // page.
            if (2 != token || cursor == null || cursor.getCount() <= 0) {
                if (InterceptedCallsFragment.this.adapter != null) {
                    InterceptedCallsFragment.this.adapter.setLogs(null);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (InterceptedCallsFragment.this.mLogLoading) {
                cursor.close();
                Handler handler = InterceptedCallsFragment.this.uiHandler;
                if (handler != null) {
                    handler.removeMessages(3);
                    InterceptedCallsFragment.this.uiHandler.sendEmptyMessageDelayed(3, 500L);
                }
            } else {
                // The flag is set before the task starts, so a second result arriving meanwhile
                // takes the branch above. From here the task owns the cursor and closes it.
                InterceptedCallsFragment.this.mLogLoading = true;
                InterceptedCallsFragment interceptedCallsFragment = InterceptedCallsFragment.this;
                interceptedCallsFragment.mLogTask = new LogParseTask(interceptedCallsFragment);
                InterceptedCallsFragment.this.mLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cursor);
            }
            // Any row that was waiting for a refresh is dropped once the log reloads.
            if (InterceptedCallsFragment.this.mPendingItemView != null) {
                InterceptedCallsFragment.this.mPendingItemView = null;
            }
        }
    }

    public class BlockedNumberQueryHandler extends AsyncQueryHandler {
        public BlockedNumberQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Results for other tokens are closed and ignored.
            if (1 != token || cursor == null) {
                if (cursor != null) {
                    cursor.close();
                    return;
                }
                return;
            }
            // The query result only signals a change; the cached entries are rebuilt below.
            cursor.close();
            // The logs are copied on the main thread, so the io-thread loop below does not see
            // setLogs or message 1 change the list. Nothing is emitted: matches are collected in
            // blocked and applied in onComplete on the main thread.
            final InterceptedCallAdapter callAdapter = InterceptedCallsFragment.this.adapter;
            final ArrayList<InterceptedCall> logs = new ArrayList<>(callAdapter.logs);
            final ArrayList<String> blocked = new ArrayList<>();
            Flowable.create(new FlowableOnSubscribe<String>() {
                @Override
                public void subscribe(FlowableEmitter<String> emitter) {
                    for (int i = 0; i < logs.size(); i++) {
                        String number = logs.get(i).number;
                        // Numbers are checked with spaces removed, the same form the cache stores.
                        if (!TextUtils.isEmpty(number) && BlacklistDatabaseHelper.isNumberBlocked(InCallAppInitializer.getAppContext(), number.replace(" ", ""))) {
                            blocked.add(number.replace(" ", ""));
                        }
                    }
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<String>() {
                @Override
                public void onSubscribe(Subscription s) {
                    s.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(Throwable t) {
                    DebugLog.error(InterceptedCallsFragment.TAG, "rebuild blocked numbers error " + t.getMessage());
                }

                @Override
                public void onComplete() {
                    // A fresh list replaces the cache, so numbers unblocked elsewhere drop out,
                    // and cacheBlockedNumber skips loosely equal duplicates.
                    callAdapter.blockedNumbers = new ArrayList<>();
                    for (String number : blocked) {
                        callAdapter.cacheBlockedNumber(number);
                    }
                    callAdapter.notifyDataSetChanged();
                }
            });
            // After the first resume, the pending row's number is checked again and its buttons
            // are redrawn in place. Its labels then follow the new block state without a full
            // rebind.
            if (!InterceptedCallsFragment.this.firstLoad && InterceptedCallsFragment.this.mPendingItemView != null) {
                Flowable.create(new FlowableOnSubscribe<String>() {
                    @Override
                    public void subscribe(FlowableEmitter<String> emitter) {
                        // Runs on the io thread and relies on mPendingPosition still being a valid
                        // index into adapter.logs.
                        String number = InterceptedCallsFragment.this.adapter.logs.get(InterceptedCallsFragment.this.mPendingPosition).number;
                        if (!TextUtils.isEmpty(number) && BlacklistDatabaseHelper.isNumberBlocked(InCallAppInitializer.getAppContext(), number.replace(" ", ""))) {
                            emitter.onNext(number);
                        }
                        emitter.onComplete();
                    }
                }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FlowableSubscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(String number) {
                        InterceptedCallsFragment.this.adapter.cacheBlockedNumber(number);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                        // Checked again, because a log reload may have cleared the pending view in
                        // the meantime.
                        if (InterceptedCallsFragment.this.mPendingItemView != null) {
                            InterceptedCallsFragment.this.adapter.updateBlacklistButton(InterceptedCallsFragment.this.mPendingItemView, InterceptedCallsFragment.this.mPendingPosition, true);
                        }
                    }
                });
            }
        }
    }

    public class BlackPrefixQueryHandler extends AsyncQueryHandler {
        public BlackPrefixQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // setBlackPrefixes closes the cursor itself.
            if (token == 0 && cursor != null) {
                InterceptedCallsFragment.this.adapter.setBlackPrefixes(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Holds the fragment weakly, so a queued or running parse does not keep a destroyed fragment
     * alive. Each step reads the reference again before using it.
     */
    public static class LogParseTask extends AsyncTask<Cursor, Integer, ArrayList<InterceptedCall>> {
        public ArrayList<InterceptedCall> logs = new ArrayList<>();
        public WeakReference<InterceptedCallsFragment> fragmentRef;

        public LogParseTask(InterceptedCallsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public ArrayList<InterceptedCall> doInBackground(Cursor... params) {
            Cursor cursor = params[0];
            try {
                // Parse in pages of 20 so the list fills in while loading.
                if (cursor != null && cursor.getCount() > 20) {
                    // Example: 45 rows give 45 / 20 = 2 full pages of 20, each one published, and
                    // the final call below then reads the last 5. With 20 rows or fewer the loop
                    // is skipped and the final call reads them all.
                    int count = cursor.getCount() / 20;
                    for (int i = 0; i < count && this.fragmentRef.get() != null; i++) {
                        DebugLog.debug(InterceptedCallsFragment.TAG, "parseInterceptLog data at " + i);
                        this.logs.addAll(this.fragmentRef.get().parseInterceptLog(cursor, 20));
                        publishProgress(20);
                    }
                }
                if (this.fragmentRef.get() != null) {
                    // pageSize 0 reads until the cursor ends. The cursor keeps its position from
                    // the pages above, so no row is read twice.
                    this.logs.addAll(this.fragmentRef.get().parseInterceptLog(cursor, 0));
                }
            } catch (Exception e) {
                DebugLog.error(InterceptedCallsFragment.TAG, "parseInterceptLog error " + e.getMessage());
            } finally {
                // The cursor is closed even after an exception; rows parsed before the failure are
                // still returned.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return this.logs;
        }

        /**
         * Publishes the full list and ends the loading state. When the host's calls tab is not
         * selected, notification 1060 is dismissed.
         */
        @Override
        public void onPostExecute(ArrayList<InterceptedCall> dataMap) {
            super.onPostExecute(dataMap);
            DebugLog.debug(InterceptedCallsFragment.TAG, "onPostExecute total size " + dataMap.size());
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().adapter.setLogs(dataMap);
                this.fragmentRef.get().mLogLoading = false;
                if (this.fragmentRef.get().getActivity() != null && !((InterceptedCallsActivity) this.fragmentRef.get().getActivity()).isCallsTabSelected()) {
                    NotificationHelper.cancelNotification(this.fragmentRef.get().mContext, 1060);
                }
            }
        }

        /**
         * Shows the rows parsed so far. setLogs copies the list, so pages added later in the
         * background reach the adapter only at the next update.
         */
        @Override
        public void onProgressUpdate(Integer... progress) {
            if (this.fragmentRef.get() != null) {
                this.fragmentRef.get().adapter.setLogs(this.logs);
            }
        }
    }

    /**
     * Serves the parsed rows and handles every row button. The prefix cache is replaced as a whole
     * list on each reload. The blocked-number cache is replaced on reload and also edited in place
     * when the user blocks or unblocks.
     */
    public class InterceptedCallAdapter extends BaseAdapter implements View.OnClickListener {
        public ArrayList<InterceptedCall> logs = new ArrayList<>();
        public volatile ArrayList<BlockedNumberEntry> blockedNumbers = new ArrayList<>();
        public volatile ArrayList<BlackPrefixEntry> blackPrefixes = new ArrayList<>();
        public LayoutInflater layoutInflater = InterceptedCallsFragment.this.getActivity().getLayoutInflater();
        public Context context;
        public boolean isMultiSim;

        public InterceptedCallAdapter(Context context) {
            this.context = context;
            // Decided once, when the adapter is built: SIM icons show only if more than one
            // subscription was active then.
            this.isMultiSim = SubscriptionManager.from(this.context).getActiveSubscriptionInfoCount() > 1;
        }

        /**
         * Copies the given list, then checks each number against the blacklist database on the
         * calling thread, so blacklist labels are right on the first draw. Null or empty clears
         * the list in place and shows the empty page.
         */
        public void setLogs(ArrayList<InterceptedCall> calls) {
            if (calls != null && !calls.isEmpty()) {
                this.logs = new ArrayList<>(calls);
                for (int i = 0; i < this.logs.size(); i++) {
                    checkBlockedNumber(i);
                }
                InterceptedCallsFragment.this.emptyPage.setVisibility(View.GONE);
            } else {
                this.logs.clear();
                InterceptedCallsFragment.this.emptyPage.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
            InterceptedCallsFragment.updateEmptyState(InterceptedCallsFragment.this, getCount());
        }

        @Override
        public int getCount() {
            ArrayList<InterceptedCall> logs = this.logs;
            if (logs == null) {
                return 0;
            }
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions are clamped: with 3 rows, -1 returns row 0 and 5 returns row
            // 2. An empty list returns null.
            if (ViewUtils.isCollectionEmpty(this.logs)) {
                return null;
            }
            if (position < 0) {
                return this.logs.get(0);
            }
            if (position >= this.logs.size()) {
                ArrayList<InterceptedCall> logs = this.logs;
                return logs.get(logs.size() - 1);
            }
            return this.logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Clamped the same way as getItem; an empty list gives id 0.
            if (ViewUtils.isCollectionEmpty(this.logs)) {
                return 0L;
            }
            if (position < 0) {
                return this.logs.get(0).id;
            }
            if (position >= this.logs.size()) {
                ArrayList<InterceptedCall> logs = this.logs;
                return logs.get(logs.size() - 1).id;
            }
            return this.logs.get(position).id;
        }

        /**
         * Binds one row. Title and second line come from the cascade below, then blocked-type
         * overrides apply, then button labels and visibility are set from the caches.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name;
            String geo;
            ViewHolder holder;
            String[] texts;
            // A newly inflated row wires all five buttons to this adapter once; recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.phone_intercept_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(com.karumi.dexter.R.id.title);
                holder.callerIdNumberView = (TextView) convertView.findViewById(R.id.caller_id_number);
                holder.callerIdLayout = (LinearLayout) convertView.findViewById(R.id.line_caller_id);
                ImageView icon = (ImageView) convertView.findViewById(com.karumi.dexter.R.id.icon);
                holder.simIconView = (ImageView) convertView.findViewById(R.id.sim_icon);
                holder.locationView = (TextView) convertView.findViewById(R.id.location);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.action_layout);
                holder.callButton = (TextView) convertView.findViewById(R.id.call);
                holder.addBlacklistButton = (TextView) convertView.findViewById(R.id.add_to_blacklist);
                holder.addContactsButton = (TextView) convertView.findViewById(R.id.add_to_contacts);
                holder.changeTypeButton = (TextView) convertView.findViewById(R.id.change_yuloretype);
                holder.removeBlackPrefixButton = (TextView) convertView.findViewById(R.id.remove_black_prefix);
                holder.callButton.setOnClickListener(this);
                holder.addBlacklistButton.setOnClickListener(this);
                holder.addContactsButton.setOnClickListener(this);
                holder.changeTypeButton.setOnClickListener(this);
                holder.removeBlackPrefixButton.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each button carries its row position so onClick can find the call. The tags are
            // reset on every bind, because recycled views move between positions.
            holder.callButton.setTag(Integer.valueOf(position));
            holder.addBlacklistButton.setTag(Integer.valueOf(position));
            holder.addContactsButton.setTag(Integer.valueOf(position));
            holder.changeTypeButton.setTag(Integer.valueOf(position));
            holder.removeBlackPrefixButton.setTag(Integer.valueOf(position));
            InterceptedCall call = this.logs.get(position);
            // Title and second line, in order of preference: no number; a matched contact's name
            // over the number; identified or caller-id data; otherwise the number with its stored
            // location.
            if (TextUtils.isEmpty(call.number)) {
                name = this.context.getString(R.string.no_number);
                geo = this.context.getString(R.string.unknown_location);
            } else if (call.contactId > 0 && !TextUtils.isEmpty(call.name)) {
                name = call.name;
                geo = call.number;
            } else if (!TextUtils.isEmpty(call.identifiedName) || !TextUtils.isEmpty(call.callerIdName) || !TextUtils.isEmpty(call.callerIdGeo)) {
                // With caller-id support, its name and geo win, falling back to the number and the
                // stored location. Without it, the identified name is shown over the number,
                // wrapped in the prefix message for status 300.
                if (DialerDataCache.supportsCallerId) {
                    if (TextUtils.isEmpty(call.callerIdName)) {
                        name = call.number;
                    } else {
                        name = call.callerIdName;
                    }
                    if (TextUtils.isEmpty(call.callerIdGeo)) {
                        geo = call.location;
                    } else {
                        geo = call.callerIdGeo;
                    }
                } else {
                    if (BlackPrefixOperation.isStatus300(call.blockedType)) {
                        name = String.format(this.context.getString(R.string.incoming_call_with_the_prefix), call.identifiedName);
                    } else {
                        name = call.identifiedName;
                    }
                    geo = call.number;
                }
            } else if (DialerDataCache.supportsCallerId) {
                name = PhoneNumberUtils.formatNumber(call.number, null, CountryIsoHelper.getCountryIso(this.context));
                geo = call.location;
            } else {
                name = call.number;
                geo = call.location;
            }
            // These overrides apply after the cascade. Status 200 shows the empty-number texts,
            // and status 400 shows the overseas label over the number.
            if (BlackPrefixOperation.isStatus200(call.blockedType)) {
                name = InterceptedCallsFragment.this.mContext.getResources().getString(R.string.op_empty_number);
                geo = InterceptedCallsFragment.this.mContext.getResources().getString(R.string.op_empty_location);
            } else if (BlackPrefixOperation.isStatus400(call.blockedType)) {
                name = InterceptedCallsFragment.this.mContext.getResources().getString(R.string.incoming_call_with_the_overseas_number);
                geo = call.number;
            }
            // A fourth text, the formatted number, exists only when a caller-id name is present.
            // Its presence alone decides whether the caller-id line is visible.
            if (DialerDataCache.supportsCallerId && !TextUtils.isEmpty(call.callerIdName)) {
                String nationalNumber = PhoneNumberUtils.formatNumber(call.number, null, CountryIsoHelper.getCountryIso(this.context));
                texts = new String[]{name, geo, call.date, nationalNumber};
            } else {
                texts = new String[]{name, geo, call.date};
            }
            if (texts.length <= 3) {
                holder.callerIdLayout.setVisibility(View.GONE);
            } else {
                holder.callerIdNumberView.setText(texts[3]);
                holder.callerIdLayout.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(texts[0]);
            holder.titleView.setCompoundDrawablePadding(this.context.getResources().getDimensionPixelOffset(R.dimen.oneplus_intercept_icon_margin));
            if (this.isMultiSim) {
                holder.simIconView.setImageDrawable(this.context.getDrawable(call.simIconRes));
                holder.simIconView.setVisibility(View.VISIBLE);
            } else {
                holder.simIconView.setVisibility(View.GONE);
            }
            holder.locationView.setText(texts[1]);
            holder.dateView.setText(texts[2]);
            // The label follows the blocked-number cache. onClick later reads this label to decide
            // whether to block or unblock.
            if (isBlockedNumber(call.number)) {
                holder.addBlacklistButton.setText(InterceptedCallsFragment.this.getText(R.string.text_remove_from_blacklist));
            } else {
                holder.addBlacklistButton.setText(InterceptedCallsFragment.this.getText(R.string.text_add_to_blacklist));
            }
            holder.removeBlackPrefixButton.setText(getBlackPrefixLabel(call));
            // Buttons are measured again after their text changes, so each takes the width of its
            // new label.
            measureViews(holder.addBlacklistButton, holder.removeBlackPrefixButton);
            updateButtonVisibility(holder, call);
            // The action row appears only when showActions is set, the call has a number and it is
            // not status 200. The buttons inside therefore assume a non-empty number.
            if (!call.showActions || TextUtils.isEmpty(call.number) || BlackPrefixOperation.isStatus200(call.blockedType)) {
                holder.actionLayout.setVisibility(View.GONE);
            } else {
                holder.actionLayout.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Loose match through PhoneNumberUtils.compare, so numbers that differ only in formatting
         * still count as blocked. Null entries are skipped.
         */
        public final boolean isBlockedNumber(String number) {
            Iterator<BlockedNumberEntry> it = this.blockedNumbers.iterator();
            while (it.hasNext()) {
                BlockedNumberEntry entry = it.next();
                if (entry != null && PhoneNumberUtils.compare(entry.number, number)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Reads black_prefixed_number from every row, drops nulls and strips spaces. It then
         * closes the cursor and swaps the new list in with one assignment before redrawing.
         */
        public void setBlackPrefixes(Cursor cursor) {
            ArrayList<BlackPrefixEntry> newEntries = new ArrayList<>();
            while (cursor.moveToNext()) {
                BlackPrefixEntry entry = new BlackPrefixEntry();
                String prefixNumversDB = cursor.getString(cursor.getColumnIndex("black_prefixed_number"));
                entry.prefix = prefixNumversDB;
                if (prefixNumversDB != null) {
                    entry.prefix = entry.prefix.replace(" ", "");
                    newEntries.add(entry);
                }
            }
            cursor.close();
            this.blackPrefixes = newEntries;
            notifyDataSetChanged();
        }

        /**
         * Status 100 shows the change-type button. Status 300 without status 400 shows the prefix
         * button. Status 300 or 400 hides the blacklist button.
         */
        public final void updateButtonVisibility(ViewHolder holder, InterceptedCall call) {
            holder.changeTypeButton.setVisibility(BlackPrefixOperation.isStatus100(call.blockedType) ? View.VISIBLE : View.GONE);
            holder.removeBlackPrefixButton.setVisibility(!BlackPrefixOperation.isStatus400(call.blockedType) && BlackPrefixOperation.isStatus300(call.blockedType) ? View.VISIBLE : View.GONE);
            holder.addBlacklistButton.setVisibility(BlackPrefixOperation.isStatus400(call.blockedType) || BlackPrefixOperation.isStatus300(call.blockedType) ? View.GONE : View.VISIBLE);
        }

        /**
         * Gives a label only for status 300, checked with spaces removed: remove when a cached
         * prefix equals the call's identifiedName exactly, add otherwise. Any other status gets an
         * empty string, and for those rows the prefix button is hidden.
         */
        public final String getBlackPrefixLabel(InterceptedCall call) {
            boolean match = false;
            String label = "";
            boolean status300 = BlackPrefixOperation.isStatus300(TextUtils.isEmpty(call.blockedType) ? null : call.blockedType.replace(" ", ""));
            if (status300) {
                if (this.blackPrefixes != null && this.blackPrefixes.size() > 0) {
                    Iterator<BlackPrefixEntry> it = this.blackPrefixes.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().prefix.equals(call.identifiedName)) {
                            match = true;
                            break;
                        }
                    }
                }
                if (match) {
                    label = this.context.getString(R.string.text_remove_from_black_prefix);
                } else {
                    label = this.context.getString(R.string.text_add_to_black_prefix);
                }
            }
            return label;
        }

        /**
         * Redraws one row's buttons in place without rebinding. Out-of-range positions and views
         * without a holder are ignored, and labels are updated only when asyncRequest is true.
         */
        public void updateBlacklistButton(View view, int position, boolean asyncRequest) {
            if (position >= 0 && this.logs.size() >= position + 1) {
                InterceptedCall call = this.logs.get(position);
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                updateButtonVisibility(holder, call);
                if (asyncRequest) {
                    holder.addBlacklistButton.setText(isBlockedNumber(call.number) ? R.string.text_remove_from_blacklist : R.string.text_add_to_blacklist);
                    holder.removeBlackPrefixButton.setText(getBlackPrefixLabel(call));
                    measureViews(holder.addBlacklistButton, holder.removeBlackPrefixButton);
                }
            }
        }

        public final void measureViews(View... views) {
            // Each button is measured at the size its new label needs.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            for (View view : views) {
                view.measure(widthSpec, heightSpec);
            }
        }

        /**
         * Adds the call's number, spaces removed, to the cache when the blacklist database has it.
         * An empty number is checked as null.
         */
        public final void checkBlockedNumber(int position) {
            String replacedNmuber;
            InterceptedCall call = this.logs.get(position);
            if (TextUtils.isEmpty(call.number)) {
                replacedNmuber = null;
            } else {
                replacedNmuber = call.number.replace(" ", "");
            }
            if (BlacklistDatabaseHelper.isNumberBlocked(InCallAppInitializer.getAppContext(), replacedNmuber)) {
                cacheBlockedNumber(replacedNmuber);
            }
        }

        /**
         * Stores the number with spaces removed unless a loosely equal number is already cached,
         * so repeated checks never add duplicates. number must not be null.
         */
        public final void cacheBlockedNumber(String number) {
            String strippedNumber = number.replace(" ", "");
            if (this.blockedNumbers != null && this.blockedNumbers.size() != 0) {
                Iterator<BlockedNumberEntry> it = this.blockedNumbers.iterator();
                while (it.hasNext()) {
                    if (PhoneNumberUtils.compare(it.next().number, strippedNumber)) {
                        return;
                    }
                }
            }
            BlockedNumberEntry blockedEntry = new BlockedNumberEntry();
            blockedEntry.number = strippedNumber;
            this.blockedNumbers.add(blockedEntry);
        }

        /**
         * The delete runs on a separate thread, while the list is emptied and the notification
         * dismissed at once. mLogTask is cancelled first so its onPostExecute does not put old
         * rows back; this needs a parse to have been started.
         */
        public void clearAllLogs() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InterceptedCallsFragment.this.mLogTask.cancel(true);
                    int deletedCount = InterceptedCallAdapter.this.context.getContentResolver().delete(InterceptedCallLogContract.contentUri, null, null);
                    DebugLog.debug(InterceptedCallsFragment.TAG, "delete all intercepter call count:" + deletedCount);
                }
            }).start();
            setLogs(null);
            NotificationHelper.cancelNotification(this.context, 1060);
        }

        /**
         * Adds or removes identifiedName as a black prefix on an io thread. When that completes,
         * message 2 reloads the caches and redraws, and the button that onClick disabled is
         * enabled again.
         */
        public final void updateBlackPrefix(final String prefixedNumber, final View view, final boolean isAdd) {
            Callable<Boolean> callable = () -> {
                if (isAdd) {
                    BlackPrefixOperation.insertInterception(prefixedNumber);
                } else {
                    BlackPrefixOperation.deleteInterception(prefixedNumber);
                }
                return isAdd;
            };
            Objects.requireNonNull(callable, "callable is null");
            Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                Handler handler = InterceptedCallsFragment.this.uiHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(2));
                }
                view.setEnabled(true);
            });
        }

        /**
         * The cache is edited first, so the label flips on the next redraw. The database change
         * then runs on an io thread, and message 2 triggers a reload that rebuilds the cache from
         * the database.
         */
        public final void updateBlockedNumber(final int position, final View view, final boolean block) {
            InterceptedCall call = this.logs.get(position);
            if (!block) {
                // Only the first loosely matching entry is removed.
                String replacedNumber = call.number.replace(" ", "");
                Iterator<BlockedNumberEntry> it = this.blockedNumbers.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    BlockedNumberEntry entry = it.next();
                    if (PhoneNumberUtils.compare(entry.number, replacedNumber)) {
                        this.blockedNumbers.remove(entry);
                        break;
                    }
                }
            } else {
                cacheBlockedNumber(call.number);
            }
            Callable<Boolean> callable = () -> {
                if (block) {
                    BlacklistDatabaseHelper.addBlockedNumber(this.context, call.number);
                } else {
                    BlacklistDatabaseHelper.removeBlockedNumber(this.context, call.number);
                }
                return block;
            };
            Objects.requireNonNull(callable, "callable is null");
            Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                Handler handler = InterceptedCallsFragment.this.uiHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(2));
                }
                view.setEnabled(true);
            });
        }

        /**
         * The row position comes from the tag set in getView, and is 0 when there is no tag.
         */
        @Override
        public void onClick(View view) {
            Object objTag = view.getTag();
            int position = 0;
            if (objTag != null) {
                position = ((Integer) objTag).intValue();
            }
            switch (view.getId()) {
                case R.id.add_to_blacklist:
                    view.setEnabled(false);
                    // The button's current text carries the state: the add label means the number
                    // is not blocked yet. The button stays disabled until the background update
                    // finishes.
                    if (this.context.getResources().getString(R.string.text_add_to_blacklist).equals(((TextView) view).getText())) {
                        updateBlockedNumber(position, view, true);
                        return;
                    } else {
                        updateBlockedNumber(position, view, false);
                        return;
                    }
                case R.id.add_to_contacts:
                    String number = this.logs.get(position).number;
                    // Opens the contact editor with the number prefilled.
                    Intent addIntent = new Intent("android.intent.action.INSERT");
                    addIntent.setType("vnd.android.cursor.dir/raw_contact");
                    addIntent.putExtra("phone", number);
                    this.context.startActivity(addIntent);
                    return;
                case R.id.call:
                    String callNumber = this.logs.get(position).number;
                    // Places the call directly with ACTION_CALL.
                    Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + callNumber));
                    this.context.startActivity(callIntent);
                    return;
                case R.id.change_yuloretype:
                    changeYuloreType(position);
                    return;
                case R.id.clear_all:
                    clearAllLogs();
                    return;
                case R.id.remove_black_prefix:
                    view.setEnabled(false);
                    if (this.context.getResources().getString(R.string.text_add_to_black_prefix).equals(((TextView) view).getText())) {
                        updateBlackPrefix(this.logs.get(position).identifiedName, view, true);
                        return;
                    } else {
                        updateBlackPrefix(this.logs.get(position).identifiedName, view, false);
                        return;
                    }
                default:
                    return;
            }
        }

        private void changeYuloreType(int position) {
            InterceptedCall call = this.logs.get(position);
            String number = call.number;
            // identifiedType must parse as a decimal integer. The change-type button is shown only
            // for status 100 rows.
            int yuloreType = Integer.valueOf(call.identifiedType).intValue();
            String yuloreName = call.identifiedName;
            String blockedType = call.blockedType;
            DebugLog.debug(InterceptedCallsFragment.TAG, "changeYuloreType number:" + number + ", yuloreType = " + yuloreType + ", yuloreName = " + yuloreName + ", blockedType = " + blockedType);
            List<OPYellowPageFlag> flags = OPYuloreUtil.getUsedAllFlags(InterceptedCallsFragment.this.getContext());
            List<OPYellowPageFlag> selectableFlags = new ArrayList<>();
            // Fewer than two flags leaves nothing to switch to once the current type is excluded.
            // With flag types 1, 2 and 3 and a current type of 2, the dialog offers 1 and 3.
            if (flags == null || flags.size() < 2) {
                DebugLog.debug(InterceptedCallsFragment.TAG, "Cannot find selectable flag");
                return;
            }
            // Offer every flag except the one the number already has.
            flags.forEach(flag -> {
                if (flag.getType() != yuloreType) {
                    selectableFlags.add(flag);
                }
            });
            showMarkDialog(InterceptedCallsFragment.this.getContext(), number, selectableFlags);
        }

        public class ViewHolder {
            public TextView addBlacklistButton;
            public TextView addContactsButton;
            public LinearLayout actionLayout;
            public TextView callButton;
            public TextView callerIdNumberView;
            public LinearLayout callerIdLayout;
            public TextView changeTypeButton;
            public TextView dateView;
            public TextView locationView;
            public TextView removeBlackPrefixButton;
            public ImageView simIconView;
            public TextView titleView;
        }
    }

    /** The yellow page's marks to pick from (the call log's row menu offers the same); the picked one marks the number. */
    public static void showMarkDialog(Context context, String number, List<OPYellowPageFlag> flags) {
        String[] flagNames = new String[flags.size()];
        for (int i = 0; i < flags.size(); i++) {
            flagNames[i] = flags.get(i).getDisplayName();
            DebugLog.debug(InterceptedCallsFragment.TAG, "Adding flag: " + flags.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.mark_your_number_title);
        builder.setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss());
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
            // which indexes flags in the same order as flagNames. The yellow-page
            // info is updated only when flagTelNumber reports success.
            if (which >= 0 && which < flags.size()
                    && OPYuloreUtil.flagTelNumber(number, flags.get(which), 0, 0)) {
                NotificationHelper.updateYellowPageInfo(context, flags.get(which), number);
            }
        };
        builder.setItems(flagNames, listener);
        Dialog dialog = builder.create();
        // Back or a tap outside dismisses the dialog without marking the number.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports emptiness to emptyStateListener; for example, a count of 0 reports empty. The clear
     * button is then updated on the UI thread, but only while the fragment is attached to an
     * activity.
     */
    public static void updateEmptyState(InterceptedCallsFragment fragment, int callCount) {
        fragment.emptyStateListener.onEmptyStateChanged(callCount == 0);
        Activity activity = fragment.getActivity();
        if (activity != null && fragment.isAdded()) {
            activity.runOnUiThread(new ClearButtonUpdater(fragment, callCount));
        }
    }

    /**
     * Reads up to pageSize rows from the cursor's current position, or all remaining rows when
     * pageSize is 0 or less. It stops early once the fragment is destroyed. Any exception ends the
     * page, and the rows read so far are returned.
     */
    public final ArrayList<InterceptedCall> parseInterceptLog(Cursor cursor, int pageSize) {
        ArrayList<InterceptedCall> logs = new ArrayList<>();
        // Caches the SIM slot found for each subscription id.
        Map<Integer, Integer> subsMap = new HashMap<>();
        try {
            DebugLog.info(TAG, "parseInterceptLog size = " + cursor.getCount());
            int count = 0;
            // count grows after each row is added. With pageSize 20, the 20th row makes ++count
            // equal 20 and ends the page, leaving the cursor on that row so the next call starts
            // with the 21st.
            do {
                if (!cursor.moveToNext() || this.mDestroyed) {
                    return logs;
                }
                InterceptedCall call = new InterceptedCall();
                call.id = cursor.getLong(cursor.getColumnIndex("_id"));
                call.name = cursor.getString(cursor.getColumnIndex("name"));
                call.number = cursor.getString(cursor.getColumnIndex("number"));
                String lookupUri = cursor.getString(cursor.getColumnIndex("lookup_uri"));
                call.location = cursor.getString(cursor.getColumnIndex("location"));
                call.identifiedName = cursor.getString(cursor.getColumnIndex("identified_name"));
                call.identifiedType = cursor.getString(cursor.getColumnIndex("identified_type"));
                call.blockedType = cursor.getString(cursor.getColumnIndex("blocked_type"));
                if (!TextUtils.isEmpty(call.number)) {
                    // A positive timestamp on the record that findContactByNumber returns is taken
                    // as contactId, and that record's non-empty number field replaces the logged
                    // name.
                    app.intercept.model.InterceptedCall callerIdInfo = this.mLookup.store.findContactByNumber(call.number);
                    if (callerIdInfo.timestamp > 0) {
                        call.contactId = callerIdInfo.timestamp;
                        if (!TextUtils.isEmpty(callerIdInfo.number)) {
                            call.name = callerIdInfo.number;
                        }
                    }
                }
                long time = cursor.getLong(cursor.getColumnIndex("intercepted_time"));
                call.date = String.valueOf(this.dateFormatter.formatTimeText(time));
                // Each slot's first subscription id is compared, and the result is cached per
                // subId; a subId that matches no slot falls back to slot 0. With two slots whose
                // first ids are 3 and 5, subId 5 gives slot 1, while subId 9 gives slot 0.
                int subId = cursor.getInt(cursor.getColumnIndex("subId"));
                int slotIndex;
                if (subsMap.containsKey(Integer.valueOf(subId))) {
                    slotIndex = subsMap.get(Integer.valueOf(subId)).intValue();
                } else {
                    int phoneCount = CarrierUtils.getInstance().getPhoneCount();
                    int i = 0;
                    while (true) {
                        if (i >= phoneCount) {
                            slotIndex = 0;
                            break;
                        }
                        int[] subIds = SubscriptionCompat.getSubIds(i);
                        if (subIds != null && subIds.length > 0 && subId == subIds[0]) {
                            slotIndex = i;
                            break;
                        } else {
                            i++;
                        }
                    }
                    subsMap.put(Integer.valueOf(subId), Integer.valueOf(slotIndex));
                }
                // Every non-zero slot uses the SIM 2 icon, and slot 0 uses SIM 1.
                if (slotIndex != 0) {
                    call.simIconRes = R.drawable.ic_intercepted_call_from_sim2;
                } else {
                    call.simIconRes = R.drawable.ic_intercepted_call_from_sim1;
                }
                // A new CallerIdLookup runs for each row. A null result leaves this call's
                // caller-id fields unset, and the values are masked before logging.
                if (DialerDataCache.supportsCallerId && CallerIdLookup.isEnabled(this.mContext)) {
                    this.mCallerIdLookup = new CallerIdLookup();
                    if (this.mCallerIdLookup != null) {
                        this.mCallerIdResult = this.mCallerIdLookup.lookup(this.mContext, call.number);
                    }
                    CallerIdLookup.CallerIdResult callerIdResult = this.mCallerIdResult;
                    if (callerIdResult != null) {
                        call.callerIdName = callerIdResult.name;
                        call.callerIdGeo = this.mCallerIdResult.geo;
                        Log.i(TAG, "number : " + PhoneUtils.maskPhoneNumber(call.number) + " , caller id name : " + PhoneUtils.maskPhoneNumber(call.callerIdName) + " , geo : " + PhoneUtils.maskPhoneNumber(call.callerIdGeo));
                    }
                }
                logs.add(call);
            } while (pageSize <= 0 || ++count < pageSize);
        } catch (Exception e) {
            DebugLog.error(TAG, "changeInterceptLog exception");
            e.printStackTrace();
        }
        return logs;
    }
}
