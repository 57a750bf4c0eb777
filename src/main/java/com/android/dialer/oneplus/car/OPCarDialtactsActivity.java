/*
 * Runs a car-mode dialer screen that lists the call log and slides in a dialpad whose digits drive
 * a T9 search list that replaces the log. Call log rows arrive through CallLogQueryHandler into
 * handleCallLogCursor, then updateCallLog, which filters large cursors in the background before
 * handing them to the adapter. Dialpad text flows through onDialpadQueryChanged and
 * updateSearchQuery to T9Searcher, whose results reach searchCallback and searchAdapter. Tapping a
 * result picks a phone account and ends in callNumber, which may open an account picker. The flags
 * dialpadShown, inDialpadSearch and stateSaved, together with the two slide animations, coordinate
 * showDialpadFragment, hideDialpadFragment and removeDialpadFragment. Registrations made in
 * onResume are undone in onPause.
 */
package com.android.dialer.oneplus.car;

import app.dialer.animation.AnimationEndListener;
import app.dialer.animation.Interpolators;
import app.dialer.core.log.DebugLog;
import app.core.dialer.common.concurrent.ExecutorsBundle;
import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.core.dialer.common.concurrent.Futures;
import yellowpage.info.cache.YellowpageInfoCache;
import calllog.sim.SimAccountCache;
import app.common.dialer.calllog.controller.CallLogController;
import app.common.dialer.calllog.controller.DialerComponent;
import app.common.dialer.contacts.ContactNameResolver;
import app.calllog.search.T9Database;
import app.calllog.search.T9Search;
import app.calllog.search.T9Searcher;
import app.dialer.t9search.CarCallLogAdapter;
import app.common.dialer.custom.ui.DialpadFragment;
import app.dialer.t9search.PhoneAccountPickListener;
import app.dialer.t9search.SearchUiAnimationListener;
import app.dialer.t9search.T9SearchAdapter;
import app.core.dialer.phone.PhoneNumberUtil;
import app.core.dialer.photo.ContactPhotoLoader;
import app.core.dialer.photo.ScrollingPhotoLoader;
import app.common.dialer.query.CallLogQueryHandler;
import app.core.dialer.calllog.CallLogUriHelper;
import app.dialer.common.log.Logger;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.util.text.StringUtils2;
import app.res.drawable3.util.CarrierUtils;
import app.mdm.report.MdmUtils;
import app.voicemail.VoicemailSyncHelper;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.emptyview.EmptyPageView;
import com.google.android.material.floatingactionbutton.SwitchFloatingActionButton;
import com.ixlalor.dialer.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the query handler, dialpad and empty-view callbacks itself, so each of those
 * components calls straight back into this activity instead of going through separate listener
 * objects.
 */
