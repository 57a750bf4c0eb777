package com.android.dialer.oneplus.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calllog.search.T9Database;
import app.core.contacts.search.t9.T9Initializer;
import app.calllog.search.T9SearcherTest;
import app.common.dialer.calllog.controller.DialerComponent;
import app.dialer.t9search.CarCallLogAdapter;

import com.ixlalor.dialer.R;

import contacts.standin.ContactsStandInProvider;
import stubs.provider.CallLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OPCarDialtactsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsStandInProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        // Each test starts with all three permissions granted;
        // withoutCallLogPermissionTurnOnAsksForIt revokes READ_CALL_LOG again after this.
        shadowOf(app).grantPermissions("android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS",
                "android.permission.CALL_PHONE");
        // Clearing the dialer's own database means every test starts from the rows seeded below
        // and nothing else.
        DialerComponent.get(app).database.clear();
        // The app's start built the T9 index from no contacts.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        // Together with the flag above, dropping the cached instance makes the next search build
        // the T9 data again, so it also indexes the contact inserted on the next line.
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        // The contact is named John Smith and has the number 555-0100, as the tests below assert.
        T9SearcherTest.insertJohnSmith(app.getContentResolver());
        // Example: 555-0100 gets an incoming call at now minus 60 s and a missed call at now minus
        // 30 s, and 555-0199 an outgoing call at now. So 555-0199 is the newest call and sorts
        // first, and the two 555-0100 calls fold into one row below it.
        long now = System.currentTimeMillis();
        addCall("555-0100", CallLog.Calls.INCOMING_TYPE, now - 60000);
        addCall("555-0100", CallLog.Calls.MISSED_TYPE, now - 30000);
        addCall("555-0199", CallLog.Calls.OUTGOING_TYPE, now);
    }

    /**
     * Sets only number, type and date; the provider fills any other column.
     */
    private void addCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Tries up to 500 rounds of a 10 ms sleep plus a main-looper drain, about 5 s in all. It
     * returns quietly on timeout, so callers assert the condition themselves afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Creates a fresh view-type-0 holder on a throwaway parent and binds one position, so a row's
     * text can be read without laying out the list. Each call binds anew, which is why the name
     * check re-binds until the contact lookup has landed. The cast assumes the adapter only makes
     * CallLogViewHolder instances.
     */
    private static CarCallLogAdapter.CallLogViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.bindViewHolder(holder, position);
        return (CarCallLogAdapter.CallLogViewHolder) holder;
    }

    @Test
    public void carModeListsTheCallsAndCallsATappedRow() throws Exception {
        // Resolving a MAIN intent in the CAR_MODE category within this package checks that the
        // manifest routes car mode to this activity.
        Intent carMode = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_CAR_MODE).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveActivity(carMode, 0);
        assertNotNull(found);
        assertEquals(OPCarDialtactsActivity.class.getName(), found.activityInfo.name);

        OPCarDialtactsActivity activity = Robolectric.buildActivity(OPCarDialtactsActivity.class, carMode).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);

        // The two calls of 555-0100 make one row, under the newer call of 555-0199.
        assertEquals(2, list.getAdapter().getItemCount());
        // 555-0199 matches no contact, so its row shows the bare number in the name view.
        assertEquals("555-0199", bind(list, 0).nameView.getText().toString());
        // The number's contact is looked up in the background; then its name shows, with the number below.
        await(() -> "John Smith".equals(bind(list, 1).nameView.getText().toString()));
        // Bound again after the wait, so this holder carries the looked-up name.
        CarCallLogAdapter.CallLogViewHolder row = bind(list, 1);
        assertEquals("John Smith", row.nameView.getText().toString());
        assertEquals("555-0100", ((TextView) row.locationView).getText().toString());

        // Tapping the row's action view starts ACTION_CALL with a tel: URI of the row's number;
        // getNextStartedActivity takes that recorded intent off the queue.
        row.actionView.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getData().toString());
    }

    @Test
    public void typedNameIsFoundAndAPickedResultIsCalled() throws Exception {
        OPCarDialtactsActivity activity = Robolectric.buildActivity(OPCarDialtactsActivity.class).setup().get();
        // The action button opens the search; the looper idle runs the posted steps that show the
        // container.
        activity.findViewById(R.id.dialer_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.searchContainer.getVisibility());

        // "Smith" on the dialpad
        activity.dialpadFragment.digitsField.setText("76484");
        // A one-element array lets the lambda store the matching row, and -1 means no match yet.
        // The loop stops at the first row whose column index 3 holds 555-0100; every non-matching
        // row leaves -1.
        int[] found = {-1};
        await(() -> {
            Cursor results = activity.searchAdapter.getCursor();
            for (int i = 0; results != null && i < results.getCount() && found[0] < 0; i++) {
                results.moveToPosition(i);
                found[0] = "555-0100".equals(results.getString(3)) ? i : -1;
            }
            return found[0] >= 0;
        });
        assertTrue(found[0] >= 0);

        // The row view comes from the adapter and is clicked through the list, so the list's item
        // click listener runs with that position.
        View row = activity.searchAdapter.getView(found[0], null, activity.searchListView);
        activity.searchListView.performItemClick(row, found[0], 0);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getData().toString());
    }

    @Test
    public void withoutCallLogPermissionTurnOnAsksForIt() throws Exception {
        shadowOf(app).denyPermissions("android.permission.READ_CALL_LOG");
        OPCarDialtactsActivity activity = Robolectric.buildActivity(OPCarDialtactsActivity.class).setup().get();
        ArrayList<View> turnOn = new ArrayList<>();
        // Every view whose text matches is collected, not just buttons, so the next line keeps
        // only Buttons. If none is left, get(0) throws and the test fails.
        activity.emptyView.findViewsWithText(turnOn, "Turn on", View.FIND_VIEWS_WITH_TEXT);
        turnOn.removeIf(view -> !(view instanceof Button));
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertTrue(turnOn.get(0).isShown());

        turnOn.get(0).performClick();
        // The request must include WRITE_CALL_LOG as well as READ_CALL_LOG.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList("android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG")));
        // A phone asks only what the manifest declares.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(asked));
    }

    /**
     * Takes the next started activity and checks it is a call. If nothing was started, getAction
     * fails on null.
     */
    private Intent placedCall() {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void withTwoSimsTheCallGoesOutOnTheRowsTheDefaultOrThePickedAccount() {
        // Registers two enabled call-provider accounts with ids 1 and 2 under one component,
        // labelled "SIM 1" and "SIM 2".
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        PhoneAccountHandle sim1 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        PhoneAccountHandle sim2 = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "2");
        for (PhoneAccountHandle sim : new PhoneAccountHandle[] {sim1, sim2}) {
            PhoneAccount.Builder account = PhoneAccount.builder(sim, "SIM " + sim.getId())
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER);
            // Enabled, as Telecom counts only enabled accounts as call capable (a hidden setter).
            ReflectionHelpers.callInstanceMethod(account, "setIsEnabled",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
            telecom.registerPhoneAccount(account.build());
        }
        OPCarDialtactsActivity activity = Robolectric.buildActivity(OPCarDialtactsActivity.class).setup().get();

        // sim2 is registered, so the account passed for the row is used as is.
        OPCarDialtactsActivity.callNumber(activity, activity, "555-0100", sim2);
        assertEquals(sim2, placedCall().getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // An account that is gone, and no default: the user picks one.
        PhoneAccountHandle gone = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "3");
        // Account 3 was never registered and no default is set, so no call starts and the account
        // dialog opens instead.
        OPCarDialtactsActivity.callNumber(activity, activity, "555-0100", gone);
        assertNull(shadowOf(app).getNextStartedActivity());
        ListView accounts = activity.accountDialog.getListView();
        // One entry for each registered account.
        assertEquals(2, accounts.getAdapter().getCount());
        // Position 1 picks sim2, so the entries follow registration order; the call then goes out
        // on that account and the dialog closes.
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        assertEquals(sim2, placedCall().getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        assertFalse(activity.accountDialog.isShowing());

        // Once sim1 is the default for tel calls, the same unknown account falls back to it
        // without asking.
        shadowOf(telecom).setDefaultOutgoingPhoneAccount("tel", sim1);
        OPCarDialtactsActivity.callNumber(activity, activity, "555-0100", gone);
        assertEquals(sim1, placedCall().getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void withNoActiveSimThePickerStillShowsTheAccounts() {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        for (String id : new String[] {"1", "2"}) {
            PhoneAccount.Builder account = PhoneAccount.builder(
                    new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id), "SIM " + id)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER);
            ReflectionHelpers.callInstanceMethod(account, "setIsEnabled",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
            telecom.registerPhoneAccount(account.build());
        }
        // No SIM is active, so the subscription list is null.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
        OPCarDialtactsActivity activity = Robolectric.buildActivity(OPCarDialtactsActivity.class).setup().get();

        // A null account with no default opens the picker.
        OPCarDialtactsActivity.callNumber(activity, activity, "555-0100", null);
        ListView accounts = activity.accountDialog.getListView();
        View row = accounts.getAdapter().getView(0, null, accounts);
        // The first entry is labelled "SIM 1", so the picker lists the Telecom accounts even
        // though the subscription list is null.
        assertEquals("SIM 1", ((TextView) row.findViewById(R.id.label)).getText().toString());
    }
}
