/*
 * Runs a dialer search screen that shows one list in two modes: a frequently contacted list from a
 * CursorLoader while the query is empty, and T9 search results from a background searcher once
 * there is input. setQueryText is the hub: it normalizes the typed text, passes it to the
 * searcher, and swaps the adapter and context menu when the query turns empty or non-empty.
 * Results come back through queryCallback, which fills the search adapter and calls
 * updateEmptyState to choose between the list and a single-person view. Contacts database changes
 * are batched through searchHandler and replay the pending query. updatePosition slides the whole
 * view vertically, and isAnimating holds off adapter swaps while sliding out. Row clicks, shortcut
 * rows and context menu items become call, message, add-contact or copy actions, mostly passed to
 * the host activity through SearchListener, which onAttach requires.
 */
package app.calllog.search;

import app.core.contacts.common.dial.SmartDialHelper;
import app.core.contacts.common.dialog.FrequentClearConfirm;
import app.core.dialer.animation.AnimationInterpolators;
import app.core.dialer.calllog.CallLogUriHelper;
import app.dialer.common.concurrent.ThreadUtils;
import app.core.dialer.list.callback.ScrollCallback;
import app.dialer.core.log.DebugLog;
import app.dialer.cache.DialerDataCache;
import app.countrycode.CountryCodeSuggestReceiver;
import app.core.dialer.main.filter.AccountFilterManager;
import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.photo.ContactPhotoLoader;
import app.core.dialer.photo.ScrollingPhotoLoader;
import app.core.dialer.record.CallRecord;
import app.core.dialer.record.CallRecordSource;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import compat.telephony.SubscriptionCompat;
import app.mdm.report.MdmUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.android.dialer.oneplus.oneplust9.OneplusPersonalView;
import com.google.android.material.appbar.Appbar;
import com.google.android.material.edgeeffect.SpringListView;
import com.google.android.material.edgeeffect.SpringRelativeLayout;
import com.ixlalor.dialer.R;
import com.ixlalor.superyellowpage.OPYuloreUtil;

import androidx.appcompat.app.AlertDialog;

/**
 * T9 search fragment. While the query is empty it lists the frequently contacted entries,
 * otherwise it shows the T9 matches for the query.
 */
public class ContactListFragment extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        NumberTagController.TagListener, LoaderManager.LoaderCallbacks {

    /**
     * Callbacks the host activity must implement, because onAttach casts the activity to this
     * type. isStateSaved lets slide work be skipped after the host saved its state, and
     * getSlideDistance supplies hiddenTranslation in onStart.
     */
    public interface SearchListener {
        /**
         * Called from onItemClick, the context menu and callNumber. accountHandle is null when no
         * account could be built from the row or no SIM slot was chosen.
         */
        void onCallRequested(String number, PhoneAccountHandle accountHandle, boolean videoCall);

        void onEditNumber(String number, boolean fromSearch);

        /**
         * Receives the slide direction when an animated slide ends, or at once on the non-animated
         * path of updatePosition.
         */
        void onSlideChanged(boolean hiding);

        boolean isStateSaved();

        void onContactsCount(int count);

        /**
         * queryCallback.isT9Enabled delegates here and answers false when no listener is attached.
         */
        boolean isSearchInProgress();

        void onT9Enabled();

        /** Returns the adjusted distance for fragment to slide up when open dialpad */
        int getSlideDistance();
    }

    /**
     * Bundle key for addString. onCreate also reads it into pendingQuery, so the raw typed text is
     * what gets replayed after a restore.
     */
    private static final String KEY_ADD_STRING = "addString";
    private static final String KEY_HAS_RESULTS = "hasResults";
    /**
     * The list state is written under this key in onSaveInstanceState.
     */
    private static final String KEY_LIST_STATE = "liststate";
    private static final String KEY_QUERY_STRING = "queryString";
    private static final String TAG = "OnePlusT9SearchFragment";
    /**
     * Used as the Message.what code for the replay message, not as a delay. The delay used for
     * batching is 300 ms in contactsChangeListener.
     */
    private static final int DELAY_T9_QUERY = 1000;
    /**
     * Loader id of the frequent-contacts CursorLoader, shared by ensureLoader and onDestroy.
     */
    private static final int TOKEN_CONTACTS = 1;

    /**
     * Item ids for context menu entries, handled by the switch in contextMenuClickListener.
     */
    static final int VIEW_CONTACT = 1016;
    static final int COPY_NUMBER = 1017;
    static final int SHORT_MESSAGE = 1018;
    static final int CALL = 1019;
    static final int CALL_MENU_ONE = 1020;
    static final int CALL_MENU_TWO = 1021;
    static final int OP_EDIT_BEFORE_CALL = 1023;

    public Context context;
    public SpringListView resultList;

    public ContactPhotoLoader photoManager;

    public SmartDialHelper smartDialListener;