public class OPCarDialtactsActivity extends AppCompatActivity implements CallLogQueryHandler.Listener, DialpadFragment.DialpadHost, DialpadFragment.DialpadQueryListener, DialpadFragment.DialpadSlideListener, DialpadFragment.DialpadStateListener, EmptyPageView.a_2 {
    public CarCallLogAdapter callLogAdapter;
    /**
     * Handed to the call log adapter in onCreate as its action listener, so taps on log rows come
     * back to this activity.
     */
    public CarCallLogAdapter.CallLogActionListener emptyListener = new CallLogListener(this);
    public CallLogController callLogController;
    public FrameLayout callLogContainer;
    public CallLogQueryHandler queryHandler;
    public EmptyPageView emptyView;
    /**
     * Whether the dialpad is meant to be visible. showDialpadFragment sets it before committing,
     * and hideDialpadFragment clears it before sliding out. hideDialpadListener, onDialpadShown,
     * onResume and the scroll listener all read it to decide what to do.
     */
    public boolean dialpadShown = false;
    public DialpadFragment dialpadFragment;
    /**
     * Started on a new thread by simStateReceiver, so the telecom and subscription lookups in
     * updateSimInfo happen off the UI thread. The adapter redraw is then posted back with
     * runOnUiThread, because the RecyclerView may only be touched on the main thread.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            OPCarDialtactsActivity.this.updateSimInfo();
            OPCarDialtactsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OPCarDialtactsActivity.this.callLogAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    public RecyclerView recyclerView;
    public SimAccountCache contactInfoCache;
    /**
     * True from onSaveInstanceState until the next onResume. While it is set, showDialpadFragment
     * and removeDialpadFragment commit no fragment transactions, because the fragment library
     * rejects commits after state is saved.
     */
    public boolean stateSaved;
    /**
     * Created in onResume only when READ_CALL_LOG is granted and otherwise left null, which is why
     * onPause checks it before unregistering.
     */
    public ContentObserver callLogObserver = null;
    public Animation slideOutAnimation;
    /**
     * Set when showDialpadFragment swaps the search list in and cleared by exitSearchUi. When the
     * dialpad is already hidden, hideDialpadFragment uses it to decide whether there is still a
     * search UI to leave.
     */
    public boolean inDialpadSearch = false;
    /**
     * Turns a tap on a T9 result into a call, first choosing which phone account to use.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
            PhoneAccountHandle phoneAccountHandle = null;
            // Positions the adapter's cursor on the tapped row before any column is read. A null
            // cursor makes the tap a no-op.
            Cursor cursor = OPCarDialtactsActivity.this.searchAdapter.getCursor();
            if (cursor != null) {
                cursor.moveToPosition(position);
            } else {
                cursor = null;
            }
            if (cursor != null) {
                // Column 3 holds the number to dial. A row with an empty number does nothing.
                final String number = cursor.getString(3);
                if (!TextUtils.isEmpty(number)) {
                    // When column 22 equals 1, the row names its own account in columns 23 and 24.
                    // That handle is then passed to callNumber, which still checks it against the
                    // call-capable accounts.
                    if (cursor.getInt(22) == 1) {
                        String rowAccountComponent = cursor.getString(23);
                        String rowAccountId = cursor.getString(24);
                        if (!TextUtils.isEmpty(rowAccountComponent) && !TextUtils.isEmpty(rowAccountId)) {
                            phoneAccountHandle = CallLogUriHelper.getPhoneAccountHandle(rowAccountComponent, rowAccountId);
                        }
                    }
                    TelecomManager telecomManager = OPCarDialtactsActivity.this.getSystemService(TelecomManager.class);
                    final List<PhoneAccountHandle> callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
                    // Minimum match length from carrier config, which is spliced into the
                    // PHONE_NUMBERS_EQUAL selection of the background query below.
                    final int configInt = CarrierUtils.getConfigInt(view.getContext(), "config_phonenumber_compare_min_match");
                    // No choice is needed when the row supplied an account, or when there are zero
                    // or one call-capable accounts. For example, with a single SIM, size() is 1
                    // and the call goes out at once.
                    if (phoneAccountHandle != null || callCapablePhoneAccounts == null || callCapablePhoneAccounts.size() <= 1) {
                        OPCarDialtactsActivity.callNumber(OPCarDialtactsActivity.this, view.getContext(), number, phoneAccountHandle);
                        OPCarDialtactsActivity.this.hideDialpadFragment(true, true);
                    } else if (telecomManager.getDefaultOutgoingPhoneAccount("tel") == null) {
                        new AsyncTask<Void, Void, PhoneAccountHandle>() {
                            // Prefers the account of the latest outgoing call to this number,
                            // otherwise the account of the latest other call.
                            @Override
                            public PhoneAccountHandle doInBackground(Void... voidArr) {
                                String[] projection = {"subscription_component_name", "subscription_id", "type"};
                                // Only configInt is concatenated into the SQL. The number itself
                                // is bound through selectionArgs.
                                String selection = "PHONE_NUMBERS_EQUAL(number, ?, 0, " + configInt + ")";
                                String[] selectionArgs = {number};
                                // The limit parameter caps the query at 20 rows, and with "date
                                // DESC" only the 20 newest matching calls are considered.
                                Uri build = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", Integer.toString(20)).build();
                                PhoneAccountHandle fallbackHandle = null;
                                Cursor cursor = null;
                                try {
                                    cursor = view.getContext().getContentResolver().query(build, projection, selection, selectionArgs, "date DESC");
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            // The newest outgoing call whose account is still
                                            // call-capable wins at once.
                                            if (cursor.getInt(2) == CallLog.Calls.OUTGOING_TYPE) {
                                                String componentName = cursor.getString(0);
                                                String accountId = cursor.getString(1);
                                                if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(accountId)) {
                                                    PhoneAccountHandle outgoingHandle = CallLogUriHelper.getPhoneAccountHandle(componentName, accountId);
                                                    for (PhoneAccountHandle candidate : callCapablePhoneAccounts) {
                                                        if (candidate.equals(outgoingHandle)) {
                                                            return candidate;
                                                        }
                                                    }
                                                }
                                            } else if (fallbackHandle == null) {
                                                String componentName = cursor.getString(0);
                                                String accountId = cursor.getString(1);
                                                if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(accountId)) {
                                                    PhoneAccountHandle callHandle = CallLogUriHelper.getPhoneAccountHandle(componentName, accountId);
                                                    for (PhoneAccountHandle candidate : callCapablePhoneAccounts) {
                                                        if (candidate.equals(callHandle)) {
                                                            fallbackHandle = candidate;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Null when no row matched a call-capable account. callNumber
                                    // then tries the default account and finally shows the picker
                                    // dialog.
                                    return fallbackHandle;
                                } finally {
                                    // Runs on every exit, including the early return of an
                                    // outgoing match, so the cursor is always closed.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }

                            @Override
                            public void onPostExecute(PhoneAccountHandle phoneAccountHandle) {
                                // Runs on the UI thread with the guessed handle, which may be
                                // null, and then hides and clears the dialpad just as the direct
                                // branches do.
                                OPCarDialtactsActivity.callNumber(OPCarDialtactsActivity.this, view.getContext(), number, phoneAccountHandle);
                                OPCarDialtactsActivity.this.hideDialpadFragment(true, true);
                            }
                        }.execute(new Void[0]);
                    } else {
                        // A default outgoing account exists, so the handle is left null and
                        // callNumber applies that default itself.
                        OPCarDialtactsActivity.callNumber(OPCarDialtactsActivity.this, view.getContext(), number, phoneAccountHandle);
                        OPCarDialtactsActivity.this.hideDialpadFragment(true, true);
                    }
                }
            }
        }
    };
    public Animation slideInAnimation;
    public T9Searcher searchHelper;
    public T9SearchAdapter searchAdapter;
    public FrameLayout searchContainer;
    /**
     * Passed unchanged to the CallLogQueryHandler built in onCreate. Nothing in this class changes
     * it.
     */
    public int callLogType = -1;
    /**
     * The dialpad text after PhoneNumberUtils.normalizeNumber. searchCallback checks it to drop
     * results that arrive after the query was cleared.
     */
    public String normalizedQuery;
    /**
     * The single account picker. callNumber dismisses a showing one before building another, and
     * onDestroy dismisses it so its window does not outlive the activity.
     */
    public AlertDialog accountDialog;
    public SwitchFloatingActionButton actionButton;
    public AnimationEndListener noOpAnimationListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };
    /**
     * Fires when slideOutAnimation ends. It hides the fragment only if dialpadShown is still
     * false, so a dialpad reopened during the slide-out is not hidden by the old animation.
     */
    public AnimationEndListener hideDialpadListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!OPCarDialtactsActivity.this.dialpadShown) {
                OPCarDialtactsActivity.this.removeDialpadFragment();
            }
        }
    };
    /**
     * Called by callLogController when its data changes. The null check covers the window in
     * onCreate where the controller already exists but callLogAdapter has not been assigned yet.
     */
    public final CallLogController.ChangeListener dataChangeListener = new CallLogController.ChangeListener() {
        @Override
        public void onDataChanged() {
            CarCallLogAdapter adapter = OPCarDialtactsActivity.this.callLogAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Photo loader shared with searchAdapter. The fling handler casts it to ScrollingPhotoLoader,
     * so that cast must hold for the instance getInstance returns.
     */
    public ContactPhotoLoader preferences;
    /**
     * Receives T9 results from searchHelper. isT9Enabled always reports false to the searcher.
     */
    public T9Search.T9Listener searchCallback = new T9Search.T9Listener() {
        @Override
        public boolean isT9Enabled() {
            return false;
        }

        @Override
        public void onSearchResult(Cursor cursor, String query, int contactsCount) {
            // Results are shown only while a query is still typed. The query text is stored on the
            // adapter before the new cursor is swapped in.
            if (!TextUtils.isEmpty(OPCarDialtactsActivity.this.normalizedQuery)) {
                T9SearchAdapter t9SearchAdapter = OPCarDialtactsActivity.this.searchAdapter;
                t9SearchAdapter.query = query;
                t9SearchAdapter.notifyDataSetChanged();
                OPCarDialtactsActivity.this.searchAdapter.changeCursor(cursor);
                return;
            }
            // The query has been cleared since the search started. This cursor is never handed to
            // the adapter, so it is closed here and the list is emptied instead.
            if (cursor != null) {
                cursor.close();
            }
            T9SearchAdapter searchAdapter = OPCarDialtactsActivity.this.searchAdapter;
            searchAdapter.query = null;
            searchAdapter.notifyDataSetChanged();
            OPCarDialtactsActivity.this.searchAdapter.changeCursor(null);
        }
    };
    /**
     * Raw dialpad text as last reported by the fragment. hideDialpadFragment and
     * onDialpadSlidingHide test it for emptiness to decide whether to leave search.
     */
    public String dialpadQuery;
    public ListView searchListView;
    public BroadcastReceiver simStateReceiver;

    public OPCarDialtactsActivity() {
        // Registered while the screen is resumed: SIM changes refresh the accounts, a new day the dates.
        this.simStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                    // A fresh thread is started for each SIM broadcast, which runs
                    // refreshRunnable.
                    new Thread(OPCarDialtactsActivity.this.refreshRunnable).start();
                } else if ("android.intent.action.DATE_CHANGED".equals(action) && OPCarDialtactsActivity.this.callLogAdapter != null) {
                    OPCarDialtactsActivity.this.callLogAdapter.onResumeUpdate();
                    OPCarDialtactsActivity.this.callLogAdapter.notifyDataSetChanged();
                }
            }
        };
        new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                OPCarDialtactsActivity.this.actionButton.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Switches from the search list back to the call log. The running fades and their listeners
     * are cleared first, so an end callback from an earlier show or hide cannot fire after this
     * switch.
     */
    public final void exitSearchUi(boolean animate) {
        this.callLogContainer.animate().cancel();
        this.searchContainer.animate().cancel();
        this.callLogContainer.animate().setListener(null);
        this.searchContainer.animate().setListener(null);
        this.callLogContainer.setVisibility(View.VISIBLE);
        if (animate) {
            // The fade lasts two thirds of the dialpad slide-in duration, using integer division.
            // For example, 250 ms gives 500 / 3 = 166 ms.
            int integer = (getResources().getInteger(R.integer.dialpad_slide_in_duration) * 2) / 3;
            // The search container becomes GONE only once its fade-out has finished. If another
            // switch starts first, that switch clears this listener.
            this.searchContainer.animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    OPCarDialtactsActivity.this.searchContainer.setVisibility(View.GONE);
                    Log.e("car_dialer_ui", "exitSearchUi onAnimationEnd");
                }
            });
            this.searchContainer.animate().alpha(0.0f).setDuration((long) integer).start();
            // The call log starts fully transparent and fades in over the same duration, so the
            // two containers cross-fade.
            this.callLogContainer.setAlpha(0.0f);
            this.callLogContainer.animate().alpha(1.0f).setDuration((long) integer).start();
        } else {
            this.callLogContainer.setAlpha(1.0f);
            this.searchContainer.setVisibility(View.GONE);
            Log.e("car_dialer_ui", "exitSearchUi no animate");
        }
        // Cleared immediately, even while the fade is still running.
        this.inDialpadSearch = false;
    }

    /**
     * Static, with the activity passed in explicitly. Checks run in a fixed order: permission,
     * then an active call (toast only), then an emergency number (dialed with no account), then
     * account selection. Account selection uses the only account if there is just one, then the
     * given handle if it is still call-capable, then the default account, and otherwise a picker
     * dialog.
     */
    public static void callNumber(OPCarDialtactsActivity oPCarDialtactsActivity, Context context, String number, PhoneAccountHandle phoneAccountHandle) {
        // Without CALL_PHONE the method does nothing and shows no message.
        if (oPCarDialtactsActivity.checkSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            if (CallLogUriHelper.isPhoneInUse(oPCarDialtactsActivity)) {
                Log.d("CarDial", "callNumber isPhoneInUse");
                Toast.makeText(oPCarDialtactsActivity, R.string.generic_conference_call_name, Toast.LENGTH_SHORT).show();
            } else if (PhoneNumberUtils.isEmergencyNumber(number)) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
                // NEW_TASK is needed because the given context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pins the intent to the first resolving activity before it is started.
                oPCarDialtactsActivity.resolveComponent(context, intent);
                context.startActivity(intent);
            } else {
                MdmUtils.sendImmediately("phone.page", "phone.call", "makecalling");
                Intent intent2 = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
                TelecomManager telecomManager = oPCarDialtactsActivity.getSystemService(TelecomManager.class);
                final List<PhoneAccountHandle> callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
                // A null, empty or single-account list needs no account extra, and the call is
                // placed at once.
                if (callCapablePhoneAccounts == null || callCapablePhoneAccounts.size() <= 1) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    oPCarDialtactsActivity.resolveComponent(context, intent2);
                    context.startActivity(intent2);
                    return;
                }
                // The given handle is used only if it is still in the call-capable list. If it is
                // not, for example the handle of a SIM that was removed, the loop ends and the
                // default account is tried next.
                if (phoneAccountHandle != null) {
                    Iterator<PhoneAccountHandle> it = callCapablePhoneAccounts.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (phoneAccountHandle.equals(it.next())) {
                                intent2.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                oPCarDialtactsActivity.resolveComponent(context, intent2);
                                context.startActivity(intent2);
                                return;
                            }
                        } else {
                            break;
                        }
                    }
                }
                final PhoneAccountHandle defaultOutgoingPhoneAccount = telecomManager.getDefaultOutgoingPhoneAccount("tel");
                if (defaultOutgoingPhoneAccount != null) {
                    intent2.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", defaultOutgoingPhoneAccount);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    oPCarDialtactsActivity.resolveComponent(context, intent2);
                    context.startActivity(intent2);
                    return;
                }
                // At most one picker is shown at a time: an open one is closed before the new one
                // is built.
                Dialog dialog2 = oPCarDialtactsActivity.accountDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    oPCarDialtactsActivity.accountDialog.dismiss();
                }
                // The pick listener and the adapter receive the same account list, so the position
                // of a tapped row indexes that list, and the prepared intent travels with the
                // listener.
                PhoneAccountPickListener phoneAccountPickListener = new PhoneAccountPickListener(oPCarDialtactsActivity, callCapablePhoneAccounts, intent2, context);
                PhoneAccountAdapter phoneAccountAdapter = new PhoneAccountAdapter(oPCarDialtactsActivity, R.layout.select_account_list_item, callCapablePhoneAccounts);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(oPCarDialtactsActivity);
                alertDialogBuilder.setTitle(R.string.select_account_dialog_title);
                alertDialogBuilder.setAdapter(phoneAccountAdapter, phoneAccountPickListener);
                oPCarDialtactsActivity.accountDialog = alertDialogBuilder.create();
                oPCarDialtactsActivity.accountDialog.show();
            }
        }
    }

    /**
     * animate slides the dialpad out. clearDialpad also clears the dialpad and, when the dialpad is
     * already hidden, leaves the search UI.
     */
    public final void hideDialpadFragment(boolean animate, boolean clearDialpad) {
        Log.e("car_dialer_ui", "hideDialpadFragment animate = " + animate + ";dialpadQuery = " + Logger.sanitize(this.dialpadQuery) + ";clearDialpad = " + clearDialpad);
        DebugLog.trace("DialtactsActivity.hideDialpadFragment");
        DialpadFragment dialpadFragment2 = this.dialpadFragment;
        // Without a created fragment view there is nothing to hide.
        if (dialpadFragment2 == null || dialpadFragment2.getView() == null) {
            Log.e("car_dialer_ui", "hideDialpadFragment return OPDialerDialpadFragment = " + this.dialpadFragment);
        } else if (this.dialpadFragment.isHidden()) {
            if (clearDialpad && this.inDialpadSearch) {
                exitSearchUi(animate);
            }
            Log.e("car_dialer_ui", "hideDialpadFragment return OPDialerDialpadFragment isHidden inDialpadSearch = " + this.inDialpadSearch);
        } else {
            // A slide-in still running is cancelled so it does not compete with the slide-out.
            if (this.slideInAnimation.hasStarted() && !this.slideInAnimation.hasEnded()) {
                this.slideInAnimation.cancel();
            }
            if (clearDialpad) {
                // prepareHide runs while the dialpad view is marked not important for
                // accessibility, and the default setting is restored afterwards.
                this.dialpadFragment.dialpadView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                this.dialpadFragment.prepareHide();
                this.dialpadFragment.dialpadView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            // The fragment is visible but already marked hidden, for example while a slide-out is
            // running. Clearing may still happen above, but no second hide is started.
            if (!this.dialpadShown) {
                Log.e("car_dialer_ui", "hideDialpadFragment return isDialpadShown = " + this.dialpadShown);
                return;
            }
            // Cleared before the slide-out starts, so hideDialpadListener hides the fragment when
            // the animation ends.
            this.dialpadShown = false;
            this.dialpadFragment.animate = animate;
            if (animate) {
                this.dialpadFragment.getView().startAnimation(this.slideOutAnimation);
            } else {
                removeDialpadFragment();
            }
            // With a query still typed, the results stay on screen after the dialpad hides. This
            // matches the scroll listener, which hides the dialpad without clearing.
            if (TextUtils.isEmpty(this.dialpadQuery)) {
                Log.e("car_dialer_ui", "exitSearchUi from hideDialpadFragment");
                exitSearchUi(animate);
            }
        }
    }

    /**
     * Hides the fragment instead of removing it, so showDialpadFragment can show the same instance
     * again. Any running slide-out is cancelled first.
     */
    public final void removeDialpadFragment() {
        if (this.slideOutAnimation.hasStarted() && !this.slideOutAnimation.hasEnded()) {
            this.slideOutAnimation.cancel();
        }
        // Nothing is committed after state is saved, when the fragment is already hidden, or when
        // the activity is destroyed.
        if (!this.stateSaved) {
            DialpadFragment dialpadFragment2 = this.dialpadFragment;
            if (dialpadFragment2 != null && !dialpadFragment2.isHidden() && !isDestroyed()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(this.dialpadFragment);
                transaction.commit();
            }
        }
    }

    /**
     * Creates the dialpad fragment on first use under the tag "dialpad" and shows it again
     * afterwards. It also swaps the call log for the search list.
     */
    public final void showDialpadFragment(boolean animate) {
        Log.e("car_dialer_ui", "showDialpadFragment animate = " + animate + ";isDialpadShown = " + this.dialpadShown + ";stateSaved = " + this.stateSaved);
        DebugLog.logf("DialtactActivity.showDialpadFragment", "animate: %b", Boolean.valueOf(animate));
        // Does nothing when the dialpad is already shown or state has been saved. In both cases
        // the flags stay unchanged.
        if (this.dialpadShown) {
            DebugLog.log("DialtactsActivity.showDialpadFragment", "dialpad already shown");
        } else if (this.stateSaved) {
            DebugLog.log("DialtactsActivity.showDialpadFragment", "state already saved");
        } else {
            if (this.slideOutAnimation.hasStarted() && !this.slideOutAnimation.hasEnded()) {
                this.slideOutAnimation.cancel();
            }
            // Set before the commit, because onDialpadShown runs the slide-in only while this flag
            // is true.
            this.dialpadShown = true;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DialpadFragment dialpadFragment2 = this.dialpadFragment;
            if (dialpadFragment2 == null) {
                // First use adds a new fragment to dialtacts_container. onAttachFragment also
                // stores it in dialpadFragment.
                this.dialpadFragment = new DialpadFragment();
                transaction.add(R.id.dialtacts_container, this.dialpadFragment, "dialpad");
            } else {
                transaction.show(dialpadFragment2);
            }
            // Stored on the fragment so that onDialpadShown later knows whether to play
            // slideInAnimation or snap the view into place.
            this.dialpadFragment.animate = animate;
            transaction.commit();
            Log.e("car_dialer_ui", "maybeEnterSearchUi from showDialpadFragment");
            this.inDialpadSearch = true;
            this.callLogContainer.animate().cancel();
            this.searchContainer.animate().cancel();
            this.callLogContainer.animate().setListener(null);
            this.searchContainer.animate().setListener(null);
            if (animate) {
                int integer = (getResources().getInteger(R.integer.dialpad_slide_in_duration) * 2) / 3;
                // The call log fade carries the SearchUiAnimationListener, while the search
                // container fades to full opacity over the same duration.
                this.callLogContainer.animate().setListener(new SearchUiAnimationListener(this));
                this.callLogContainer.animate().alpha(0.0f).setDuration((long) integer).start();
                this.searchContainer.animate().alpha(1.0f).setDuration((long) integer).start();
            } else {
                // Without animation, the containers swap visibility instantly.
                this.searchContainer.setAlpha(1.0f);
                this.searchContainer.setVisibility(View.VISIBLE);
                this.callLogContainer.setVisibility(View.GONE);
                Log.e("car_dialer_ui", "maybeEnterSearchUi no animate");
            }
        }
    }

    /**
     * Rows of the account picker dialog. Active subscriptions are read once, when the adapter is
     * built.
     */
    public static class PhoneAccountAdapter extends ArrayAdapter<PhoneAccountHandle> {
        public int layoutResId;
        public List<SubscriptionInfo> subscriptions;

        public static final class ViewHolder {
            public TextView labelView;
            public TextView hintView;
            public ImageView iconView;

            public ViewHolder() {
            }
        }

        public PhoneAccountAdapter(Context context, int layoutResId, List<PhoneAccountHandle> accounts) {
            super(context, layoutResId, accounts);
            this.layoutResId = layoutResId;
            this.subscriptions = SubscriptionManager.from(context.getApplicationContext()).getActiveSubscriptionInfoList();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
            CharSequence label = null;
            ViewHolder viewHolder;
            if (view == null) {
                // Inflated without a parent. Recycled rows reuse the ViewHolder stored in the tag.
                view = layoutInflater.inflate(this.layoutResId, null);
                viewHolder = new ViewHolder();
                viewHolder.labelView = (TextView) view.findViewById(R.id.label);
                TextView numberView = (TextView) view.findViewById(R.id.number);
                viewHolder.hintView = (TextView) view.findViewById(R.id.hint);
                viewHolder.iconView = (ImageView) view.findViewById(com.karumi.dexter.R.id.icon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            PhoneAccountHandle phoneAccountHandle = getItem(position);
            Drawable drawable = null;
            // A null subscription list skips the loop. If several subscriptions match, the last
            // one wins.
            for (int i2 = 0; this.subscriptions != null && i2 < this.subscriptions.size(); i2++) {
                SubscriptionInfo subscriptionInfo = this.subscriptions.get(i2);
                if (StringUtils2.isSameSubscription(subscriptionInfo, phoneAccountHandle.getId().toUpperCase())) {
                    label = subscriptionInfo.getDisplayName();
                    if (subscriptionInfo.getSimSlotIndex() == 0) {
                        drawable = getContext().getResources().getDrawable(R.drawable.oneplus_ic_sim_1);
                    } else if (subscriptionInfo.getSimSlotIndex() == 1) {
                        drawable = getContext().getResources().getDrawable(R.drawable.oneplus_ic_sim_2);
                    }
                }
            }
            // A subscription in another slot, or no matching subscription at all, leaves the label
            // or icon null and falls back to the PhoneAccount.
            if (label == null || drawable == null) {
                PhoneAccount phoneAccount = getContext().getSystemService(TelecomManager.class).getPhoneAccount(phoneAccountHandle);
                // When telecom knows no such account, the row is returned without its label or
                // icon being set.
                if (phoneAccount == null) {
                    return view;
                }
                if (label == null) {
                    label = phoneAccount.getLabel();
                }
                if (drawable == null) {
                    drawable = VoicemailSyncHelper.getIcon(phoneAccount, getContext());
                }
            }
            viewHolder.labelView.setText(label);
            if (drawable != null) {
                // The icon is tinted with the active control color before it is set.
                viewHolder.iconView.setColorFilter(getContext().getResources().getColor(R.color.op_control_icon_color_active_default), PorterDuff.Mode.SRC_IN);
                viewHolder.iconView.setImageDrawable(drawable);
            }
            viewHolder.hintView.setVisibility(View.GONE);
            return view;
        }
    }

    /** Hands the taps on call log rows to this screen, which places the call. */
    public static class CallLogListener implements CarCallLogAdapter.CallLogActionListener {
        public final OPCarDialtactsActivity activity;

        public CallLogListener(OPCarDialtactsActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Any change under CallLog.CONTENT_URI, including its descendants, reruns the call log query.
     * The Handler binds callbacks to the thread that creates the observer, which is the UI thread
     * in onResume.
     */
    public class CallLogObserver extends ContentObserver {
        public CallLogObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Uses the same arguments as the query started in onResume.
            OPCarDialtactsActivity.this.queryHandler.startQuery(-1, -1L);
        }
    }

    public boolean updateCallLog(final Cursor cursor, boolean needsFiltering) {
        // Filtering runs in the background only for the first pass of a cursor with more than 2
        // rows. The filtered cursor comes back with needsFiltering false, so it is swapped in directly
        // and never filtered twice.
        if (!needsFiltering || cursor == null || cursor.getCount() <= 2) {
            // Small or already filtered cursors land here. The adapter is collapsed before the
            // swap, and onResume expands it again before querying.
            this.callLogAdapter.setExpanded(false);
            this.callLogAdapter.swapCursor(cursor);
            // A null or empty cursor shows the empty page in place of the list.
            if (cursor == null || cursor.getCount() <= 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
            }
            return true;
        }
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            public Cursor doInBackground(Void... voidArr) {
                return CallLogQueryHandler.filterCursor(cursor);
            }

            @Override
            public void onPostExecute(Cursor filtered) {
                // If the activity is finishing, the filtered cursor is closed rather than shown.
                if (!OPCarDialtactsActivity.this.isFinishing()) {
                    OPCarDialtactsActivity.this.updateCallLog(filtered, false);
                } else if (filtered != null) {
                    filtered.close();
                }
            }
        }.execute(new Void[0]);
        // Always returns true. The result arrives later through the recursive call.
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof DialpadFragment) {
            this.dialpadFragment = (DialpadFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Wires the screen together in dependency order. The controller comes before the adapter,
        // which takes it, and the query handler and search views come after.
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.op_car_dialtacts_activity);
        this.preferences = ContactPhotoLoader.getInstance(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.emptyView = (EmptyPageView) findViewById(R.id.empty_list_view);
        this.emptyView.setImage(R.drawable.oneplus_empty_call_log_illustration);
        this.emptyView.setActionClickedListener(this);
        this.emptyView.a(R.string.call_log_all_empty_action, 0);
        this.emptyView.setDescription(R.string.empty_call_log);
        String countryIso = PhoneNumberUtil.getCountryIso(this);
        this.contactInfoCache = new SimAccountCache(this);
        // The controller reads the dialer database, resolves names using the device's country ISO,
        // and reports changes to dataChangeListener.
        this.callLogController = new CallLogController(DialerComponent.get(this).database, new ContactNameResolver(this, countryIso), this.dataChangeListener);
        this.callLogAdapter = new CarCallLogAdapter(this, this.callLogController, this.contactInfoCache);
        this.callLogAdapter.callLogActionListener = this.emptyListener;
        this.recyclerView.setAdapter(this.callLogAdapter);
        this.queryHandler = new CallLogQueryHandler(this, getContentResolver(), this, this.callLogType);
        this.callLogContainer = (FrameLayout) findViewById(R.id.calllog);
        this.searchContainer = (FrameLayout) findViewById(R.id.search);
        // Both slide animations are loaded once and reused. Only the slide-out listener does work,
        // through hideDialpadListener.
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.op_dialpad_slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.op_dialpad_slide_out_bottom);
        this.slideInAnimation.setInterpolator(Interpolators.ENTER);
        this.slideOutAnimation.setInterpolator(Interpolators.EXIT);
        this.slideInAnimation.setAnimationListener(this.noOpAnimationListener);
        this.slideOutAnimation.setAnimationListener(this.hideDialpadListener);
        findViewById(R.id.dialer_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OPCarDialtactsActivity.this.showDialpadFragment(true);
            }
        });
        // The searcher delivers its results to searchCallback.
        this.searchHelper = new T9Searcher(this);
        this.searchHelper.listener = this.searchCallback;
        this.searchListView = (ListView) findViewById(android.R.id.list);
        this.searchAdapter = new T9SearchAdapter(this, null);
        this.searchListView.setItemsCanFocus(true);
        this.searchListView.setOnItemClickListener(this.itemClickListener);
        this.searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Dragging the results hides the dialpad but keeps the query.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && OPCarDialtactsActivity.this.dialpadShown) {
                    OPCarDialtactsActivity.this.hideDialpadFragment(true, false);
                }
                // During a fling the adapter shows names first. When scrolling stops, photo loading
                // resumes and the list is redrawn.
                if (scrollState == SCROLL_STATE_FLING) {
                    ((ScrollingPhotoLoader) OPCarDialtactsActivity.this.preferences).isScrolling = true;
                    OPCarDialtactsActivity.this.searchAdapter.nameFirst = true;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    OPCarDialtactsActivity.this.preferences.resume();
                    T9SearchAdapter searchAdapter = OPCarDialtactsActivity.this.searchAdapter;
                    searchAdapter.nameFirst = false;
                    searchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // photoManager is set right after the adapter is attached, pointing at the same loader
        // that the scroll handler pauses and resumes.
        this.searchListView.setAdapter(this.searchAdapter);
        this.searchAdapter.photoManager = this.preferences;
    }

    @Override
    public boolean handleCallLogCursor(Cursor cursor) {
        if (isFinishing()) {
            return false;
        }
        return updateCallLog(cursor, true);
    }

    @Override
    public void onDestroy() {
        Dialog alertDialog2 = this.accountDialog;
        if (alertDialog2 != null && alertDialog2.isShowing()) {
            this.accountDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDialpadHidden() {
    }

    @Override
    public void onDialpadQueryChanged(String query) {
        this.dialpadQuery = query;
        updateSearchQuery(query);
    }

    @Override
    public boolean onDialpadHideRequested() {
        hideDialpadFragment(true, true);
        return true;
    }

    @Override
    public void onDialpadShown() {
        if (this.slideOutAnimation.hasStarted() && !this.slideOutAnimation.hasEnded()) {
            Log.e("car_dialer_ui", "onDialpadShown return slideOut start and not end");
        } else if (this.dialpadShown) {
            DebugLog.trace("DialtactsActivity.onDialpadShown");
            DialpadFragment dialpadFragment2 = this.dialpadFragment;
            if (dialpadFragment2.animate) {
                dialpadFragment2.getView().startAnimation(this.slideInAnimation);
            } else {
                ((DialpadFragment.DialpadSlideView) dialpadFragment2.getView()).setYFraction(0.0f);
            }
        }
    }

    @Override
    public void onDialpadSlidingHide() {
        hideDialpadFragment(false, false);
        if (TextUtils.isEmpty(this.dialpadQuery)) {
            Log.e("car_dialer_ui", "exitSearchUi from DialpadSlidingHide");
            exitSearchUi(false);
        }
    }

    @Override
    public void b(int actionIndex, int actionNameResId) {
        if (actionIndex == 0 && !isFinishing()) {
            String[] missingPermissions = PermissionUtils.getMissingPermissions(this, PermissionUtils.requiredPermissions);
            if (missingPermissions.length > 0) {
                DebugLog.log("CallLogFragment.onEmptyViewActionButtonClicked", "Requesting permissions: " + Arrays.toString(missingPermissions));
                requestPermissions(missingPermissions, 1);
                return;
            }
            DebugLog.log("CallLogFragment.onEmptyViewActionButtonClicked", "showing dialpad");
            showDialpadFragment(true);
        }
    }

    @Override
    public void onPause() {
        if (this.callLogObserver != null) {
            getContentResolver().unregisterContentObserver(this.callLogObserver);
        }
        unregisterReceiver(this.simStateReceiver);
        CarCallLogAdapter carCallLogAdapter = this.callLogAdapter;
        carCallLogAdapter.dataSource.pause();
        carCallLogAdapter.nameResolver.destroy();
        carCallLogAdapter.nameResolver.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length >= 1) {
            int i2 = grantResults[0];
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.stateSaved = false;
        IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.DATE_CHANGED");
        registerReceiver(this.simStateReceiver, filter);
        // Hides a dialpad fragment left visible after a transaction was skipped while state was
        // saved.
        if (!this.dialpadShown) {
            removeDialpadFragment();
        }
        // Without READ_CALL_LOG, no observer is registered and no query runs. The empty page
        // instead shows the permission text and a button that leads to the permission request in
        // b.
        if (PermissionUtils.hasPermission(this, "android.permission.READ_CALL_LOG")) {
            this.callLogObserver = new CallLogObserver();
            getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, this.callLogObserver);
            this.callLogController.refresh();
            CarCallLogAdapter carCallLogAdapter = this.callLogAdapter;
            // The data source and name resolver restart only with READ_CONTACTS, mirroring what
            // onPause pauses.
            if (PermissionUtils.hasPermission(carCallLogAdapter.context, "android.permission.READ_CONTACTS")) {
                carCallLogAdapter.dataSource.resume();
                YellowpageInfoCache yellowpageInfoCache = carCallLogAdapter.nameResolver;
                yellowpageInfoCache.destroyed = false;
                yellowpageInfoCache.start();
            }
            // The adapter is expanded before the query starts. updateCallLog collapses it again
            // when the result arrives.
            this.callLogAdapter.setExpanded(true);
            this.queryHandler.startQuery(-1, -1L);
            return;
        }
        this.emptyView.setDescription(R.string.permission_no_calllog);
        this.emptyView.a(R.string.permission_single_turn_on, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // From here until onResume, fragment transactions are skipped.
        this.stateSaved = true;
    }

    @Override
    public void onSearchCursorClosed(Cursor cursor) {
    }

    @Override
    public void onSearchCursorSwapped(Cursor cursor) {
    }

    @Override
    public void onSearchCursorUpdated(Cursor cursor) {
    }

    @Override
    public void onStart() {
        // Loads the T9 database only when this app is the default dialer.
        super.onStart();
        if (PermissionUtils.isDefaultDialer(this)) {
            T9Database.getInstance(this).load();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Makes the intent explicit by pinning it to the first activity returned by the package
     * manager query. If none match, the intent stays implicit.
     */
    public final void resolveComponent(Context context, Intent intent) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 1048576);
        if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
            intent.setComponent(new ComponentName(queryIntentActivities.get(0).activityInfo.packageName, queryIntentActivities.get(0).activityInfo.name));
        }
    }

    @Override
    public void pickLastOutgoingNumber(final DialpadFragment.NumberCallback numberCallback) {
        ExecutorsBundle executors = ExecutorsComponent.get(this).getExecutors();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Futures.BackgroundWorker<Context, String> worker = CallLog.Calls::getLastOutgoingCall;
        Futures.Builder builder = ((ExecutorsImpl) executors).newTask(supportFragmentManager, "Query last phone number", worker);
        Futures.OnSuccessListener<String> successListener = number -> numberCallback.onNumberPicked(number);
        ExecutorsImpl.TaskBuilder taskBuilder = (ExecutorsImpl.TaskBuilder) builder;
        taskBuilder.onSuccess(successListener);
        taskBuilder.build().bindTo(this);
    }

    /**
     * Normalizes the query before searching. For example, "(555) 12" becomes "55512".
     */
    public void updateSearchQuery(String query) {
        this.normalizedQuery = PhoneNumberUtils.normalizeNumber(query);
        T9SearchAdapter t9SearchAdapter = this.searchAdapter;
        // Does nothing until onCreate has created the adapter and the list.
        if (t9SearchAdapter != null && this.searchListView != null) {
            // An empty query clears the adapter at once and reattaches it, without waiting for the
            // searcher. The empty query is still passed on to the searcher.
            if (TextUtils.isEmpty(this.normalizedQuery)) {
                t9SearchAdapter.query = null;
                t9SearchAdapter.notifyDataSetChanged();
                this.searchAdapter.changeCursor(null);
                this.searchListView.setAdapter(this.searchAdapter);
            }
            T9Searcher t9Searcher = this.searchHelper;
            if (t9Searcher != null) {
                t9Searcher.setQuery(this.normalizedQuery);
            }
        }
    }

    /**
     * Rebuilds contactInfoCache from the current phone accounts. Icons, slot accounts and number
     * caches are cleared in every branch. A single account only gets its voicemail number. With
     * several accounts, each one also gets its slot and icon from the matching subscription, plus
     * a fallback number when the carrier asks for it.
     */
    public void updateSimInfo() {
        if (!isFinishing()) {
            TelecomManager telecomManager = (TelecomManager) getSystemService("telecom");
            List<PhoneAccountHandle> phoneAccounts = CarrierUtils.getPhoneAccounts(telecomManager, "tel");
            boolean showAccount = false;
            int matchedAccounts = 0;
            if (phoneAccounts == null || phoneAccounts.size() <= 0) {
                this.contactInfoCache.clearIcons();
                this.contactInfoCache.clearSlotAccounts();
                this.contactInfoCache.clearNumberCaches();
            } else if (phoneAccounts.size() == 1) {
                this.contactInfoCache.clearIcons();
                this.contactInfoCache.clearSlotAccounts();
                this.contactInfoCache.clearNumberCaches();
                String voiceMailNumber = telecomManager.getVoiceMailNumber(phoneAccounts.get(0));
                if (!TextUtils.isEmpty(voiceMailNumber)) {
                    this.contactInfoCache.putPrimaryNumber(phoneAccounts.get(0), voiceMailNumber);
                }
            } else {
                // Active subscriptions are read once and matched against every account's
                // upper-cased id.
                List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionManager.from(getApplicationContext()).getActiveSubscriptionInfoList();
                this.contactInfoCache.clearIcons();
                this.contactInfoCache.clearSlotAccounts();
                this.contactInfoCache.clearNumberCaches();
                for (int i2 = 0; i2 < phoneAccounts.size(); i2++) {
                    PhoneAccountHandle phoneAccountHandle = phoneAccounts.get(i2);
                    String voiceMailNumber2 = telecomManager.getVoiceMailNumber(phoneAccountHandle);
                    if (!TextUtils.isEmpty(voiceMailNumber2)) {
                        this.contactInfoCache.putPrimaryNumber(phoneAccountHandle, voiceMailNumber2);
                    }
                    // A null subscription list matches nothing, so showAccount ends up false.
                    if (activeSubscriptionInfoList != null) {
                        for (int i3 = 0; i3 < activeSubscriptionInfoList.size(); i3++) {
                            SubscriptionInfo subscriptionInfo = activeSubscriptionInfoList.get(i3);
                            if (StringUtils2.isSameSubscription(subscriptionInfo, phoneAccountHandle.getId().toUpperCase())) {
                                // Counts each account-subscription match. Two SIMs that both match
                                // give 2, which turns on showAccount below.
                                matchedAccounts++;
                                // A match in a slot other than 0 or 1 is still counted but gets no
                                // slot entry or icon.
                                if (subscriptionInfo.getSimSlotIndex() == 0) {
                                    this.contactInfoCache.putSlotAccount(0, phoneAccountHandle);
                                    this.contactInfoCache.putAccountIcon(phoneAccountHandle, getResources().getDrawable(R.drawable.oneplus_calllog_sim1));
                                } else if (subscriptionInfo.getSimSlotIndex() == 1) {
                                    this.contactInfoCache.putSlotAccount(1, phoneAccountHandle);
                                    this.contactInfoCache.putAccountIcon(phoneAccountHandle, getResources().getDrawable(R.drawable.oneplus_calllog_sim2));
                                }
                                CarrierConfigManager carrierConfigManager = (CarrierConfigManager) getSystemService("carrier_config");
                                PersistableBundle configForSubId;
                                boolean additionalVoicemailNumber;
                                // A missing carrier config manager or bundle counts as false.
                                if (carrierConfigManager != null && (configForSubId = carrierConfigManager.getConfigForSubId(subscriptionInfo.getSubscriptionId())) != null) {
                                    additionalVoicemailNumber = configForSubId.getBoolean("mdn_is_additional_voicemail_number_bool");
                                } else {
                                    additionalVoicemailNumber = false;
                                }
                                if (additionalVoicemailNumber) {
                                    String line1Number = telecomManager.getLine1Number(phoneAccountHandle);
                                    if (!TextUtils.isEmpty(line1Number)) {
                                        this.contactInfoCache.putFallbackNumber(phoneAccountHandle, line1Number);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            SimAccountCache simAccountCache = this.contactInfoCache;
            // Accounts are shown only when more than one account matched a subscription. One or
            // zero accounts, or several with only one match, leave it false.
            if (matchedAccounts > 1) {
                showAccount = true;
            }
            simAccountCache.showAccount = showAccount;
        }
    }
}
