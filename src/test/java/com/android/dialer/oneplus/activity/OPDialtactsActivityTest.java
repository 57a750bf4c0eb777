/*
 * Robolectric tests of the main dialer screen and what its tabs open. setUpHost registers the
 * providers, the contacts sync adapter type, the permissions, the first-run flag and the sync
 * service binding that the screen needs; each test calls it directly or through openCallsTab
 * before building OPDialtactsActivity. The tests cover launcher resolution and the rendered view
 * tree (read by collectTexts), the dialpad digit search, the calls tab's rows and taps, and the
 * long-press row menu (row and longPress lay the list out first). They also cover a call-log
 * permission granted after start, recordings, and yellow-page number marks with intercepted calls.
 * ImsManagerShadow keeps the video-calling setting in a static field that setUpHost resets, and
 * tests that depend on static singletons such as T9 or RecorderFileManager clear them first.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.provider.CallLog;
import android.widget.ListView;
import android.telecom.TelecomManager;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calllog.menu.ItemPopupMenu;
import app.calllog.search.ContactListFragment;
import app.dialer.calllog.CallLogFragment;
import app.intercept.provider.InterceptedCallLogContract;
import app.calllog.search.T9Database;
import app.calllog.search.T9SearcherTest;
import app.core.contacts.search.t9.T9Initializer;
import app.recorder.audio.RecorderFileManager;

import androidx.preference.PreferenceManager;

import com.android.dialer.dialpadview.OPDialerDialpadFragment;
import com.android.dialer.oneplus.recorder.view.RecorderFileActivity;
import com.android.ims.ImsManager;
import com.ixlalor.communication.RecordingsProvider;
import com.ixlalor.communication.interception.InterceptedCallLogProvider;
import com.ixlalor.interception.InterceptedCallsActivity;
import com.ixlalor.interception.receiver.InterceptCallBroadcastReceiver;
import com.ixlalor.superyellowpage.NumberRecognitionTest;
import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.vvm.MessageStoreFixture;
import com.ixlalor.communication.sync.SyncStateService;

import contacts.standin.ContactsStandInProvider;
import duo.reachability.ReachabilityCallback;
import duo.reachability.ReachabilityService;
import stubs.provider.CallLogProvider;
import com.android.blockednumber.BlockedNumberProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: finds the launcher screen through the manifest, starts it, prints the visible texts of
 * its view tree and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OPDialtactsActivityTest {

    /**
     * What the phone holds for the main screen's tabs: the contacts, call log and blocked-numbers providers, the
     * contacts sync adapter for the phone's own account, the sync service and the permissions.
     */
    public static void setUpHost() {
        // Each provider is registered under its authority, so ContentResolver calls on those URIs
        // in the screen and in the tests reach it.
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsStandInProvider.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(BlockedNumberProvider.class, BlockedNumberContract.AUTHORITY);
        // The two true flags of SyncAdapterType mark the adapter user-visible and able to upload,
        // for the contacts authority and the phone's own account type.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.android.localphone", true, true)});
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants the contact loaders find nothing, so every contacts assertion
        // depends on this line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        markGuideDone();
        // Reset on each set-up so a value left by an earlier setVtSetting call does not carry into
        // the next test.
        ImsManagerShadow.vtEnabled = true;
        // Binding to the sync app's component returns the binder of a SyncStateService created
        // here, so the screen's bindService reaches a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ixlalor.communication.sync", SyncStateService.class.getName()),
                Robolectric.buildService(SyncStateService.class).create().get().onBind(null));
    }

    /**
     * The platform's IMS manager, which needs the phone process: the user's video calling setting, kept here (on
     * at each set-up, as on a new phone). Every test has it (robolectric.properties), as the start asks for it.
     */
    @Implements(value = ImsManager.class, isInAndroidSdk = false)
    public static class ImsManagerShadow {
        /**
         * Static, so the value is shared by every ImsManager instance and survives between the
         * setter and the getter below.
         */
        static boolean vtEnabled = true;

        @Implementation
        protected void setVtSetting(boolean enabled) {
            vtEnabled = enabled;
        }

        @Implementation
        protected boolean isVtEnabledByUser() {
            return vtEnabled;
        }
    }

    /** The first-run guide was completed, so the main screen opens at once. */
    public static void markGuideDone() {
        // commit() writes synchronously, so the flag is already set when the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_have_check_permission_for_R", true).commit();
    }

    @Test
    public void launcherStartsTheDialerScreen() throws Exception {
        setUpHost();
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anna Berg");
        contact.put("sort_key", "Anna Berg");
        // Sort key and phonebook label let the contacts tab place the contact under its letter.
        contact.put("phonebook_label", "A");
        Context context = RuntimeEnvironment.getApplication();
        context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolves the launcher entry from the packaged manifest; exactly one activity must answer
        // it.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // asSubclass throws if the manifest names a class that is not an Activity, which fails the
        // test before it builds anything.
        Class<? extends Activity> screen =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // About one second of 20 ms rounds for the background loads of the tabs to deliver to the
        // main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The decor view is laid out at a phone-sized 1080 by 2280 so that lists create their rows
        // and the drawing below has a size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2280);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + screen.getName() + " shows: " + texts);
        assertTrue(texts.contains(activity.getTitle().toString()));
        assertTrue("the dialpad shows its keys", texts.containsAll(List.of("1", "0", "#")));
        assertTrue("the tabs show the speed dial and contacts tabs", texts.containsAll(List.of(
                activity.getString(R.string.op_speed_dial_title), activity.getString(R.string.tab_all_contacts))));
        OPDialtactsActivity dialer = (OPDialtactsActivity) activity;
        // The screen opens on another tab; selecting the contacts item in the bottom navigation
        // switches to it.
        assertFalse(dialer.isContactsTabSelected());
        dialer.dialtactsFragment.navigation.setSelectedItemId(OPDialtactsActivity.TAB_CONTACTS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialer.isContactsTabSelected());
        // Laid out again because the contacts tab's views appear only in a layout pass after the
        // switch.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2280);
        texts.clear();
        collectTexts(root, texts);
        System.out.println("Its contacts tab shows: " + texts);
        assertTrue("the contacts tab lists the contact", texts.contains("Anna Berg"));
        assertTrue("the contacts tab shows the own-profile row", texts.contains(activity.getString(R.string.profile_display_name)));

        // Drawing works because the class runs with native graphics; the "target" directory must
        // exist, or FileOutputStream throws.
        Bitmap picture = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void dialpadDigitsSearchInTheCallsTabAndAPickedContactIsCalled() throws Exception {
        setUpHost();
        // Both T9 statics are cleared so the digit index is built from this test's contacts, not
        // from an earlier test's.
        ReflectionHelpers.setStaticField(T9Initializer.class, "initialized", false);
        ReflectionHelpers.setStaticField(T9Database.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Inserts John Smith with number 555-0100, the address the call placed at the end must
        // carry.
        T9SearcherTest.insertJohnSmith(app.getContentResolver());
        OPDialtactsActivity dialer = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // "Smith" on the keypad
        OPDialerDialpadFragment dialpad =
                (OPDialerDialpadFragment) dialer.getSupportFragmentManager().findFragmentByTag("dialpad");
        dialpad.digitsField.setText("76484");
        assertEquals(OPDialtactsActivity.TAB_CALL_LOG, dialer.selectedTab);
        assertEquals("the search shows over the call log", View.VISIBLE, dialer.findViewById(R.id.search_container).getVisibility());
        ContactListFragment search = dialer.dialtactsFragment.contactListFragment;
        // Polls in 10 ms steps, at most about five seconds, until the search adapter has its
        // cursor.
        for (int i = 0; i < 500 && search.searchAdapter.getCursor() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 1 holds the matched contact; getView builds that row directly without needing a
        // layout.
        View row = search.searchAdapter.getView(1, null, search.resultList);
        assertEquals("John Smith", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The search's "new contact" shortcut carries the typed digits.
        search.onItemClick(search.resultList, null, search.searchAdapter.shortcutStart, 0);
        assertEquals("76484", shadowOf(app).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Clicking the contact's row places the call through TelecomManager, whose shadow records
        // it as the only outgoing call.
        search.onItemClick(search.resultList, row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:555-0100",
                shadowOf(app.getSystemService(TelecomManager.class)).getOnlyOutgoingCall().address.toString());
    }

    /** The main screen with calls in the call log (the older one from a contact's number), its Calls tab shown. */
    private static OPDialtactsActivity openCallsTab() {
        setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Anna Berg");
        // An explicit _id of 1 lets the data row below point at this contact.
        contact.put("_id", 1);
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        contact.clear();
        contact.put("contact_id", 1);
        contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // Stored without dashes, yet it still names the 555-0100 call below, so the call log
        // matches numbers beyond their exact text.
        contact.put("data1", "5550100");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
        // Times 1000 and 2000: the newer 555-0199 call is listed first, and Anna's older call
        // second.
        OneplusPersonalCallDetailActivityTest.addCall(app.getContentResolver(), "555-0100", CallLog.Calls.INCOMING_TYPE, 1000, null, null);
        OneplusPersonalCallDetailActivityTest.addCall(app.getContentResolver(), "555-0199", CallLog.Calls.OUTGOING_TYPE, 2000, null, null);
        OPDialtactsActivity dialer = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        // showTab switches to the call log directly, without going through the navigation.
        dialer.dialtactsFragment.showTab(OPDialtactsActivity.TAB_CALL_LOG);
        shadowOf(Looper.getMainLooper()).idle();
        return dialer;
    }

    @Test
    public void theCallsTabListsTheCallsAndATappedRowCallsBack() {
        ListView list = openCallsTab().dialtactsFragment.callLogFragment.listView;
        // Two rows, newest first: the unknown number shows as itself, and the contact's number
        // shows as her name.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("555-0199", ((TextView) newest.findViewById(R.id.call_type_text)).getText().toString());
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("Anna Berg", ((TextView) older.findViewById(R.id.call_type_text)).getText().toString());

        // Tapping the newest row calls that row's number back.
        list.performItemClick(newest, 0, 0);
        assertEquals("tel:555-0199", shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelecomManager.class))
                .getOnlyOutgoingCall().address.toString());
    }

    @Test
    public void aRowsMenuDeletesItsCall() {
        CallLogFragment calls = openCallsTab().dialtactsFragment.callLogFragment;
        // Laid out so the list creates children; row 1 is Anna's older call, the one deleted.
        calls.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        calls.listView.layout(0, 0, 1080, 2000);
        calls.listView.getChildAt(1).performLongClick();
        ItemPopupMenu menu = calls.popupMenu;
        assertTrue(menu.popupWindow.isShowing());
        // The icon row comes first, then the actions: delete is the last.
        menu.popupWindow.performItemClick(menu.menuActions.indexOf(R.id.context_menu_delete) + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 555-0199 call remains, both in the adapter and in the provider.
        assertEquals(1, calls.listView.getAdapter().getCount());
        try (Cursor left = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, new String[] {"number"}, null, null, null)) {
            assertTrue(left.moveToFirst());
            assertEquals("555-0199", left.getString(0));
        }
    }

    @Test
    public void aDuoNumbersRowMenuStartsADuoCall() {
        Application app = RuntimeEnvironment.getApplication();
        // Installing the video-call app's package makes the screen treat it as available for the
        // menu's video button.
        PackageInfo duo = new PackageInfo();
        duo.packageName = "com.google.android.apps.tachyon";
        shadowOf(app.getPackageManager()).installPackage(duo);
        ComponentName gms = ComponentName.createRelative("com.google.android.gms",
                ".matchstick.contacts.reachability.ReachabilityService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(gms), gms,
                new ReachabilityService.Stub() {
                    @Override
                    public void queryReachability(List<String> numbers, ReachabilityCallback callback) {
                        Bundle status = new Bundle();
                        status.putString("STATUS", "CALL");
                        callback.onFinished(java.util.Collections.singletonMap(numbers.get(0), status));
                    }
                });
        CallLogFragment calls = openCallsTab().dialtactsFragment.callLogFragment;
        calls.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        calls.listView.layout(0, 0, 1080, 2000);
        // The first menu asks Duo about the number; the next one has its answer.
        calls.listView.getChildAt(0).performLongClick();
        // Advances the main looper four seconds of clock time, letting the binding, the stub's
        // callback and any delayed work run.
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        calls.listView.getChildAt(0).performLongClick();
        // The video button sits in the menu's first adapter row, the icon row, and starts the
        // video call for row 0's number, 555-0199.
        calls.popupMenu.adapter.getView(0, null, calls.listView).findViewById(R.id.video_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.apps.tachyon.action.CALL", started.getAction());
        assertEquals("tel:555-0199", started.getData().toString());
    }

    @Test
    public void theCallsShowWhenTheCallLogPermissionComesAfterTheStart() {
        setUpHost();
        Application app = RuntimeEnvironment.getApplication();
        OneplusPersonalCallDetailActivityTest.addCall(app.getContentResolver(), "555-0199", CallLog.Calls.OUTGOING_TYPE, 2000, null, null);
        ActivityController<OPDialtactsActivity> start = Robolectric.buildActivity(OPDialtactsActivity.class).setup();
        start.get().dialtactsFragment.showTab(OPDialtactsActivity.TAB_CALL_LOG);
        ListView list = start.get().dialtactsFragment.callLogFragment.listView;
        // Without READ_CALL_LOG the list stays empty even though the provider holds a call.
        assertEquals(0, list.getAdapter().getCount());
        // The contacts tab's "Turn on" grants it; the permission screen covers the main screen meanwhile.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Pausing and resuming, as when the permission screen closes, makes the tab load again now
        // that the permission is held.
        start.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        // After the reload the list follows the provider, so a call added later shows once the
        // looper runs.
        OneplusPersonalCallDetailActivityTest.addCall(app.getContentResolver(), "555-0100", CallLog.Calls.INCOMING_TYPE, 3000, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The row's menu, opened by a long press on the calls tab's row at this position. */
    private static ItemPopupMenu longPress(CallLogFragment calls, int position) {
        row(calls, position).performLongClick();
        return calls.popupMenu;
    }

    /** The row at this position, as the list shows it now. */
    private static View row(CallLogFragment calls, int position) {
        // Laid out on each call because the list may have changed since the last pass; children
        // are indexed from the top.
        calls.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        calls.listView.layout(0, 0, 1080, 2000);
        return calls.listView.getChildAt(position);
    }

    @Test
    public void theFirstRowMenuOpensTheCallsRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the recordings authority, and the manager singleton cleared so it scans
        // the folder made below.
        Robolectric.setupContentProvider(RecordingsProvider.class, "com.ixlalor.communication.data");
        RecorderFileManager.instance = null;
        File folder = new File(RecordingsProvider.folder(), "5550199");
        folder.mkdirs();
        // The stamp formats the same 2000 ms as the 555-0199 call's time, so this file counts as
        // that call's recording.
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(2000));
        new FileOutputStream(new File(folder, "5550199-" + stamp + ".aac")).close();
        CallLogFragment calls = openCallsTab().dialtactsFragment.callLogFragment;
        // Waits until the recorder manager either is not created or has found the file.
        MessageStoreFixture.idleUntil(() -> RecorderFileManager.instance == null || !RecorderFileManager.instance.records.isEmpty());

        ItemPopupMenu menu = longPress(calls, 0);
        // The +1 skips the menu's icon row before the actions.
        menu.popupWindow.performItemClick(menu.menuActions.indexOf(R.id.context_menu_view_call_records) + 1);
        Intent recordings = shadowOf(app).getNextStartedActivity();
        assertEquals(RecorderFileActivity.class.getName(), recordings.getComponent().getClassName());
        // Row 0 is the 555-0199 call: the intent carries its number and the recording's stamp to
        // highlight.
        assertEquals(List.of("555-0199"), recordings.getStringArrayListExtra("target_numbers"));
        assertEquals(List.of(stamp), recordings.getStringArrayListExtra("target_highlight"));
    }

    @Test
    public void aStrangersRowMenuOpensTheBusinessInfoAndChangesTheMarkMadeThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the number recognizer and turns stranger recognition on, so call rows look
        // numbers up in the yellow page.
        NumberRecognitionTest.installRecognizer(app);
        OPYuloreUtil.setStrangerRecognizeOn(app.getContentResolver(), true);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        CallLogFragment calls = openCallsTab().dialtactsFragment.callLogFragment;
        // A business the yellow page names after the tab opened (without WRITE_CALL_LOG its call log entry stays unwritten).
        OPYuloreUtil.statementCorrectName("5550123", "Pizza", null, null, null);
        OneplusPersonalCallDetailActivityTest.addCall(app.getContentResolver(), "555-0123", CallLog.Calls.INCOMING_TYPE, 3000, null, null);
        // Long-presses row 0 again on each check until its menu offers correction, which appears
        // once the recognizer's answer has reached the row.
        MessageStoreFixture.idleUntil(() -> longPress(calls, 0).menuActions.contains(R.id.context_menu_identification_correction));
        ItemPopupMenu menu = calls.popupMenu;
        assertTrue(menu.menuActions.contains(R.id.context_menu_identification_correction));
        menu.popupWindow.performItemClick(menu.menuActions.indexOf(R.id.context_menu_view_number_info) + 1);
        Intent info = shadowOf(app).getNextStartedActivity();
        // The uri of the entry the menu read, as the row's contact has it (no logo: a "null" segment, read as none).
        assertEquals("content://tedyellowpage/ted_default_id/555-0123/Pizza/null", info.getData().toString());
        menu = longPress(calls, 0);
        // The correction action opens the same entry URI as the number-info action.
        menu.popupWindow.performItemClick(menu.menuActions.indexOf(R.id.context_menu_identification_correction) + 1);
        assertEquals(info.getData(), shadowOf(app).getNextStartedActivity().getData());

        // The next row's number is marked through its menu (the call log writable now); then the row reads the mark and
        // its menu offers to change it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        menu = longPress(calls, 1);
        assertFalse(menu.menuActions.contains(R.id.context_menu_unmark_yulore_number));
        // Picks mark 1, whose label is the promote_sales string; the row then shows that label and
        // its menu offers "unmark".
        menu = markFromTheMenu(calls, R.id.context_menu_mark_yulore_number, 1, app.getString(R.string.promote_sales));
        assertTrue(menu.menuActions.contains(R.id.context_menu_unmark_yulore_number));
        // "No mark" takes the mark away.
        menu = markFromTheMenu(calls, R.id.context_menu_unmark_yulore_number, 0, "555-0199");
        assertTrue(menu.menuActions.contains(R.id.context_menu_mark_yulore_number));

        // Its next intercepted call is announced, and listed, without a mark.
        Robolectric.setupContentProvider(InterceptedCallLogProvider.class, InterceptedCallLogContract.contentUri.getAuthority());
        ContentValues blocked = new ContentValues();
        blocked.put("number", "5550199");
        blocked.put("intercepted_time", System.currentTimeMillis());
        app.getContentResolver().insert(InterceptedCallLogContract.contentUri, blocked);
        app.sendBroadcast(new Intent(InterceptCallBroadcastReceiver.ACTION_INTERCEPT_CALL)
                .putExtra(InterceptCallBroadcastReceiver.EXTRA_INTERCEPT_NUMBER, "5550199"));
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        // Waits until the notice appears under id 1060, then checks its text names the number.
        MessageStoreFixture.idleUntil(() -> shadowOf(notices).getNotification(1060) != null);
        Notification notice = shadowOf(notices).getNotification(1060);
        assertEquals(app.getString(R.string.text_intercept_call_notification_summary, "5550199"),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notice's content intent opens the intercepted-calls screen, whose list must show the
        // number without a mark.
        ListView blockedCalls = Robolectric.buildActivity(InterceptedCallsActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get().findViewById(R.id.list);
        MessageStoreFixture.idleUntil(() -> blockedCalls.getAdapter() != null && blockedCalls.getAdapter().getCount() > 0);
        assertEquals("5550199", ((TextView) blockedCalls.getAdapter().getView(0, null, blockedCalls).findViewById(R.id.title)).getText().toString());

        // Started again from the launcher, the row reads the number, and the dialpad search lists it.
        OPDialtactsActivity again = Robolectric.buildActivity(OPDialtactsActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).setup().get();
        again.dialtactsFragment.showTab(OPDialtactsActivity.TAB_CALL_LOG);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("555-0199", ((TextView) row(again.dialtactsFragment.callLogFragment, 1).findViewById(R.id.call_type_text)).getText().toString());
        ((OPDialerDialpadFragment) again.getSupportFragmentManager().findFragmentByTag("dialpad")).digitsField.setText("5550199");
        ContactListFragment search = again.dialtactsFragment.contactListFragment;
        MessageStoreFixture.idleUntil(() -> search.searchAdapter.getCursor() != null);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < search.searchAdapter.getCount(); i++) {
            collectTexts(search.searchAdapter.getView(i, null, search.resultList), found);
        }
        assertTrue(found.toString(), found.contains("555-0199"));
    }

    /** Picks a mark in the dialog of the second row menu's action; that row's menu once the recognizer's answer shows. */
    private static ItemPopupMenu markFromTheMenu(CallLogFragment calls, int action, int mark, String text) throws InterruptedException {
        // The +1 skips the menu's icon row; the dialog then opens, and the item at index mark is
        // picked from its list.
        calls.popupMenu.popupWindow.performItemClick(calls.popupMenu.menuActions.indexOf(action) + 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, mark, mark);
        // Not idleUntil: its check would lay the list out before the looper ran (the mark's notice clears the tab's
        // cache there), and the row stays unmarked; here the row is laid out again only after the looper ran.
        TextView name = row(calls, 1).findViewById(R.id.call_type_text);
        // Up to 250 rounds of 20 ms; the row is fetched again each round, as layout can replace
        // the child view, until the cache holds the number and the row shows the expected text.
        for (int i = 0; i < 250 && !(calls.yellowPages.telephoneCache.containsKey("555-0199") && text.equals(name.getText().toString())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            name = row(calls, 1).findViewById(R.id.call_type_text);
        }
        // Checked after the loop, since the loop ends on timeout without failing.
        assertEquals(text, name.getText().toString());
        return longPress(calls, 1);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden tabs
        // add no texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the rest are added in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