    /**
     * Vertical offset of the hidden position. It is read from getSlideDistance in onStart, so
     * updatePosition uses 0 as the hidden offset until onStart has run.
     */
    public int hiddenTranslation;
    public boolean hasResults = false;
    /**
     * Raw text as typed. It is used for add-contact, smart-dial and call-service shortcuts.
     */
    public String addString = "";
    /**
     * Normalized form of the input that is sent to the searcher. For example, "12 34" becomes
     * "1234".
     */
    public String queryString = "";
    /**
     * Last requested raw text. It is replayed by onStart, onHiddenChanged and searchHandler.
     */
    public String pendingQuery = "";
    public boolean readCallLogGranted = false;
    public T9Searcher lookupWorker;
    public T9SearchAdapter searchAdapter;
    public SearchCallLogAdapter contactsAdapter;
    public SearchListener searchListener;
    /**
     * Direction of the last requested slide. updatePosition uses it to skip a repeated slide-up.
     */
    public boolean isSlideUp = false;
    /**
     * When set, animated slides start 120 ms late.
     */
    public boolean hasStartDelay = false;
    /**
     * True while the frequent-contacts adapter is installed. Click and context-menu handling
     * branch on it.
     */
    public boolean queryEmpty = false;
    /**
     * True only while sliding out. setQueryText does not swap adapters while it is set.
     */
    public boolean isAnimating = false;
    public OneplusPersonalView personalView;
    /**
     * Only created when the contacts permission is held in onCreate. It stays null otherwise, and
     * onDestroy checks for that.
     */
    public ContentObserver contactsObserver = null;
    public View frequentClearView;

    public NumberTagController searchHelper;

    public int slideInDuration;
    public int slideOutDuration;
    public AccountFilterManager displayModeProvider;

    public ScrollCallback scrollListener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. It handles the replay message by resetting the searcher's currentQuery
     * and then feeding pendingQuery back through setQueryText.
     */
    public Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_T9_QUERY:
                    if (lookupWorker != null) {
                        lookupWorker.currentQuery = "";
                    }
                    setQueryText(pendingQuery);
                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the previous change notification, used by contactsChangeListener to
     * batch bursts.
     */
    public long lastChangeTime = 0;

    /**
     * Batches contacts changes: a pending replay is dropped first, so at most one stays queued. A
     * change more than 300 ms after the previous one replays at once, and a closer one waits 300
     * ms. For example, changes at t=0, 100 and 250 (with the one before long past) replay at 0,
     * then schedule 400, which the third change replaces with 550.
     */
    public T9Database.ContentModule contactsChangeListener = new T9Database.ContentModule() {
        public void onChange() {
            if (searchHandler.hasMessages(DELAY_T9_QUERY)) {
                searchHandler.removeMessages(DELAY_T9_QUERY);
            }
            long current = System.currentTimeMillis();
            if (current - lastChangeTime > 300) {
                searchHandler.sendEmptyMessage(DELAY_T9_QUERY);
            } else {
                searchHandler.sendEmptyMessageDelayed(DELAY_T9_QUERY, 300);
            }
            lastChangeTime = current;
        }
    };

    /**
     * Receives searcher results. If queryString has been cleared in the meantime, the cursor is
     * closed and the adapter emptied, so a late result cannot overwrite an empty query.
     */
    public T9Search.T9Listener queryCallback = new T9Search.T9Listener() {
        @Override
        public void onSearchResult(Cursor cursor, String query, int activeCallCount) {
            if (!TextUtils.isEmpty(queryString)) {
                searchAdapter.setQuery(query, cursor == null ? 0 : cursor.getCount());
                searchAdapter.changeCursor(cursor);
            } else {
                // The query was cleared meanwhile, so this result is dropped and the list emptied
                if (cursor != null) {
                    cursor.close();
                    // Nulling the local makes updateEmptyState take its null-cursor branch, which
                    // binds pendingQuery instead of the closed cursor.
                    cursor = null;
                }
                searchAdapter.setQuery(null, 0);
                searchAdapter.changeCursor(null);
            }
            updateEmptyState(cursor);
        }

        @Override
        public boolean isT9Enabled() {
            return searchListener != null ? searchListener.isSearchInProgress() : false;
        }
    };

    public ContactListFragment() {
        PhoneStateListener mPhoneStateListener = new PhoneStateListener() {};
    }

    /**
     * Installs the context menu creator used in search mode. setQueryText calls it when it
     * switches back from the frequent list.
     */
    public final void setContextMenuListener() {
        resultList.setOnCreateContextMenuListener(new ContextMenuCreator(this));
    }

    /**
     * Does nothing unless the fragment is attached and holds the contacts permission. The first
     * call creates the frequent-contacts loader, and later calls force it to reload. It is called
     * from onStart, onHiddenChanged and contactsObserver.
     */
    public final void ensureLoader() {
        if (!isAdded()) {
            return;
        }

        if (!PermissionUtils.hasContactsPermission(context)) {
            return;
        }
        if (getLoaderManager().getLoader(TOKEN_CONTACTS) == null) {
            getLoaderManager().initLoader(TOKEN_CONTACTS, (Bundle) null, this);
        } else {
            getLoaderManager().getLoader(TOKEN_CONTACTS).forceLoad();
        }
    }

