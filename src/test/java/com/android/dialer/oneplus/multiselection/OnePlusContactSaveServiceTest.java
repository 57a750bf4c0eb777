package com.android.dialer.oneplus.multiselection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.calllog.selection.SimContactInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnePlusContactSaveServiceTest {
    /** The contacts provider of the device, recording what is deleted. */
    public static class Contacts extends ContentProvider {
        /**
         * Paths in delete order, read by the assertions.
         */
        static final List<String> deleted = new ArrayList<>();
        /**
         * Runs inside each delete; the stop test uses it to send a stop command mid-run.
         */
        static Runnable onDelete;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleted.add(uri.getPath());
            if (onDelete != null) {
                onDelete.run();
            }
            // Each delete reports one row removed.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** The screen that asked for the delete. */
    static class Screen implements OnePlusContactSaveService.NewIntentListener {
        /**
         * Example entry: "deleteMultiContacts 1 1/2" is action, code, then deleted over total.
         */
        final List<String> reports = new ArrayList<>();

        @Override
        public void onNewIntentReceived(Intent intent) {
            // Missing extras show up as -1.
            reports.add(intent.getAction() + " " + intent.getIntExtra("extraActionCode", -1) + " "
                    + intent.getIntExtra("extraDeletedNumber", -1) + "/" + intent.getIntExtra("extraTotalNumber", -1));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Screen screen = new Screen();
    /**
     * JUnit makes a new test object for each test, so each test gets its own freshly created
     * service.
     */
    private final OnePlusContactSaveService service =
            Robolectric.buildService(OnePlusContactSaveService.class).create().get();

    @After
    public void tearDown() {
        OnePlusContactSaveService.listeners.clear();
        Contacts.deleted.clear();
        Contacts.onDelete = null;
    }

    @Test
    public void deletesContactsAndSimRowsReportingProgressToTheAskingScreenOnly() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        OnePlusContactSaveService.addListener(screen);
        // This listener writes into the same list, but the asserted reports never contain "other
        // screen", so progress goes only to the listener of the class named in the delete intent.
        OnePlusContactSaveService.addListener(intent -> screen.reports.add("other screen"));

        // One contact id plus one SIM row make a total of 2; the SIM row is deleted through the
        // raw contact id 80 it carries.
        start(new HashSet<>(Arrays.asList(7L)), new ArrayList<>(Arrays.asList(new SimContactInfo(1, 8L, 80L))));

        assertEquals(Arrays.asList("/contacts/7", "/raw_contacts/80"), Contacts.deleted);
        // Trace: code 0 with 0/2 at the start, code 1 after each delete with 1/2 then 2/2, and
        // code 2 with 2/2 at the end.
        assertEquals(Arrays.asList("deleteMultiContacts 0 0/2", "deleteMultiContacts 1 1/2",
                "deleteMultiContacts 1 2/2", "deleteMultiContacts 2 2/2"), screen.reports);
    }

    @Test
    public void stopRequestEndsTheDeleteAfterTheCurrentContact() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        OnePlusContactSaveService.addListener(screen);
        // Start id 2 marks this as a second command; it arrives while the first contact is being
        // deleted.
        Contacts.onDelete = () -> service.onStartCommand(OnePlusContactSaveService.createStopIntent(context), 0, 2);

        start(new HashSet<>(Arrays.asList(1L, 2L, 3L)), new ArrayList<>());

        // Only one of the three contacts is deleted, and the final code-2 report shows 1/3.
        assertEquals(1, Contacts.deleted.size());
        assertEquals("deleteMultiContacts 2 1/3", screen.reports.get(screen.reports.size() - 1));
    }

    private void start(HashSet<Long> ids, ArrayList<SimContactInfo> sims) throws InterruptedException {
        service.onStartCommand(OnePlusContactSaveService.createDeleteContactsIntent(
                context, ids, sims, Screen.class, "deleteMultiContacts"), 0, 1);
        // Up to 300 rounds of 10 ms, draining the main looper each time so the broadcasts reach
        // the listener.
        for (int i = 0; i < 300 && !finished(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean finished() {
        // Code 2 in the last report marks the end of the run, whether the delete finished or was
        // stopped.
        return !screen.reports.isEmpty() && screen.reports.get(screen.reports.size() - 1).startsWith("deleteMultiContacts 2");
    }
}
