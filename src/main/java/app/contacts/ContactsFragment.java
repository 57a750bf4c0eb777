/*
 * Shows the contacts list with an own-profile row, an alphabetic quick index bar or a fast
 * scroller, an empty page, multi-select actions, and a sync-status subtitle in the host activity's
 * collapsing app bar. Two loaders, one for contacts and one for the profile, feed the
 * ContactsAdapter through onLoadFinished. The list or the empty page is chosen only once both have
 * reported, using the contactsLoaded and personalLoaderFinished flags that reloadAllData and
 * reloadContacts clear. Selection runs through a SelectionController whose callbacks start and end
 * a support ActionMode, and that mode's menu deletes, shares, or sets a preferred SIM for the
 * selected contacts. A bound sync service exchanges Messenger messages with the fragment; its
 * replies reach ContactsHandler, which stores the state bundle and redraws the subtitle through
 * setAppbarLayout.
 */
package app.contacts;

import app.dialer.cache.DialerDataCache;
import app.calllog.selection.DeleteMultipleContactsFragment;
import app.calllog.selection.ItemCallback;
import app.calllog.selection.SelectionController;
import app.calllog.tips.SoftSimHelper;
import app.dialer.common.concurrent.ThreadUtils;
import app.contacts.account.AccountIconManager;
import app.contacts.account.ContactAccountIconManager;
import app.contacts.filter.AccountFilter;
import app.contacts.filter.AccountFilterManager;
import app.contacts.monitor.ContactsChangeMonitor;
import app.core.AppContextHolder;
import app.dialer.listener.CollapsingAppbarCallback;
import app.feature.FeatureFlags;
import app.dialer.core.log.DebugLog;
import app.mdm.report.MdmUtils;
import app.core.dialer.photo.ContactPhotoLoader;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;
import app.core.dialer.util.IntentLauncher;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import app.voicemail.VoicemailSyncHelper;
import app.widget.RecyclerViewUtils;
import android.widget.Toast;
import widget.indexer.CountedSectionIndexer;
import widget.indexer.IndexIndicator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dialer.contactsfragment.FastScroller;
import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.google.android.material.appbar.CollapsingAppbarLayout;
import com.google.android.material.bottomnavigation.BottomActionModeView;
import com.google.android.material.edgeeffect.SpringRelativeLayout;
import com.google.android.material.emptyview.EmptyPageView;
import com.ixlalor.contacts.widget.OPQuickIndexBar;
import com.ixlalor.dialer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnScrollChangeListener,
        EmptyPageView.a_2, ContactsChangeMonitor.ContactsChangeListener, ItemCallback, CollapsingAppbarCallback,
        DeleteMultipleContactsFragment.ContactsDeletedListener, ActionMode.Callback,
        AccountFilterManager.AccountChangeListener, View.OnClickListener {
    private static final String TAG = "ContactsFragment";
    public TextView headerView;
    public EmptyPageView emptyView;
    /**
     * Written on queryThread by the QueryHandler created in queryCarrierContacts and read on the
     * main thread in onPrepareActionMode, where true disables the share button; volatile so the
     * main thread sees the background write. Saved and restored under
     * "is_carrier_contact_selected".
     */
    public volatile boolean carrierContactSelected;
    public LinearLayoutManager layoutManager;

    public RecyclerView recyclerView;
    public ContactsAdapter contactsAdapter;
    public FastScroller fastScroller;
    public AccountFilterManager accountManager;

    public OPQuickIndexBar quickIndexBar;
    /**
     * Started in onCreate only when DialerDataCache.isSprint or isUsvMode is set; its looper backs
     * queryHandler, and onDestroy quits it under the same flags.
     */
    public HandlerThread queryThread;

    /**
     * Picks the quick index bar (true) or the fast scroller (false); onCreate and
     * onMultiWindowModeChanged recompute it from R.bool.op_quick_index_bar_enable and multi-window
     * mode.
     */
    public boolean quickIndexEnabled = true;
    /**
     * Registered for READ_CONTACTS in onStart and unregistered in onStop, so grants are only seen
     * while the fragment is started.
     */
    public final BroadcastReceiver permissionReceiver = new PermissionReceiver();

    /**
     * The contact-count text built by updateSubtitle; setAppbarLayout shows it alone when there is
     * no sync bundle or the state is -1, and as the first argument otherwise.
     */
    public String subTitle;
    /**
     * Last bundle received from the sync service through ContactsHandler; while it is null
     * setAppbarLayout shows the plain subtitle.
     */
    public Bundle syncStateBundle;

    /**
     * Set in onCreateView from the current permission; onStart compares it with the live
     * permission to reload once after a grant made while the fragment was stopped.
     */
    public boolean hasContactsPermission;
    /** Non-zero shows the own-profile row on top of the list ("extra_header" argument). */
    public int showHeader;
    /**
     * Handed to each ContactsLoader built in onCreateLoader.
     */
    public ContactsLoader.Callbacks loaderCallbacks = new ContactsLoader.Callbacks() {
    };

    /**
     * Pauses the shared account icon manager while the list moves and resumes it when the list
     * settles, and tells the selection controller whether scrolling has stopped.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Passes true only for SCROLL_STATE_IDLE; dragging and settling both pass false.
            selectionModel.onSelectionModeChanged(newState == RecyclerView.SCROLL_STATE_IDLE);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // On idle, clears the pause flag on the shared instance, then calls
                    // scheduleRefresh if contact icons were queued and onAccountsLoaded if view
                    // account ids were recorded, so work deferred during the scroll runs once.
                    final ContactAccountIconManager iconManager = (ContactAccountIconManager) AccountIconManager.getInstance(getContext());
                    iconManager.paused = false;
                    if (!iconManager.pendingContactIcons.isEmpty()) {
                        iconManager.scheduleRefresh();
                    }
                    if (!iconManager.viewAccountIds.isEmpty()) {
                        iconManager.onAccountsLoaded();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    final ContactAccountIconManager iconManager1 = (ContactAccountIconManager) AccountIconManager.getInstance(getContext());
                    // Dragging and settling set the same pause flag that the idle case clears.
                    iconManager1.paused = true;
                    break;
            }
        }
    };
    /**
     * Non-null only from startSupportActionMode in onSelectionChanged until onDestroyActionMode;
     * callers check it for null before invalidate or finish.
     */
    public ActionMode actionMode;

    /**
     * Passed to the ContactsAdapter in onCreateView.
     */
    public ContactsActionListener actionCallback = new ContactsActionHandler();

    /**
     * Handles the profile row's merge tips and CMCC entry; ProfileViewHolder reaches the fragment
     * through it.
     */
    public class ContactsActionHandler implements ContactsActionListener {
        public final ContactsFragment fragment = ContactsFragment.this;

        /**
         * Launches the merge action first, then clears the tips and sends the click and the guide
         * view count; the count is read before resetGuideViewCount, so swapping those two calls
         * would always report zero.
         */
        public void onAgreeClicked() {
            String MERGE_ACTION = "com.ixlalor.contacts.action.MERGE_CONTACT";
            Intent intent = new Intent(MERGE_ACTION);
            IntentLauncher.launch(getContext(), intent, R.string.add_contact_not_available);

            MergeContactTipsHelper guide = mergeGuide;
            guide.clearTips();
            MdmUtils.sendImmediately("phone.merge_guide", "ClickMerge", "1");
            MdmUtils.sendImmediately("phone.merge_guide", "MergeCounts", String.valueOf(guide.getGuideViewCount()));
            guide.resetGuideViewCount();
        }

        /**
         * Launches a fixed activity action through IntentLauncher, passing
         * R.string.add_contact_not_available as its message id.
         */
        public void onCmccClicked() {
            Intent intent = new Intent("oneplus.intent.action.CMCC.MAIN.ACTIVITY");
            IntentLauncher.launch(getContext(), intent, R.string.add_contact_not_available);
        }
    }

    /**
     * Reacts to a READ_CONTACTS grant: restores the no-contacts empty page content, reloads both
     * loaders and relayouts the index bar.
     */
    private class PermissionReceiver extends BroadcastReceiver {
        private PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "readContactsPermissionGrantedReceiver");
            updateEmptyViewContent(true);
            reloadAllData();
            quickIndexBar.requestLayout();
        }
    }

    /**
     * Posted to the main handler by reloadContacts; restartLoader drops the loader's previous
     * result and queries again with the current searchQuery.
     */
    public final Runnable loadContactsRunnable = () -> LoaderManager.getInstance(this).restartLoader(CONTACTS_LOADER_ID, null, ContactsFragment.this);
    /**
     * Same as loadContactsRunnable for the profile loader; reloadAllData removes any pending post
     * first, so repeated reloads in one main-loop pass restart the loader only once.
     */
    public final Runnable loadPersonalRunnable = () -> LoaderManager.getInstance(this).restartLoader(PROFILE_LOADER_ID, null, ContactsFragment.this);

    private static final int PROFILE_LOADER_ID = 1;
    /**
     * Set when the contacts loader delivers and cleared by reloadContacts; together with
     * personalLoaderFinished it gates the choice between list and empty page.
     */
    public boolean contactsLoaded;
    public boolean personalLoaderFinished;
    /**
     * The empty page is shown only when both of these are false, e.g. no contacts but an own
     * profile still shows the list.
     */
    public boolean hasPersonalContacts;
    public boolean hasContacts;
    public String searchQuery;
    /**
     * Carrier ids of the current selection, rebuilt in onItemRemoved and copied into queryHandler
     * before each query.
     */
    public Set<Long> selectedIds;
    /**
     * Read and reset to false on every onScrollChange; while true the fast scroller is attached
     * instead of clearing the index selection.
     */
    public boolean indexBarSuppressed = false;
    public QueryHandler queryHandler;
    /**
     * True between onStart and onStop; onSyncSettingChanged only reloads while it is true and
     * otherwise sets pendingContactsChanged for onStart to replay.
     */
    public boolean started = false;
    public boolean pendingContactsChanged = false;
    public BottomActionModeView actionModeView;
    public MergeContactTipsHelper mergeGuide;
    public ItemCallback selectionListener;
    /**
     * Created in onCreate before the adapter, which receives it in onCreateView; it holds the
     * selection, the cursor and datasCount.
     */
    public SelectionController selectionModel;
    /** The list cursor's columns of a contact's account ids and lookup key, read by delete and share of all. */
    public int accountIdsColumn = 6;
    public int lookupKeyColumn = 4;
    /**
     * Created and subscribed in onCreate; onLoaderReset stops it.
     */
    public ContactsChangeMonitor contactChangeMonitor;

    /**
     * Mirrors the system haptic settings into the index bar: a haptic_feedback_enabled value of 1
     * enables feedback and any other value disables it, and vibrate_on_touch_intensity is passed
     * through as the intensity index.
     */
    public ContentObserver hapticObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(Settings.System.getUriFor("haptic_feedback_enabled"))) {
                int motorPowerType = Settings.System.getInt(getActivity().getContentResolver(), "haptic_feedback_enabled", 0);
                boolean motorFeedback = motorPowerType == 1;
                quickIndexBar.setFeedBackEnabled(motorFeedback);
                Log.d("x_motor", "onChange isFeedBackEnabled = " + motorFeedback);
            } else if (uri.equals(Settings.System.getUriFor("vibrate_on_touch_intensity"))) {
                int moterFeedbackIntensity = Settings.System.getInt(getActivity().getContentResolver(), "vibrate_on_touch_intensity", 0);
                quickIndexBar.setIntensityIndex(moterFeedbackIntensity);
                Log.d("x_motor", "onChange intensityIndex = " + moterFeedbackIntensity);
            }
        }
    };

    /**
     * Receives the sync service's replies; the fragment is held weakly so a queued reply does not
     * keep a destroyed fragment alive.
     */
    public static class ContactsHandler extends Handler {
        public WeakReference<ContactsFragment> fragment;

        public ContactsHandler(ContactsFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 2 is acted on, with the message data as the sync bundle; every other code,
            // and any message after the fragment is gone, is ignored.
            switch (msg.what) {
                case 2:
                    ContactsFragment contactsFragment = this.fragment.get();
                    if (contactsFragment != null) {
                        ContactsFragment.onSyncStateRestored(contactsFragment, msg.getData());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Rebuilt on each non-empty contacts load from the cursor's address-book index extras; kept so
     * onMultiWindowModeChanged can re-add it when the bar has lost its indicators.
     */
    public IndexIndicator sectionIndex;
    protected static final int CONTACTS_LOADER_ID = 0;

    public interface ContactsActionListener {
    }

    /**
     * Created by bindSyncService; onDestroy unbinds it.
     */
    public ContactsServiceConnection serviceConnection = null;
    /**
     * Both messengers stay null until setupMessengers runs, so sendMessageToService does nothing
     * before the connection.
     */
    public Messenger serviceMessenger = null;
    public Messenger replyMessenger = null;

    /**
     * Ignores a null bundle or a finishing activity; otherwise stores the bundle and redraws the
     * subtitle only while the contacts tab is selected, leaving the stored bundle for the next
     * setAppbarLayout call.
     */
    public static void onSyncStateRestored(ContactsFragment fragment, Bundle bundle) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing() && bundle != null) {
            fragment.syncStateBundle = bundle;
            if (activity instanceof OPDialtactsActivity && ((OPDialtactsActivity) activity).isContactsTabSelected()) {
                fragment.setAppbarLayout(((OPDialtactsActivity) activity).getAppbarLayout());
            }
        }
    }

    /**
     * Bounds amount to the range low..high; note the order is (amount, high, low). For example
     * clamp(15, 10, 0) gives max(15, 0) = 15, then min(15, 10) = 10.
     */
    public final int clamp(int amount, int high, int low) {
        return Math.min(Math.max(amount, low), high);
    }

    @Override
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void setAppbarLayout(CollapsingAppbarLayout appbarLayout) {
        if (appbarLayout == null) {
            return;
        }

        Bundle syncState = this.syncStateBundle;

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Before the first service reply only the plain count text is shown and the icon view is
        // left untouched.
        if (syncState == null) {
            appbarLayout.setSubtitle(subTitle);
            return;
        }

        // A bundle without "state" yields -1 and is treated like an explicit -1.
        final int syncStateCode = syncState.getInt("state", -1);
        Log.d("ContactsFragment", "updateSyncState subTitle = " + this.subTitle + ";syncState = " + syncStateCode);

        ImageView subtitleImageView = appbarLayout.getSubtitleImageView();
        // Every code except -1 needs an icon view: one is created and passed to appbarLayout.a if
        // missing, and an animation on an existing one is stopped so the final block can restart
        // whatever image is set below.
        if (syncStateCode == -1) {
            appbarLayout.f();
        } else if (subtitleImageView == null) {
            subtitleImageView = new ImageView(context);
            appbarLayout.a(subtitleImageView);
        } else {
            Drawable subDrawable = subtitleImageView.getDrawable();
            if (subDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) subDrawable).stop();
            }
        }

        // Codes outside -1 to 7 match no case, so the subtitle text stays as it was.
        switch (syncStateCode) {
            case -1:
                appbarLayout.e();
                appbarLayout.setSubtitle(subTitle);
                break;
            case 0:
                // Code 0 adds a button that starts the permission request for result 100, which
                // onActivityResult turns into opening sync settings; if starting the request
                // throws, sync settings open directly.
                appbarLayout.a(subTitle, context.getString(R.string.contacts_sync_off_text), context.getString(R.string.contacts_sync_off_btn),

                        () -> {
                            Intent i = createPermissionIntent();
                            try {
                                startActivityForResult(i, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                                openContactsSyncSettings();
                            }
                        }
                );

                subtitleImageView.setImageResource(R.drawable.oneplus_ic_sync_off);
                break;
            case 1:
                // Code 1 formats dirty_count into the ready text when positive, e.g. 3 gives
                // contacts_sync_redy_text with 3; 0 or a missing key shows the done text. Both use
                // the same cloud icon.
                int dirtyCount = syncState.getInt("dirty_count", 0);

                if (dirtyCount > 0) {
                    String subText = context.getString(R.string.contacts_sync_redy_text, dirtyCount);
                    appbarLayout.a(this.subTitle, subText, "", null);
                } else {
                    String subText = context.getString(R.string.contacts_sync_done_text);
                    appbarLayout.a(this.subTitle, subText, "", null);
                }
                subtitleImageView.setImageResource(R.drawable.ic_cloud_done_light_84px);
                break;
            // Codes 2 and 4 share the syncing text and the cloud icon.
            case 2:
            case 4:
                String subText = context.getString(R.string.contacts_syncing_text);
                appbarLayout.a(this.subTitle, subText, "", null);
                subtitleImageView.setImageResource(R.drawable.ic_cloud_done_light_84px);
                break;
            case 3:
                // Code 3 inspects the active network; with no active network both flags are false,
                // and a Wi-Fi network that is available sets both.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                boolean isConnectedViaWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                boolean isDataConnected = (networkInfo != null) && networkInfo.isAvailable();


                // Only with no usable network does the message carry the dirty count and a button
                // to wireless settings; otherwise the general error text shows without a button.
                if (!isConnectedViaWifi && !isDataConnected) {
                    int dirtyCount1 = syncState.getInt("dirty_count", 0);

                    appbarLayout.a(this.subTitle, context.getString(R.string.contacts_sync_no_net_text, dirtyCount1), context.getString(R.string.contacts_sync_no_net_btn),

                            () -> {
                                Intent goSettings = new Intent();
                                goSettings.setAction("android.settings.WIRELESS_SETTINGS");
                                try {
                                    startActivity(goSettings);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    );
                } else {
                    appbarLayout.a(this.subTitle, context.getString(R.string.contacts_sync_error_text), "", null);
                }
                subtitleImageView.setImageResource(R.drawable.oneplus_ic_sync_error);
                break;
            // Code 5 shows the error text, code 6 the done text, and code 7 the no-permission text
            // with a button that starts the permission activity without expecting a result.
            case 5:
                appbarLayout.a(this.subTitle, context.getString(R.string.contacts_sync_error_text), "", null);
                subtitleImageView.setImageResource(R.drawable.oneplus_ic_sync_error);
                break;
            case 6:
                appbarLayout.a(this.subTitle, context.getString(R.string.contacts_sync_done_text), "", null);
                subtitleImageView.setImageResource(R.drawable.oneplus_ic_sync_done);
                break;
            case 7:
                appbarLayout.a(this.subTitle, context.getString(R.string.no_permission_for_sync),
                        context.getString(R.string.grant_permission), () -> {
                            Intent i = createPermissionIntent();
                            try {
                                startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                subtitleImageView.setImageResource(R.drawable.oneplus_ic_sync_error);
                break;
        }
        // Only an AnimationDrawable is tinted with the inactive control color and started; the
        // view is null only on the -1 path when the app bar had no icon view.
        if (subtitleImageView != null) {
            Drawable subDrawable = subtitleImageView.getDrawable();
            if (subDrawable instanceof AnimationDrawable) {
                subDrawable.setTint(context.getColor(R.color.op_control_icon_color_inactive_default));
                ((AnimationDrawable) subDrawable).start();
            }
        }
    }

    @Override
    public void onCollapse() {
        if (this.emptyView != null) {
            FragmentActivity activity = getActivity();
            if (activity != null && (activity instanceof OPDialtactsActivity)) {
                emptyView.setPadding(0, 0, 0, ((OPDialtactsActivity) activity).getBottomBarHeight());
            }
        }
    }

    @Override
    public void onExpand() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof OPDialtactsActivity) && this.recyclerView != null) {
            boolean isRecyclerViewEmpty = this.emptyView != null && this.emptyView.getVisibility() == View.VISIBLE;
            if (isRecyclerViewEmpty) {
                ((OPDialtactsActivity) activity).getAppbarLayout().a(emptyView);
            } else {
                ((OPDialtactsActivity) activity).getAppbarLayout().a((EmptyPageView) null);
            }
        }
    }

    @Override
    public void onContactsDeleted() {
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
    }

    /**
     * Each of these callbacks is looked up through ThreadUtils.findListener and may be absent, so
     * every use checks for null.
     */
    public interface ActionModeListener {
        void setActionModeActive(boolean active);
    }

    public interface ContactImageLoader {
        void loadImage(ImageView imageView, Uri uri, long contactId);
    }

    public interface ScrollStateListener {
        void setScrolling(boolean scrolling);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The selectedIds field holds the ids the next query reads; queryCarrierContacts sets it just
     * before sending each message.
     */
    public class QueryHandler extends Handler {
        public Set<Long> selectedIds;

        public QueryHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Runs the carrier check off the main thread. The handler is created lazily on queryThread's
     * looper, and each later call removes a still-queued message 100, so a burst of selection
     * changes queries only the latest ids. It is called only from onItemRemoved under the same
     * isSprint or isUsvMode flags that start queryThread in onCreate.
     */
    public final void queryCarrierContacts() {
        if (queryHandler != null) {
            queryHandler.removeMessages(100);
        } else {
            final Context appContext = getActivity().getApplicationContext();
            queryHandler = new QueryHandler(queryThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (DialerDataCache.isUsvMode) {
                        // selectedIds here resolves to the handler's inherited field, not the
                        // fragment's, so each run uses the ids copied in at send time.
                        carrierContactSelected = FeatureFlags.connectUstCarrier(appContext, selectedIds);
                    } else {
                        carrierContactSelected = FeatureFlags.connectCarrier(appContext, selectedIds);
                    }
                    // The result is written on the background thread, and the invalidate is posted
                    // to the main thread so onPrepareActionMode re-evaluates the share button
                    // there.
                    ThreadUtils.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (actionMode != null) {
                                actionMode.invalidate();
                            }
                        }
                    });
                }
            };
        }
        queryHandler.selectedIds = selectedIds;
        queryHandler.sendEmptyMessage(100);
    }

    /**
     * Request intent for contacts permission; when DialerDataCache.isGlobalSku is false it also
     * asks for the read and write call-log permissions through the other_permission extra.
     */
    public final Intent createPermissionIntent() {
        String ACTION_REQUEST_CONTACT_PERMISSION = "com.ixlalor.communication.sync.ACTION_REQUEST_CONTACT_PERMISSION";
        Intent intent = new Intent(ACTION_REQUEST_CONTACT_PERMISSION);

        if (!DialerDataCache.isGlobalSku) {
            String OTHER_PERMISSION_KEY = "other_permission";
            intent.putExtra(OTHER_PERMISSION_KEY, new String[]{"android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG"});
        }
        return intent;
    }

    /**
     * A failure to start the settings activity is only printed.
     */
    public final void openContactsSyncSettings() {
        Intent intent = new Intent("com.ixlalor.communication.sync.CONTACTS_SYNC_SETTINGS");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears contactsLoaded so a profile result arriving first does not decide the empty page from
     * stale contact state; the remove-then-post pair coalesces repeated calls into one restart.
     */
    public final void reloadContacts() {
        contactsLoaded = false;
        ThreadUtils.mainHandler().removeCallbacks(loadContactsRunnable);
        ThreadUtils.mainHandler().post(loadContactsRunnable);
    }

    /**
     * Clears both loaded flags and hides the empty page until both loaders report again; the check
     * for contacts to merge runs again with them.
     */
    public final void reloadAllData() {
        personalLoaderFinished = false;
        ThreadUtils.mainHandler().removeCallbacks(loadPersonalRunnable);
        ThreadUtils.mainHandler().post(loadPersonalRunnable);
        reloadContacts();
        showEmptyView(false);
        mergeGuide.startQuery();
    }

    /**
     * Hides the header only when no row is visible (position -1, e.g. an empty list); it never
     * shows the header.
     */
    public final void updateHeaderVisibility() {
        layoutManager.findLastVisibleItemPosition();
        if (layoutManager.findFirstVisibleItemPosition() == -1) {
            headerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged2() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof OPDialtactsActivity) && this.recyclerView != null) {
            ((OPDialtactsActivity) activity).getAppbarLayout().a(recyclerView);
        }
    }

    public final void updateIndexBar() {
        if (layoutManager != null) {
            // The index bar and fast scroller are only shown when the list does not fit on screen.
            boolean imeEnabled = false;
            int count;
            // More than 20 items always counts as overflowing; for 20 or fewer each row is
            // created, bound and measured with unspecified specs, stopping at the first overflow.
            // Example: rows of 150 px in a 600 px list reach 600 after four rows (not over) and
            // 750 after the fifth, which enables the index.
            if (contactsAdapter != null && recyclerView != null) {
                int visibleAreaHight = recyclerView.getMeasuredHeight();
                count = contactsAdapter.getItemCount();
                imeEnabled = true;
                if (count <= 20) {
                    imeEnabled = false;
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int totalHeight = 0;

                    for (int i = 0; i < count; i++) {
                        int nextItemType = contactsAdapter.getItemViewType(i);
                        RecyclerView.ViewHolder nextViewHolder = contactsAdapter.onCreateViewHolder(recyclerView, nextItemType);
                        contactsAdapter.onBindViewHolder(nextViewHolder, i);
                        View child = nextViewHolder.itemView;
                        child.measure(widthSpec, heightSpec);
                        totalHeight += child.getMeasuredHeight();
                        if (totalHeight > visibleAreaHight) {
                            imeEnabled = true;
                            break;
                        }
                    }
                }
            }

            if (imeEnabled) {
                // The fragment becomes the scroll-change listener only when the list overflows, so
                // onScrollChange runs only then.
                this.recyclerView.setOnScrollChangeListener(this);
            }
            // Exactly one of the fast scroller and the quick index bar is shown when the list
            // overflows, depending on quickIndexEnabled.
            this.fastScroller.setVisibility(imeEnabled && !quickIndexEnabled ? View.VISIBLE: View.GONE);
            this.quickIndexBar.setIndicatorVisibility(imeEnabled && quickIndexEnabled);
        }
    }


    /**
     * Rebuilds the count subtitle from selectionModel.datasCount, which onLoadFinished sets, plus
     * a label from the account filter: type 0 uses the account's label, -3 the custom view text,
     * -6 the single contact text, and any other type no label.
     */
    public final void updateSubtitle() {
        int count = selectionModel.datasCount;
        Context context = getContext();
        AccountFilter filter = accountManager.getFilter();

        String label = null;
        if (filter.filterType == 0) {
            label = VoicemailSyncHelper.getLabel(context, filter.accountName);
        } else if (filter.filterType == -3) {
            label = context.getString(R.string.oneplus_listCustomView);
        } else if (filter.filterType == -6) {
            label = context.getString(R.string.listSingleContact);
        }


        // hasLabel is true when the label is empty, so the suffix below is added only for a
        // non-empty label, e.g. count 12 with label "Work" gives the plural count text followed by
        // " (Work)".
        boolean hasLabel = TextUtils.isEmpty(label);

        String subTitle = getResources().getQuantityString(R.plurals.oneplus_contact_count, count, Integer.valueOf(count));

        if (!hasLabel) {
            subTitle += " (" + label + ")";
        }

        // Without the dialer host activity the stored subTitle is left unchanged.
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof OPDialtactsActivity)) {
            return;
        }

        this.subTitle = subTitle;
        Log.d(TAG, "updateSubTitle subTitle = " + subTitle);
        OPDialtactsActivity dialtactsActivity = (OPDialtactsActivity) activity;
        if (dialtactsActivity.isContactsTabSelected()) {
            setAppbarLayout(dialtactsActivity.getAppbarLayout());
        }
    }

    @Override
    public void onSelectionChanged(int selectionState) {
        switch (selectionState) {
            case 0:
                ActionModeListener listener = ThreadUtils.findListener(this, ActionModeListener.class);
                if (listener != null) {
                    listener.setActionModeActive(true);
                }

                if (getActivity() != null && getActivity() instanceof AppCompatActivity) {
                    // The bottom action bar is looked up once in the host activity and cached for
                    // later modes.
                    if (actionModeView == null) {
                        actionModeView = getActivity().findViewById(R.id.bottom_actionmode);
                    }
                    actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
                }
                break;
            case 1:
                if (actionMode != null) {
                    actionMode.finish();
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemRemoved(int removedCount) {
        if (actionMode != null) {
            if (removedCount > 0 && DialerDataCache.isSprint) {
                selectedIds = FeatureFlags.toCarrierIds(selectionModel.getIdNameMap(0, 6).keySet());
                queryCarrierContacts();
            } else if (removedCount > 0 && DialerDataCache.isUsvMode) {
                selectedIds = FeatureFlags.toUsvIds(selectionModel.getIdNameMap(0, 6).keySet());
                queryCarrierContacts();
            } else {
                actionMode.invalidate();
            }
        }
    }

    /**
     * Sends a bare message code to the sync service with replyMessenger attached so the service
     * can answer on ContactsHandler; before connection it does nothing and a RemoteException is
     * only printed.
     */
    public final void sendMessageToService(int what) {
        if (serviceMessenger != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the empty page, sets its illustration when shown, and reports the state to
     * OPDialtactsActivity.updateEmptyState with the fixed value 2.
     */
    public final void showEmptyView(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            emptyView.setImage(R.drawable.oneplus_empty_contacts_illustration);
        }
        OPDialtactsActivity.updateEmptyState(getActivity(), isEmpty, 2);
    }

    /**
     * The flag is true when the contacts permission is held (onCreateView passes
     * hasContactPermission): it sets the no-contacts text and hands the add-account and import
     * labels to emptyView.a at indexes 1 and 2. False sets the permission text with the turn-on
     * label at index 0 and shows the page at once; b dispatches on these label ids.
     */
    public final void updateEmptyViewContent(boolean isDialpadEmpty) {
        if (isDialpadEmpty) {
            emptyView.setDescription(R.string.listFoundAllContactsZero);
            emptyView.a(0, 0);
            emptyView.a(R.string.contacts_unavailable_add_account, 1);
            emptyView.a(R.string.contacts_unavailable_import_contacts, 2);
        } else {
            emptyView.setDescription(R.string.permission_no_contacts);
            emptyView.a(R.string.permission_single_turn_on, 0);
            emptyView.a(0, 1);
            emptyView.a(0, 2);
            showEmptyView(true);
        }
    }

    /**
     * The list and the empty page are shown alternately; an empty result also hides the header and
     * the index indicators.
     */
    public void updateListVisibility(boolean isEmpty) {
        showEmptyView(isEmpty);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            updateHeaderVisibility();
            quickIndexBar.setIndicatorVisibility(false);
        }
    }

    @Override
    public void refreshIfPermitted() {
        if (getActivity() != null && isAdded() && PermissionUtils.hasContactPermission(getContext())) {
            reloadAllData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a result code of Activity.RESULT_OK for request 100, started from the sync-off
        // button, opens sync settings.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            final Intent settingsIntent = new Intent("com.ixlalor.communication.sync.CONTACTS_SYNC_SETTINGS");
            try {
                startActivity(settingsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemCallback) {
            selectionListener = (ItemCallback) context;
            return;
        }
        throw new ClassCastException("Error: Your context must implements ISelectionModeListener!");
    }

    @Override
    public void onClick(View view) {
        // Opens the account filter activity for request 1; if no activity matches, a short toast
        // is shown instead.
        if (view.getId() == R.id.account_filter_header_container) {
            FragmentActivity parentActivity = getActivity();
            if (parentActivity != null) {
                final Intent intent = new Intent();
                intent.setClassName("com.ixlalor.contacts", "com.android.contacts.common.list.AccountFilterActivity");
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(parentActivity, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.w(TAG, "getActivity() returned null. Ignored");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactChangeMonitor = new ContactsChangeMonitor(getContext());
        contactChangeMonitor.addListener(this);

        showHeader = getArguments().getInt("extra_header");
        boolean useQuickIndex = false;
        if (savedInstanceState == null) {
            // Runs only on a fresh creation, reporting hidden as false to the VisibilityListener.
            onHiddenChanged(false);
        }
        boolean enabledByResource = getResources().getBoolean(R.bool.op_quick_index_bar_enable);
        if (enabledByResource && getActivity() != null) {
            if (!getActivity().isInMultiWindowMode()) {
                useQuickIndex = true;
            }
        }
        quickIndexEnabled = useQuickIndex;
        this.selectionModel = new SelectionController();
        this.selectionModel.addListener(this.selectionListener);
        this.selectionModel.addListener(this);
        this.accountManager = AccountFilterManager.getInstance(getContext());
        if (this.accountManager.listeners == null) {
            this.accountManager.listeners = new ArrayList<>();
        }
        this.accountManager.listeners.add(this);
        String QUERY_CARRIER_CONTACT_TYPE = "QUERY_CARRIER_CONTACT";
        if (DialerDataCache.isSprint || DialerDataCache.isUsvMode) {
            this.queryThread = new HandlerThread(QUERY_CARRIER_CONTACT_TYPE);
            this.queryThread.start();
            if (savedInstanceState != null) {
                this.carrierContactSelected = savedInstanceState.getBoolean("is_carrier_contact_selected");
            }
        }

        this.mergeGuide = new MergeContactTipsHelper(getContext());
        this.mergeGuide.listener = new MergeTipsListener(this);
        this.mergeGuide.restoreState(savedInstanceState);
        bindSyncService(getActivity());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        StringUtils2.logWithValue("onCreateLoader id ", id, TAG);
        switch (id) {
            case CONTACTS_LOADER_ID:
                ContactsLoader contactsLoader = new ContactsLoader(getContext(), accountManager);
                contactsLoader.selection = contactsLoader.buildSelection(searchQuery);
                contactsLoader.callbacks = loaderCallbacks;
                return contactsLoader;
            case PROFILE_LOADER_ID:
                return new ProfileCursorLoader(getContext());
            default:
                throw new IllegalStateException("Invalid loader id: " + id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_fragment_contacts, container, false);

        this.quickIndexBar = view.findViewById(R.id.oneplus_index_bar);
        if (quickIndexEnabled) {
            this.quickIndexBar.setOnIndicatorSelectListener(new QuickIndexListener(this));
        }

        this.fastScroller = view.findViewById(R.id.fast_scroller);
        this.headerView = view.findViewById(R.id.header);
        SpringRelativeLayout springRecyclerView = view.findViewById(R.id.spring_layout);
        springRecyclerView.a((int) R.id.recycler_view);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.recyclerView.setEdgeEffectFactory(springRecyclerView.b());
        // Records the scroll state so springRecyclerView.e is called only while the user drags and
        // the list actually moved vertically.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && dy != 0) {
                    springRecyclerView.e();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // When scrolling stops, the host dialer activity is notified with this fragment.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && getActivity() instanceof OPDialtactsActivity) {
                    ((OPDialtactsActivity) getActivity()).onListScrollIdle(ContactsFragment.this);
                }
            }
        });

        this.contactsAdapter = new ContactsAdapter(getContext(), showHeader, this.selectionModel, (ContactImageLoader) ThreadUtils.findListener(this, ContactImageLoader.class), this.actionCallback);
        this.recyclerView.setAdapter(this.contactsAdapter);

        this.layoutManager = new ContactsLayoutManager(this, getContext());

        // Each layout change can change the item count or the list height, so the index bar choice
        // and the header are re-evaluated after every layout.
        this.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateIndexBar();
                updateHeaderVisibility();
            }

        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        this.emptyView = (EmptyPageView) view.findViewById(R.id.empty_list_view);
        this.emptyView.setId(R.id.contacts_empty_view);
        this.emptyView.setActionClickedListener(this);
        showEmptyView(false);
        onCollapse();
        boolean isDialpadEmpty = PermissionUtils.hasContactPermission(getContext());
        updateEmptyViewContent(isDialpadEmpty);
        if (isDialpadEmpty) {
            this.hasContactsPermission = true;
            reloadAllData();
        } else {
            this.hasContactsPermission = false;
            this.recyclerView.setVisibility(View.GONE);
        }
        onScrollStateChanged2();
        return view;
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (DialerDataCache.isSystemUser) {
            try {
                activity.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<ItemCallback> selectionListeners = selectionModel.listeners;
        if (selectionListeners != null && selectionListeners.contains(selectionListener)) {
            selectionModel.listeners.remove(selectionListener);
        }

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }

        if (this.accountManager.listeners != null) {
            this.accountManager.listeners.remove(this);
        }
        ThreadUtils.mainHandler().removeCallbacks(loadPersonalRunnable);
        ThreadUtils.mainHandler().removeCallbacks(loadContactsRunnable);
        mergeGuide.stopQuery();
        if (DialerDataCache.isSprint || DialerDataCache.isUsvMode) {
            if (this.queryHandler != null) {
                this.queryHandler.removeMessages(100);
            }
            if (this.queryThread != null) {
                this.queryThread.quit();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final ContactAccountIconManager iconManager = (ContactAccountIconManager) AccountIconManager.getInstance(getContext());
        iconManager.boundViews.clear();
        iconManager.pendingContactIcons.clear();
        iconManager.viewAccountIds.clear();
        iconManager.contactRawAccounts.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VisibilityListener listener = (VisibilityListener) ThreadUtils.findListener(this, VisibilityListener.class);
        if (listener != null) {
            listener.onVisibilityChanged(hidden);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (this.emptyView != null) {
            this.emptyView.setImage(R.drawable.oneplus_empty_contacts_illustration);
        }
        this.quickIndexEnabled = getResources().getBoolean(R.bool.op_quick_index_bar_enable) && !isInMultiWindowMode;
        this.updateIndexBar();
        if (!isInMultiWindowMode && this.quickIndexBar != null && !this.quickIndexBar.hasIndicators() && this.sectionIndex != null) {
            this.quickIndexBar.addIndicator(this.sectionIndex, true);
        }
    }

    @Override
    public void onPause() {
        if (DialerDataCache.hasLinearVibrationMotor) {
            getActivity().getContentResolver().unregisterContentObserver(hapticObserver);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length <= 0 || !PermissionUtils.isGranted(permissions, grantResults)) {
                PermissionUtils.requestPermissionsOrWarn(getContext(), permissions, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                PermissionUtils.notifyPermissionGranted(getContext(), permissions[0]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DialerDataCache.hasLinearVibrationMotor) {
            if (quickIndexBar != null) {
                int motorPowerType = Settings.System.getInt(getActivity().getContentResolver(), "haptic_feedback_enabled", 0);
                boolean motorFeedback = motorPowerType == 1;
                int moterFeedbackIntensity = Settings.System.getInt(getActivity().getContentResolver(), "vibrate_on_touch_intensity", 0);
                quickIndexBar.setFeedBackEnabled(motorFeedback);
                quickIndexBar.setIntensityIndex(moterFeedbackIntensity);
                Log.d("x_motor", "onResume isFeedBackEnabled = " + motorFeedback);
                StringUtils2.appendAndLog(new StringBuilder().append("onResume intensityIndex = "), moterFeedbackIntensity, "x_motor");
            }
            getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"), false, hapticObserver);
        }
        sendMessageToService(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectionModel.saveState(outState);
        if (DialerDataCache.isSprint || DialerDataCache.isUsvMode) {
            outState.putBoolean("is_carrier_contact_selected", carrierContactSelected);
        }

        outState.putBoolean("has_show_tips", mergeGuide.hasShownTips);
    }


    @Override
    public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
        if (quickIndexEnabled && !this.indexBarSuppressed) {
            this.quickIndexBar.clearSelection();
        } else {
            this.fastScroller.attachTo(this.recyclerView);
        }

        this.indexBarSuppressed = false;
        this.layoutManager.findLastVisibleItemPosition();
        if (this.layoutManager.findFirstVisibleItemPosition() != -1) {
            ScrollStateListener listener = (ScrollStateListener) ThreadUtils.findListener(this, ScrollStateListener.class);
            if (listener != null) {
                boolean scrolling = true;
                if (this.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING && !this.fastScroller.isDragging()) {
                    scrolling = false;
                }
                listener.setScrolling(scrolling);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
        if (this.pendingContactsChanged) {
            this.pendingContactsChanged = false;
            onSyncSettingChanged();
        }
        if (!this.hasContactsPermission && PermissionUtils.hasContactPermission(getContext())) {
            this.hasContactsPermission = true;
            reloadAllData();
        }
        PermissionUtils.registerReceiver(getActivity(), permissionReceiver, "android.permission.READ_CONTACTS");
        sendMessageToService(0);
    }

    @Override
    public void onStop() {
        PermissionUtils.unregisterReceiver(getActivity(), permissionReceiver);
        this.started = false;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.selectionModel.restoreState(savedInstanceState);
    }

    @Override
    public boolean isExpanded() {
        if (this.recyclerView == null) {
            return true;
        }
        return true ^ this.recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onSyncSettingChanged() {
        if (this.started) {
            if (PermissionUtils.hasContactPermission(getContext()) && PermissionUtils.hasPermission(getContext(), "android.permission.WRITE_CONTACTS")) {
                Log.i(TAG, "contact setting changed!");
                reloadContacts();
            } else {
                updateSubtitle();
            }
        } else {
            this.pendingContactsChanged = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.recyclerView.setAdapter(null);
        this.recyclerView.setOnScrollChangeListener(null);
        this.contactsAdapter = null;
        this.contactChangeMonitor.stopListening();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        DebugLog.trace("ContactsFragment.onLoadFinished");

        if (contactsAdapter == null) {
            Log.e(TAG, "onLoadFinished but adapter is null, return");
            return;
        }

        StringBuilder builder = new StringBuilder().append("onLoadFinished id ").append(loader.getId()).append(" count ");
        StringUtils2.appendAndLog(builder, cursor != null ? cursor.getCount() : 0, TAG);

        if (loader instanceof ContactsLoader) {
            int contactCount = cursor == null ? 0 : cursor.getCount();
            boolean hasData = (contactCount > 0);
            this.hasContacts = hasData;
            ContactsAdapter adapter = this.contactsAdapter;
            Cursor oldCursor = adapter.cursor;
            if (oldCursor != cursor) {
                adapter.cursor = cursor;
                adapter.sectionLabels = cursor == null ? null : cursor.getExtras().getStringArray("android.provider.extra.ADDRESS_BOOK_INDEX_TITLES");
                adapter.sectionSizes = cursor == null ? null : cursor.getExtras().getIntArray("android.provider.extra.ADDRESS_BOOK_INDEX_COUNTS");
                int[] sectionCounts = adapter.sectionSizes;
                // The section sizes should sum to the cursor's count, e.g. counts {3, 5, 2} for 10
                // rows; a mismatch is only logged.
                if (sectionCounts != null) {
                    adapter.sectionCount = 0;
                    for (int sectionCount : sectionCounts) {
                        adapter.sectionCount += sectionCount;
                    }
                    if (adapter.sectionCount != cursor.getCount()) {
                        DebugLog.logFormatted("ContactsAdapter", "Count sum (%d) != cursor count (%d).",
                                Integer.valueOf(adapter.sectionCount), Integer.valueOf(cursor.getCount()));
                    }
                }
                if (oldCursor != null && !oldCursor.isClosed()) {
                    oldCursor.close();
                }
                ContactPhotoLoader.getInstance(adapter.context).refresh();
                adapter.notifyDataSetChanged();
            }
            this.contactsLoaded = true;
            // The empty page is decided here only if the profile loader has already reported;
            // otherwise the profile branch decides it once it arrives.
            if (this.personalLoaderFinished) {
                updateListVisibility(!this.hasPersonalContacts && !hasData);
            }

            RecyclerViewUtils.refresh(this.recyclerView);

            if (hasData) {
                // The index indicator is rebuilt only for a non-empty result; an empty one keeps
                // the previous sectionIndex.
                String[] titles = cursor.getExtras().getStringArray("android.provider.extra.ADDRESS_BOOK_INDEX_TITLES");
                int[] counts = cursor.getExtras().getIntArray("android.provider.extra.ADDRESS_BOOK_INDEX_COUNTS");
                CountedSectionIndexer countedSectionIndexer = new CountedSectionIndexer(titles, counts);
                this.sectionIndex = new IndexIndicator(0, 1, countedSectionIndexer, null);
            }
            if (this.quickIndexEnabled) {
                this.quickIndexBar.requestRedrawIfNeeded(hasData);

                if (hasData) {
                    this.quickIndexBar.addIndicator(this.sectionIndex, true);
                }
            } else {
                this.fastScroller.setup(this.contactsAdapter, this.layoutManager);
                this.fastScroller.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }

            // The controller gets the same cursor and row count that updateSubtitle and
            // onPrepareActionMode read.
            this.selectionModel.setCursor(cursor);
            this.selectionModel.setDatasCount(contactCount);
            updateSubtitle();
        } else if (loader instanceof ProfileCursorLoader) {
            this.hasPersonalContacts = cursor != null && cursor.getCount() > 0;
            this.personalLoaderFinished = true;
            if (this.contactsLoaded) {
                updateListVisibility(!this.hasPersonalContacts && !this.hasContacts);
            }
            ContactsAdapter adapter = this.contactsAdapter;
            // profileState 0 forces the first swap even when the new cursor equals the old one,
            // e.g. both null, so the profile row is set up at least once.
            if (adapter.profileCursor != cursor || adapter.profileState == 0) {
                adapter.profileState = 1;
                Cursor oldProfileCursor = adapter.profileCursor;
                adapter.profileCursor = cursor;
                if (oldProfileCursor != null && !oldProfileCursor.isClosed()) {
                    oldProfileCursor.close();
                }
                ContactPhotoLoader.getInstance(adapter.context).refresh();
                adapter.notifyDataSetChanged();
            }

            // Stores whether an own profile exists under personal_profile_state in the dialer
            // preferences; a failure is only logged.
            boolean hasData = hasPersonalContacts;
            try {
                Context appContext = AppContextHolder.getAppContext();
                SharedPreferences pref = appContext.getSharedPreferences("com.android.dialer_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("personal_profile_state", hasData);
                editor.apply();
            } catch (Exception e) {
                DebugLog.log("MDMUtils", "caught exception : \n" + e);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.oneplus_multi_selection_menu, menu);
        if (actionModeView != null) {
            actionModeView.show();
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int selectedCount = this.selectionModel.getSelectedCount();
        int totalCount = this.selectionModel.datasCount;
        boolean isAllSelected = (selectedCount == totalCount);
        MenuItem menuAllPick = menu.findItem(R.id.menu_all_pick);
        if (menuAllPick != null) {
            menuAllPick.setChecked(isAllSelected);
            menuAllPick.setIcon(isAllSelected ? R.drawable.oneplus_ic_all_unselected : R.drawable.oneplus_ic_all_selected);

            int stringId = isAllSelected ? R.string.op_dialer_deselect_all_description : R.string.op_dialer_select_all_description;
            menuAllPick.setTitle(stringId);
            menuAllPick.setContentDescription(getResources().getString(stringId));
        }

        boolean contactsSelected = selectedCount > 0;
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        String title = contactsSelected ? activity.getString(R.string.contacts_selected_count, selectedCount) : "";
        mode.setTitle(title);

        MenuItem deleteMenuItem;
        MenuItem shareMenuItem;
        if (actionModeView != null) {
            deleteMenuItem = menu.findItem(R.id.menu_delete);
            shareMenuItem = menu.findItem(R.id.menu_share);
            deleteMenuItem.setVisible(false);
            shareMenuItem.setVisible(false);
            actionModeView.setPositiveButton(shareMenuItem.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionItemClicked(mode, shareMenuItem);
                }
            });
            actionModeView.setNegativeButton(deleteMenuItem.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionItemClicked(mode, deleteMenuItem);
                }
            });
            if (DialerDataCache.isSprint || DialerDataCache.isUsvMode) {
                actionModeView.getPositiveButton().setEnabled(contactsSelected && !carrierContactSelected);
            } else {
                actionModeView.getPositiveButton().setEnabled(contactsSelected);
            }

            // Delete is enabled for 1 to 1500 selected contacts.
            actionModeView.getNegativeButton().setEnabled(contactsSelected && selectedCount <= 1500);
        }

        MenuItem setSimToCallMenu = menu.findItem(R.id.menu_set_sim_to_call);

        // Counts ready slots that are not soft-SIM slots, only for the system user on a multi-SIM
        // device; the set-SIM item is shown only when exactly two qualify.
        int simCount = 0;
        if (DialerDataCache.isSystemUser && CarrierUtils.isMultiSimDevice()) {
            int phoneCount = CarrierUtils.getTelephonyManager().getPhoneCount();
            for (int n = 0; n < phoneCount; n++) {
                if (CarrierUtils.isSimReady(n) && !SoftSimHelper.isSoftSimSlot(n)) {
                    simCount++;
                }
            }
        }

        boolean isDualSim = simCount == 2;
        if (isDualSim) {
            setSimToCallMenu.setVisible(true);
        } else {
            setSimToCallMenu.setVisible(false);
        }

        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        // Clicks are swallowed outside selection mode.
        if (!this.selectionModel.selectionMode) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_all_pick:
                this.selectionModel.selectAll();
                this.contactsAdapter.notifyDataSetChanged();
                break;
            case R.id.menu_delete:
                DeleteMultipleContactsFragment.newInstance(getActivity(), this.selectionModel.getIdNameMap(0, accountIdsColumn), this);
                return true;
            case R.id.menu_set_sim_to_call:
                // Matches phone-number data rows whose raw contact belongs to one of the selected
                // contacts, with the string from joinSelectedIds placed inside the inner IN (...).
                StringBuilder selection = new StringBuilder();
                selection.append("mimetype = '");
                selection.append("vnd.android.cursor.item/phone_v2");
                selection.append("' AND ");
                selection.append("raw_contact_id IN");
                selection.append("(SELECT DISTINCT(_id) ");
                selection.append(" FROM ");
                selection.append("raw_contacts");
                selection.append(" WHERE ");
                selection.append(ContactsContract.RawContacts.CONTACT_ID);
                selection.append(" IN (");
                selection.append(this.selectionModel.joinSelectedIds());
                selection.append(')');
                selection.append(')');

                final String selectionString = selection.toString();

                final TelecomManager telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
                String[] simName = new String[3];
                // The first choice pairs with a null account, which updatePreferredAccount writes
                // as cleared columns; its label depends on whether a default outgoing account is
                // set.
                PhoneAccountHandle phoneAccountHandle = telecomManager.getDefaultOutgoingPhoneAccount("tel");
                if (phoneAccountHandle == null || phoneAccountHandle.getId() == null) {
                    simName[0] = getResources().getText(R.string.set_sim_to_call_aways_ask).toString();
                } else {
                    simName[0] = getResources().getText(R.string.set_sim_to_call_follow_system).toString();
                }

                int itemIndex = 1;

                final PhoneAccountHandle[] accountArray = new PhoneAccountHandle[3];
                accountArray[0] = null;

                List<PhoneAccountHandle> callAccounts = CarrierUtils.getPhoneAccounts(telecomManager, "tel");
                final SubscriptionManager subscriptionManager = SubscriptionManager.from(getContext().getApplicationContext());
                // Both slots 0 and 1 need an active subscription with a display name and a
                // matching call account, otherwise the click returns with no dialog. Labels read
                // like "SIM1(Foo)" for a slot 0 subscription named Foo.
                for (int simSlot = 0; simSlot < 2; simSlot++) {
                    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlot);
                    if (subscriptionInfo == null || subscriptionInfo.getDisplayName() == null) {
                        return true;
                    }
                    simName[itemIndex] = "SIM" + (subscriptionInfo.getSimSlotIndex() + 1);
                    simName[itemIndex] += (TextUtils.isEmpty(subscriptionInfo.getDisplayName().toString()) ? "" : ("(" + subscriptionInfo.getDisplayName().toString() + ")"));
                    for (int i = 0; i < callAccounts.size(); i++) {
                        final PhoneAccountHandle handle = callAccounts.get(i);
                        if (StringUtils2.matchesSubscription(subscriptionInfo, handle.getId().toUpperCase())) {
                            accountArray[itemIndex] = handle;
                        }
                    }
                    if (accountArray[itemIndex] == null) {
                        return true;
                    }

                    itemIndex++;
                }

                // A one-element array so the choice listener can record the picked index for the
                // OK listener; -1 means nothing picked yet.
                final int[] checkedItem = new int[1];
                checkedItem[0] = -1;

                SingleChoiceListener singleChoiceListener = new SingleChoiceListener(this, checkedItem);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.set_sim_to_call_title);
                builder.setSingleChoiceItems(simName, -1, singleChoiceListener);
                builder.setPositiveButton(android.R.string.ok, new AccountChoiceListener(this, checkedItem, accountArray, selectionString));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                return true;
            case R.id.menu_share:
                // Joins the selected contacts' lookup keys from lookupKeyColumn, URL-encodes them
                // into the multi-vCard URI, and offers it through a chooser as text/x-vcard.
                Uri uri = ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI;
                String lookupKeys = this.selectionModel.joinNames(0, lookupKeyColumn);
                Uri shareUri = Uri.withAppendedPath(uri, Uri.encode(lookupKeys));

                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/x-vcard");
                intent.putExtra("android.intent.extra.STREAM", shareUri);

                Intent sendDialog = Intent.createChooser(intent, getContext().getText(R.string.menu_share));
                IntentLauncher.launch(getContext(), sendDialog, R.string.add_contact_not_available);
                return true;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.actionMode = null;
        ActionModeListener listener = (ActionModeListener) ThreadUtils.findListener(this, ActionModeListener.class);
        if (listener != null) {
            listener.setActionModeActive(false);
        }
        if (this.selectionModel.selectionMode) {
            this.selectionModel.setSelectionMode(false);
            this.contactsAdapter.notifyDataSetChanged();
        }
        if (actionModeView != null) {
            actionModeView.hide();
        }
    }

    /**
     * Writes the chosen phone account, or nulls for no account, into every Data row matching
     * selection on a background thread using the application context. Afterwards it toasts if the
     * activity is still alive and finishes the action mode.
     */
    public void updatePreferredAccount(final PhoneAccountHandle account, final String selection) {
        final Context appContext = getActivity().getApplicationContext();
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                ContentValues values = new ContentValues();
                if (account == null) {
                    values.putNull("preferred_phone_account_component_name");
                    values.putNull("preferred_phone_account_id");
                } else {
                    values.put("preferred_phone_account_component_name", account.getComponentName().flattenToString());
                    values.put("preferred_phone_account_id", account.getId());
                }
                appContext.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, selection, null);
                return null;
            }

            @Override
            public void onPostExecute(Object object) {
                Activity activity = ContactsFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, R.string.menu_set_sim_to_call_done, Toast.LENGTH_SHORT).show();
                }
                if (ContactsFragment.this.actionMode != null) {
                    ContactsFragment.this.actionMode.finish();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Holds the fragment weakly so the binding alone does not keep it alive.
     */
    public class ContactsServiceConnection implements ServiceConnection {
        public WeakReference<ContactsFragment> fragment;

        public ContactsServiceConnection(ContactsFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onServiceConnected(ComponentName cls, IBinder service) {
            ContactsFragment contactsFragment = (ContactsFragment) this.fragment.get();
            if (contactsFragment != null) {
                contactsFragment.setupMessengers(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cls) {
            ContactsFragment contactsFragment = (ContactsFragment) this.fragment.get();
            if (contactsFragment != null) {
                // Passes the fixed value 5 as the sync state for onServiceLost.
                ContactsFragment.onServiceLost(contactsFragment, 5);
            }
        }
    }

    /**
     * The reply handler is created on the calling thread's looper, the main thread for service
     * callbacks, and the current state is requested right away.
     */
    public final void setupMessengers(IBinder service) {
        this.serviceMessenger = new Messenger(service);
        this.replyMessenger = new Messenger(new ContactsHandler(this));
        sendMessageToService(0);
    }

    /**
     * The reply messenger is cleared first, so message 1 goes out without a replyTo before the
     * service messenger is dropped; a DelayedRetryThread is started only while an activity exists.
     */
    public static void onServiceLost(ContactsFragment fragment, int syncState) {
        fragment.replyMessenger = null;

        fragment.sendMessageToService(1);
        fragment.serviceMessenger = null;

        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            new DelayedRetryThread(fragment, activity, syncState).start();
        }
    }

    /**
     * Binds only under isSystemUser and returns the bindService result; any exception returns
     * false.
     */
    public final boolean bindSyncService(Activity activity) {
        if (DialerDataCache.isSystemUser) {
            try {
                this.serviceConnection = new ContactsServiceConnection(this);
                Intent intent = new Intent("com.ixlalor.communication.sync.action.SYNC_STATE");
                intent.setPackage("com.ixlalor.communication.sync");
                return activity.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void b(int actionIndex, int actionNameResId) {
        if (actionNameResId == R.string.permission_single_turn_on) {
            String[] missingPermissions = PermissionUtils.getMissingPermissions(getContext(),
                    PermissionUtils.REQUIRED_PERMISSIONS);
            if (missingPermissions.length > 0) {
                DebugLog.log("ContactsFragment.onEmptyViewActionButtonClicked",
                        "Requesting permissions: " + Arrays.toString(missingPermissions));
                // Request code 1 is the one onRequestPermissionsResult handles.
                requestPermissions(missingPermissions, 1);
            }
        } else if (actionNameResId == R.string.all_contacts_empty_add_contact_action) {
            MdmUtils.sendImmediately("contact.blank", "operations", "1");
            IntentLauncher.launch(getContext(), Logger.createAddContactIntent(), R.string.add_contact_not_available);
        } else if (actionNameResId == R.string.contacts_unavailable_add_account) {
            MdmUtils.sendImmediately("contact.blank", "operations", "2");
            Intent intent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra("authorities", new String[]{"com.android.contacts"});
            IntentLauncher.launch(getContext(), intent, R.string.add_contact_not_available);
        } else if (actionNameResId == R.string.contacts_unavailable_import_contacts) {
            MdmUtils.sendImmediately("contact.blank", "operations", "3");
            Intent intent = new Intent();
            intent.setAction("com.ixlalor.contacts.action.IMPORT_EXPORT");
            intent.putExtra("from_contact_import", true);
            IntentLauncher.launch(getContext(), intent, R.string.add_contact_not_available);
        } else {
            throw new IllegalStateException("Invalid empty content view action label.");
        }
    }

}