    /**
     * Stores the t9_used flag in default shared preferences and in DialerDataCache, then notifies
     * the host. onItemClick calls it only while the cached flag is still false.
     */
    public final void markT9Used() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("t9_used", true).apply();
        DialerDataCache.t9Used = true;
        searchListener.onT9Enabled();
    }

    /**
     * The clear-frequents button is visible only when the frequent list is installed and the last
     * load returned rows.
     */
    public void updateFrequentClearVisibility() {
        if (frequentClearView != null) {
            frequentClearView.setVisibility(hasResults && queryEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Central query entry point, safe to call before views exist. The fields are stored before the
     * null check, so an early call is still replayed by onStart.
     */
    public void setQueryText(String query) {
        pendingQuery = query;
        addString = query;
        queryString = PhoneNumberUtils.normalizeNumber(query);
        if (searchAdapter == null || resultList == null) {
            return;
        }
        boolean empty = TextUtils.isEmpty(queryString);
        // An empty normalized query clears results at once instead of waiting for the searcher,
        // and updateEmptyState then shows the list.
        if (empty) {
            searchAdapter.setQuery(null, 0);
            searchAdapter.changeCursor(null);
            updateEmptyState(null);
        }
        if (lookupWorker != null) {
            lookupWorker.setQuery(queryString);
        }
        // Compares the raw text, not the normalized one, with the current mode. For example, "-"
        // normalizes to "" but is not empty raw text, so search mode is installed with its results
        // cleared.
        boolean emptyChanged = TextUtils.isEmpty(pendingQuery) != queryEmpty;
        // While a slide-out runs, the swap is skipped. queryEmpty then stays unchanged, and a
        // later call still sees the difference.
        if (emptyChanged && contactsAdapter != null && resultList != null &&
                searchAdapter != null && !isAnimating) {
            boolean changed = TextUtils.isEmpty(pendingQuery);
            queryEmpty = changed;
            // Frequent mode hides the single-person view, which updateEmptyState may have shown
            // for the previous query.
            if (queryEmpty) {
                personalView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                resultList.setAdapter(contactsAdapter);
                resultList.setOnCreateContextMenuListener(
                        new FrequentContextMenuCreator(this));
            } else {
                resultList.setAdapter(searchAdapter);
                setContextMenuListener();
            }
            updateFrequentClearVisibility();
        }
    }

    /**
     * Slides the whole fragment view between 0 and hiddenTranslation. Nothing happens without a
     * view, without a listener, or after the host saved its state.
     */
    public void updatePosition(boolean animate, final boolean slideUp) {
        Log.e("dialer_ui", "updatePosition animate = " + animate + ";mOnOneplusT9SearchListener = " + this.searchListener +
                ";isSlideUp = " + this.isSlideUp + ";slideUp = " + slideUp);
        DebugLog.log("SearchFragment.updatePosition", "animate: %b", animate);
        final View view = getView();
        if(view == null){
            DebugLog.log("SearchFragment.updatePosition", "but getview is null");
            Log.e("dialer_ui", "updatePosition return view is null");
            return;
        }
        if (this.searchListener == null || this.searchListener.isStateSaved()) {
            Log.e("dialer_ui", "updatePosition return mOnOneplusT9SearchListener.isStateSaved");
            return;
        }
        // With hiddenTranslation 600, sliding up animates 600 to 0 and sliding down animates 0 to
        // 600.
        final int start = slideUp ? hiddenTranslation : 0;
        final int end = slideUp ? 0 : hiddenTranslation;
        // Stop the previous slide animation immediately
        view.animate().setListener(null);
        // The listener is cleared before cancel, because cancelling fires onAnimationEnd.
        // Otherwise the old slide's callback would report its direction and reset isAnimating for
        // the new slide.
        view.animate().cancel();
        // A repeated slide-up that is already at 0 returns early, before isSlideUp or isAnimating
        // change.
        if (slideUp && this.isSlideUp && view.getTranslationY() == end) {
            Log.e("dialer_ui", "updatePosition return view.getTranslationY()");
            return;
        }
        this.isSlideUp = slideUp;
        // Only a slide-out marks the fragment as animating, so adapter swaps are blocked just
        // while it hides.
        this.isAnimating = !this.isSlideUp;
        if (animate) {
            Interpolator midInterpolator = slideUp ? 
                AnimationInterpolators.slideInInterpolator :
                AnimationInterpolators.slideOutInterpolator;
            int mDuration = slideUp ? slideInDuration : slideOutDuration;
            view.setTranslationY((float) start);
            // The start translation is set first, so the slide always begins from the hidden or
            // shown edge, even if a cancelled slide stopped halfway.
            view.animate().translationY((float) end).setInterpolator(midInterpolator).setDuration(mDuration).setStartDelay(this.hasStartDelay ? 120 : 0).setListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                }

                // If the host saved its state meanwhile, the view is put back to the start
                // position and no direction is reported. finishAnimation runs in both cases.
                public void onAnimationEnd(Animator animation) {
                    if (ContactListFragment.this.searchListener == null || ContactListFragment.this.searchListener.isStateSaved()) {
                        view.setTranslationY((float) start);
                    } else {
                        ContactListFragment.this.searchListener.onSlideChanged(slideUp);
                    }
                    ContactListFragment.this.finishAnimation(slideUp);
                }
            });
            return;
        }
        // Non-animated path: jump to the end position, report at once and do the same reset as
        // finishAnimation.
        getView().setTranslationY((float) end);
        this.searchListener.onSlideChanged(slideUp);
        this.isAnimating = false;
        if (!slideUp) {
            this.queryEmpty = false;
        }
    }

    /**
     * Recomputes shortcut rows 3, 4 and 5 from the callable flag, isRestricted and
     * Logger.isEnabled. For example, callable, not restricted and enabled gives 3 on, 4 off and 5
     * on. The shortcut count is then recounted and the list refreshed.
     */
    public void setDuoCallable(boolean duoCallable) {
        if (searchAdapter != null) {
            Log.d(TAG, "Duo callable: " + duoCallable);
            boolean available = Logger.isEnabled(searchAdapter.appContext);
            searchAdapter.consumeShortcutChange(4, (searchAdapter.isRestricted || !duoCallable) && available);
            searchAdapter.consumeShortcutChange(3, duoCallable);
            searchAdapter.consumeShortcutChange(5, !searchAdapter.isRestricted && duoCallable && available);
            searchAdapter.shortcutCount = searchAdapter.countActiveShortcuts();
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the animating flag. After a slide-out it also resets queryEmpty, so the next
     * setQueryText with empty text sees a change and reinstalls the frequent list.
     */
    public final void finishAnimation(boolean mslideUp) {
        this.isAnimating = false;
        if (!mslideUp) {
            this.queryEmpty = false;
        }
    }

    /**
     * The host activity must implement ScrollCallback and SearchListener, or attach fails with a
     * ClassCastException. SmartDialHelper is optional, and without it shortcut 4 never dials.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.scrollListener = (ScrollCallback) activity;
            this.searchListener = (SearchListener) activity;
            if (activity instanceof SmartDialHelper) {
                this.smartDialListener = (SmartDialHelper) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnListFragmentScrolledListener");
        }
    }

    /**
     * Wires the objects in dependency order: the searcher's result listener, the tag controller as
     * listener for both adapters, then the adapters. The T9 database change listener and
     * contactsObserver registered here are removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        if (photoManager == null) {
            photoManager = ContactPhotoLoader.getInstance(context);
        }
        lookupWorker = new T9Searcher(context);
        lookupWorker.listener = queryCallback;
        searchHelper = new NumberTagController(context);
        searchHelper.listener = this;
        searchAdapter = new T9SearchAdapter(context, null);
        searchAdapter.shortcutHelper = searchHelper;
        if (savedInstanceState != null) {
            addString = savedInstanceState.getString(KEY_ADD_STRING);
            queryString = savedInstanceState.getString(KEY_QUERY_STRING);
            // The value read here is not kept in any field.
            savedInstanceState.getParcelable(KEY_LIST_STATE);
            hasResults = savedInstanceState.getBoolean(KEY_HAS_RESULTS, false);
            // pendingQuery is restored from the raw text key, so onStart replays what the user
            // typed.
            pendingQuery = savedInstanceState.getString(KEY_ADD_STRING, "");
        }
        T9Database.getInstance(getContext()).contentListeners.add(contactsChangeListener);
        contactsAdapter = new SearchCallLogAdapter(context, null);
        contactsAdapter.mPhotoLoader = photoManager;
        contactsAdapter.mDuoEntryCallback = searchHelper;
        if (PermissionUtils.hasContactsPermission(context)) {
            contactsObserver = new ContentObserver(ThreadUtils.getMainHandler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    ensureLoader();
                }
            };
            // Any change under this contacts path reloads the frequent list through ensureLoader.
            // notifyForDescendants is true, so subpaths count as well.
            getContext().getContentResolver().registerContentObserver(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "oneplus_contacted"),
                    true, contactsObserver);
        }
        displayModeProvider = AccountFilterManager.getInstance(getContext());
    }

    /**
     * Builds the frequent-contacts query for the loader, capped at 20 rows by the limit parameter.
     * The projection switches to the alternate display name when the account filter mode is 1. The
     * id argument is not checked, since only one loader exists.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "oneplus_frequent");
        uri = uri.buildUpon().appendQueryParameter(
                ContactsContract.LIMIT_PARAM_KEY, Integer.toString(20)).build();
        return new CursorLoader(getContext(), uri,
                displayModeProvider.getFilterMode() == 1 ?
                SearchCallLogAdapter.PROJECTION_DISPLAY_NAME_ALT :
                SearchCallLogAdapter.PROJECTION_DISPLAY_NAME,
                null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Inflates the layout and wires the app bar back action, the single-person view, the
     * clear-frequents button and the result list. The search adapter is installed first, so a
     * fresh view starts in search mode until setQueryText switches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = getResources();
        View fragmentView = inflater.inflate(R.layout.op_t9_search_fragment, container, false);
        Appbar search_app_bar = fragmentView.findViewById(R.id.app_bar);
        search_app_bar.setDisplayHomeAsUpEnabled(true);
        search_app_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        personalView = (OneplusPersonalView) fragmentView.findViewById(R.id.personal_view);
        personalView.setPhotoLoader(photoManager);
        frequentClearView = fragmentView.findViewById(R.id.frequest_clear);
        frequentClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirmation dialog through the fragment manager and does not clear the
                // list directly.
                FrequentClearConfirm.show(getFragmentManager());
            }
        });
        frequentClearView.setTooltipText(frequentClearView.getContentDescription());

        resultList = (SpringListView) fragmentView.findViewById(android.R.id.list);
        SpringRelativeLayout springLayout = (SpringRelativeLayout) fragmentView.findViewById(R.id.spring_layout);
        springLayout.a(android.R.id.list);
        resultList.setEdgeEffectFactory(springLayout.c());

        // Take the horizontal padding from tab_pager
        Activity activity = getActivity();
        View tabPager = activity.findViewById(R.id.tab_pager);
        if (tabPager != null) {
            resultList.setPadding(tabPager.getPaddingLeft(),
                    resultList.getPaddingTop(),
                    tabPager.getPaddingRight(),
                    0);
        }
        if (resultList != null) {
            resultList.setItemsCanFocus(true);
            resultList.setOnItemClickListener(this);
            // During a fling, photo loading is paused and the adapter draws rows in
            // numberOnlyMode. When idle, both resume and the list is redrawn. Touch scrolling
            // changes neither.
            resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollListener != null){
                        scrollListener.onScrollState(scrollState);
                    }
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        ((ScrollingPhotoLoader) photoManager).isScrolling = true;
                        searchAdapter.numberOnlyMode = true;
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        photoManager.resume();
                        if (springLayout.d()) {
                            resultList.h();
                        }
                        searchAdapter.numberOnlyMode = false;
                        searchAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            resultList.setOnCreateContextMenuListener(
                    new ContextMenuCreator(this));
            resultList.setAdapter(searchAdapter);
            searchAdapter.photoLoader = photoManager;

            // Leave room below the list for the floating action button.
            if (resultList.getPaddingBottom() <= 0) {
                ListView listView = resultList;
                int bottomPadding = res.getDimensionPixelSize(
                        R.dimen.floating_action_button_list_bottom_padding);
                listView.setPaddingRelative(listView.getPaddingStart(), listView.getPaddingTop(),
                        listView.getPaddingEnd(), listView.getPaddingBottom() + bottomPadding);

                listView.setClipToPadding(false);
            }
        }
        return fragmentView;
    }

    /**
     * Undoes what onCreate registered. Quitting the searcher's looper stops its background thread,
     * so no searches can run after this point.
     */
    @Override
    public void onDestroy() {
        T9Database.getInstance(getContext()).contentListeners.remove(contactsChangeListener);
        searchHandler.removeMessages(DELAY_T9_QUERY);
        lookupWorker.searchHandler.getLooper().quit();
        getLoaderManager().destroyLoader(TOKEN_CONTACTS);
        if (contactsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(contactsObserver);
        }
        super.onDestroy();
    }

    /**
     * Drops the search cursor with the view, so no cursor outlives the list it fed.
     */
    @Override
    public void onDestroyView() {
        searchAdapter.setQuery(null, 0);
        searchAdapter.changeCursor(null);
        super.onDestroyView();
    }

    /**
     * When shown again, the pending query is replayed and the frequent list reloaded. When hidden,
     * isRestricted is cleared, so the next callable update may offer shortcut 5 again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setQueryText(pendingQuery);
            ensureLoader();
        } else if (searchAdapter != null) {
            searchAdapter.isRestricted = false;
        }
    }

    /**
     * In frequent mode, the tapped row is dialed with its preferred account, and position 0 never
     * dials. In search mode, the position is first mapped to a shortcut kind, and anything that is
     * not a shortcut is treated as a result row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean candidate = queryEmpty;
        String number = null;
        PhoneAccountHandle accountHandle = null;
        if (candidate) {
            if (contactsAdapter == null || position == 0) {
                return;
            }
            Cursor cursor = (Cursor) contactsAdapter.getItem(position);
            number = contactsAdapter.getNumber(cursor);
            String accountId = contactsAdapter.getPreferredAccountId(cursor);
            String component = contactsAdapter.getPreferredAccountComponentName(cursor);
            // An account handle is built only when both the preferred account id and its component
            // name are present, otherwise the call goes out with a null handle.
            if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(component)) {
                accountHandle = CallLogUriHelper.getAccountHandle(accountId, component);
            }
            if (number != null && searchListener != null) {
                searchListener.onCallRequested(number, accountHandle, true);
                if (accountHandle != null) {
                    MdmUtils.sendImmediately("phone.dial", "selectsim", "1");
                }
                MdmUtils.sendDialSource(context, 6);
            }
            return;
        }
        switch (searchAdapter.shortcutIndexAt(position)) {
            // Shortcut 5 removes itself and sets isRestricted. If there is still a query, shortcut
            // 4 comes back depending on Logger.isEnabled, and the shortcut count is recomputed.
            case 5:
                searchAdapter.isRestricted = true;
                searchAdapter.consumeShortcutChange(5, false);
                boolean available = Logger.isEnabled(searchAdapter.appContext);
                if (!TextUtils.isEmpty(searchAdapter.query)) {
                    searchAdapter.consumeShortcutChange(4, available);
                    searchAdapter.shortcutCount = searchAdapter.countActiveShortcuts();
                    searchAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // The message is addressed to the normalized query, while the add-contact and dial
                // shortcuts use the raw addString.
                Intent sendSmsIntent = Logger.newSmsIntent(queryString);
                try {
                    IntentLauncher.launch(getActivity(), sendSmsIntent, R.string.add_contact_not_available);
                } catch (SecurityException e) {
                    Toast.makeText(getActivity(), R.string.activity_not_available,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1: {
                // Without WRITE_CONTACTS, request code 100 is sent and onRequestPermissionsResult
                // opens the add-contact screen after a grant.
                if (!PermissionUtils.hasPermission(getContext(), "android.permission.WRITE_CONTACTS")) {
                    requestPermissions( new String[]{"android.permission.WRITE_CONTACTS"}, 100);
                } else {
                    Intent intent = Logger.newAddContactIntent(addString);
                    IntentLauncher.launch(getActivity(), intent, R.string.add_contact_not_available);
                }
                break;
            }
            case 0: {
                if (!PermissionUtils.hasPermission(getContext(), "android.permission.WRITE_CONTACTS")) {
                    requestPermissions( new String[]{"android.permission.WRITE_CONTACTS"}, 100);
                } else {
                    Intent intent = Logger.newAddContactIntent(addString);
                    IntentLauncher.launch(getActivity(), intent, R.string.add_contact_not_available);
                }

                break;
            }
            case 3:
                MdmUtils.sendImmediately("phone.duo", "entry", "1");
                // Formats the raw input to E.164 using the cached country ISO before starting the
                // call through ThreadUtils.
                String phoneNumber = PhoneNumberUtils.formatNumberToE164(addString, DialerDataCache.countryIso);
                ThreadUtils.startDuoCall(getActivity(), phoneNumber);
                break;
            case 4:
                String smartNumber = addString;

                // Data usage exceeded: offer a voice call or a message instead.
                if (DialerDataCache.isUsvMode) {
                    int[] subscriptions = SubscriptionCompat.getSubIds(0);
                    int exceed_state = Settings.System.getInt(
                            context.getContentResolver(),
                            "key_ten_percent_low_remaining_state_sim_"
                                    + (subscriptions != null ? subscriptions[0] : -1), -1);
                    boolean isExceeded = false;
                    try {
                        isExceeded = Settings.Global.getInt(context.getContentResolver(),
                                "is_exceeded") == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The three-button dialog appears only when both values equal 1. Otherwise the
                    // smart-dial path below runs, just as it does outside this mode.
                    if (isExceeded && exceed_state == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String message = context.getString(R.string.data_exceeded_title, smartNumber);
                        builder.setMessage(message);
                        builder.setPositiveButton(context.getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(context.getString(R.string.voice_call),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PhoneNumberUtil.dial(context, smartNumber,
                                                CountryCodeSuggestReceiver.isAutoCountryCodeEnabled(),
                                                CallRecordSource.CALL_LOG);
                                        MdmUtils.sendDialSource(context, 1);
                                    }
                                });
                        builder.setNeutralButton(context.getString(R.string.message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent intent = Logger.newSmsIntent(smartNumber);
                                        try {
                                            IntentLauncher.launch(context, intent, R.string.add_contact_not_available);
                                        } catch (SecurityException e) {
                                            Toast.makeText(context, R.string.activity_not_available,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        builder.create().show();
                    } else {
                            // Dials only with a SmartDialHelper host and a number that is not
                            // prohibited. The call record carries the source, the tapped position
                            // and the length of the normalized query.
                            if (smartDialListener != null && !isProhibitedNumber(smartNumber)) {
                            CallRecord.Builder recordBuilder = CallRecord.newBuilder();
                            recordBuilder.setSource(CallRecordSource.SMART_DIAL);
                            recordBuilder.setPosition(position);
                            recordBuilder.setLength(queryString != null ? queryString.length() : 0);
                            smartDialListener.dial(smartNumber, null, true, recordBuilder.build());
                        }
                    }
                } else {
                    if (smartDialListener != null && !isProhibitedNumber(smartNumber)) {
                        CallRecord.Builder recordBuilder = CallRecord.newBuilder();
                        recordBuilder.setSource(CallRecordSource.SMART_DIAL);
                        recordBuilder.setPosition(position);
                        recordBuilder.setLength(queryString != null ? queryString.length() : 0);
                        smartDialListener.dial(smartNumber, null, true, recordBuilder.build());
                    }
                }
                break;
            // Result row: column 3 is the number to call. Only when column 22 holds 1 are columns
            // 23 and 24 turned into an account handle, and column 25 above 0 triggers markT9Used
            // once. The third callback argument is false only when column 5 holds -1.
            default:
                Object item = searchAdapter.getItem(position);
                if (item != null) {
                    number = ((Cursor) item).getString(3);
                }
                Object itemObj = searchAdapter.getItem(position);
                boolean isSIMCard = false;
                if (itemObj != null) {
                    Cursor cursor = (Cursor)itemObj;
                    int accountType = cursor.getInt(22);
                    if (accountType == 1) {
                        final String accountId = cursor.getString(23);
                        final String componentName = cursor.getString(24);
                        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(componentName)) {
                            accountHandle = CallLogUriHelper.getAccountHandle(accountId, componentName);
                        }
                        if (!DialerDataCache.t9Used && cursor.getInt(25) > 0) {
                            markT9Used();
                        }
                    }
                    isSIMCard = -1 != cursor.getInt(5);
                }
                if (number != null && searchListener != null) {
                    searchListener.onCallRequested(number, accountHandle, isSIMCard);
                    if (accountHandle != null) {
                        MdmUtils.sendImmediately("phone.dial", "selectsim", "1");
                    }
                    MdmUtils.sendDialSource(context, 6);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only request code 100, sent by add-contact shortcuts 0 and 1. After a grant it opens
     * the add-contact screen for the current raw text, otherwise it shows the missing-permission
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (100 == requestCode) {
            if (grantResults.length > 0 && PermissionUtils.allGranted(permissions,grantResults)) {
                // The contacts permission is granted now, so open the add contact screen
                Intent intent = Logger.newAddContactIntent(addString);
                IntentLauncher.launch(getActivity(), intent,
                        R.string.add_contact_not_available);
            } else {
                PermissionUtils.showMissingPermission(getContext(), permissions,
                        (dialog, which) -> Toast.makeText(getContext(),
                                R.string.missing_required_permission, Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Rechecks READ_CALL_LOG on each resume because the permission can change while paused, and
     * passes it to the searcher. It re-runs the current query only when the permission is held and
     * the query is non-empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        readCallLogGranted = PermissionUtils.hasPermission(context, "android.permission.READ_CALL_LOG");
        lookupWorker.callLogEnabled = readCallLogGranted;
        if (!readCallLogGranted || TextUtils.isEmpty(queryString)) {
            return;
        }
        lookupWorker.setQuery(queryString);
    }

    /**
     * pendingQuery is not saved separately. onCreate rebuilds it from the raw text key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_QUERY_STRING, queryString);
        outState.putString(KEY_ADD_STRING, addString);
        if (resultList != null) {
            Parcelable pState = resultList.onSaveInstanceState();
            outState.putParcelable(KEY_LIST_STATE, pState);
        }
        outState.putBoolean(KEY_HAS_RESULTS, hasResults);
    }

    /**
     * Fragment-level scroll callback. A fling pauses photos and the tag controller, and any other
     * state resumes both.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ((ScrollingPhotoLoader) photoManager).isScrolling = true;
            searchHelper.isScrolling = true;
        } else {
            photoManager.resume();
            searchHelper.isScrolling = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    /**
     * hiddenTranslation and the slide durations are set here, so slides before onStart use 0 for
     * the hidden offset. The pending query is then replayed and the frequent list loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        Resources res = getResources();
        hiddenTranslation = searchListener.getSlideDistance();
        slideInDuration = res.getInteger(R.integer.dialpad_slide_in_duration);
        slideOutDuration = res.getInteger(R.integer.dialpad_slide_out_duration);
        setQueryText(pendingQuery);
        ensureLoader();
    }

    /**
     * Sets the cursor's notification URI to the same contacts path contactsObserver watches, and
     * reports the row count to the host. A null cursor leaves hasResults and the adapter
     * unchanged.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(),
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "oneplus_contacted"));
            contactsAdapter.changeCursor(cursor);
            if(searchListener!=null){
                searchListener.onContactsCount(cursor.getCount());
            }
            hasResults = cursor.getCount() > 0;
            updateFrequentClearVisibility();
        }
    }

    /**
     * Adds a context menu item titled from a string resource, bound to the fragment's shared click
     * listener, with group NONE and order 0.
     */
    public static MenuItem addMenuItemFromResource(ContactListFragment fragment, ContextMenu menu,
            int itemId, int resId) {
        Resources resources = fragment.getActivity().getResources();
        MenuItem item = menu.add(ContextMenu.NONE, itemId, 0, resources.getString(resId));
        item.setOnMenuItemClickListener(fragment.contextMenuClickListener);
        return item;
    }

    /**
     * Same as addMenuItemFromResource but with a ready title string.
     */
    public final MenuItem addMenuItem(ContextMenu menu, int itemId, String title) {
        MenuItem item = menu.add(ContextMenu.NONE, itemId, 0, title);
        item.setOnMenuItemClickListener(contextMenuClickListener);
        return item;
    }

    /**
     * Resolves the long-pressed row into a number, a contact URI, an entry type and a flag, then
     * runs the chosen item. In frequent mode the menu position indexes the adapter directly. In
     * search mode the list header count is subtracted first.
     */
    public MenuItem.OnMenuItemClickListener contextMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (menuInfo == null) {
                return false;
            }
            Uri uri = null;
            String number = null;
            int type = -1;
            boolean isSIM = false;
            if (queryEmpty) {
                Cursor cursor = (Cursor) contactsAdapter.getItem(menuInfo.position);
                // Returns false when there is no row at that position, and the menu item does
                // nothing.
                if (cursor == null) {
                    return false;
                }
                number = contactsAdapter.getNumber(cursor);
                String lookupKey = contactsAdapter.getLookupKey(cursor);
                uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                isSIM = true;
            } else {
                Cursor cursor = (Cursor) searchAdapter.getItem(menuInfo.position - resultList.getHeaderViewsCount());
                if (cursor == null) {
                    return false;
                }
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                type = cursor.getInt(22);
                String lookupKey = cursor.getString(6);
                number = cursor.getString(3);
                String normalNumber = cursor.getString(1);
                String yuloreName = cursor.getString(2);
                isSIM = -1 != cursor.getInt(5);
                // The entry type decides how the contact is looked up
                switch (type) {
                    case 1:
                    case 2:
                        uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                lookupKey);
                        break;
                    case 3:
                        uri = Uri.parse(lookupKey);
                        break;
                    case 4:
                        uri = OPYuloreUtil.getYuloreLookupUri(
                                id, number, normalNumber, yuloreName);
                        break;
                    default:
                        break;
                }
            }
            switch (item.getItemId()) {
                case VIEW_CONTACT: {
                    if (uri != null) {
                        // A Boolean true tag on the action view opens the URI directly. Otherwise
                        // a large quick-contact card is anchored to the pressed row.
                        View actionView = item.getActionView();
                        boolean openUriDirectly = false;
                        if (actionView != null) {
                            Object tag = actionView.getTag();
                            if (tag != null && tag instanceof Boolean) {
                                openUriDirectly = (Boolean) tag;
                            }
                        }
                        if (openUriDirectly) {
                            IntentLauncher.openUri(getActivity(), uri);
                        } else {
                            ContactsContract.QuickContact.showQuickContact(getActivity(),
                                    menuInfo.targetView, uri,
                                    ContactsContract.QuickContact.MODE_LARGE, null);
                        }

                    } else if (4 == type) {
                        IntentLauncher.openUri(getActivity(), uri);
                    }
                    break;
                }
                case CALL_MENU_ONE: {
                    // Menu slots 1 and 2 become SIM indexes 0 and 1 in callNumber.
                    callNumber(number, 1, isSIM);
                    break;
                }
                case CALL_MENU_TWO: {
                    callNumber(number, 2, isSIM);
                    break;
                }
                case SHORT_MESSAGE: {
                    if (!TextUtils.isEmpty(number)) {
                        Intent sendSmsIntent = Logger.newSmsIntent(number);
                        sendSmsIntent.putExtra("Flag_For_Mms",true);
                        try {
                            IntentLauncher.launch(getActivity(), sendSmsIntent,
                                    R.string.add_contact_not_available);
                        } catch (SecurityException e) {
                            Toast.makeText(getActivity(), R.string.activity_not_available,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case CALL: {
                    callNumber(number, -1, isSIM);
                    break;
                }
                case COPY_NUMBER: {
                    if (number != null) {
                        // Dashes and spaces are stripped before copying. For example, "555-12 34"
                        // copies as "5551234", and if nothing remains, the original text is
                        // copied.
                        String clip = number.replace("-", "").replace(" ", "");
                        if (TextUtils.isEmpty(clip)) {
                            ThreadUtils.copyText(context, null, number, true);
                        } else {
                            ThreadUtils.copyText(context, null, clip, true);
                        }
                    }
                    break;
                }
                case OP_EDIT_BEFORE_CALL: {
                    // Hands the number to the host for editing, with fromSearch false.
                    searchListener.onEditNumber(number, false);
                    break;
                }
            }
            // Any item id that is not matched above still counts as handled once a row was found.
            return true;
        }

    };

    /**
     * An empty number does nothing. Slot 1 uses SIM index 0, slot 2 uses index 1, and any other
     * slot passes a null account.
     */
    public final void callNumber(String number, int slot, boolean isSIM) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        if (this.scrollListener != null) {
            PhoneAccountHandle account = null;
            if (slot == 1) {
                account = PhoneNumberUtil.getSimHandle(getContext(), 0);
            } else if (slot == 2) {
                account = PhoneNumberUtil.getSimHandle(getContext(), 1);
            }
            searchListener.onCallRequested(number, account, isSIM);
        }
    }

    /**
     * Matches the number against a regex from resources. An empty pattern prohibits nothing, and
     * String.matches requires the whole number to match. A match shows a dialog when an activity
     * is attached, and returns true either way.
     */
    public boolean isProhibitedNumber (String number) {
        // Check if the number is prohibited explicitly by a rule.
        Resources resources = getResources();
        String prohibitedNumberExps = resources.getString(
                R.string.config_prohibited_phone_number_regexp);
        if (number != null && !TextUtils.isEmpty(prohibitedNumberExps)
                && number.matches(prohibitedNumberExps)) {
            Log.d(TAG, "The phone number is prohibited explicitly by a rule.");
            if (getActivity() != null) {
                OPDialerDialpadFragment.MessageDialogFragment.newInstance(R.string.dialog_phone_call_prohibited_message)
                        .show(getFragmentManager(), "phone_prohibited_dialog");
            }
            return true;
        }
        return false;
    }

    /**
     * Picks between the list and the single-person view. A cursor with exactly 2 rows binds its
     * second row, and the view's answer decides. A null cursor shows the view whenever
     * pendingQuery is non-empty. Any other count, such as 5, keeps the list. The local hasResults
     * shadows the field, which stays unchanged.
     */
    public final void updateEmptyState(Cursor cursor) {
        boolean hasResults = false;
        if (cursor != null && cursor.getCount() == 2) {
            cursor.moveToPosition(1);
            hasResults = personalView.bindCursor(cursor, queryString);
        } else if (cursor == null) {
            hasResults = !TextUtils.isEmpty(pendingQuery);
            personalView.bindNumber(pendingQuery);
        }
        resultList.setVisibility(hasResults ? View.GONE : View.VISIBLE);
        personalView.setVisibility(!hasResults ? View.GONE : View.VISIBLE);
    }

    public boolean isPersonalViewShown (){
        return false;
    }
}
