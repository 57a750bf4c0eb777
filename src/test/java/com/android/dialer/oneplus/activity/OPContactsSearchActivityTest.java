/*
 * Robolectric tests of the contact search screen that the main screen's menu opens. Each test
 * seeds contacts through the registered contacts provider and opens the search with
 * openFromMainScreen. It then drives the search fragment by setting the query and pumping the main
 * looper until the fragment's load flags are set (idle). Results are checked as rows, highlighted
 * spans and the opened quick-contact intent. Selection mode is checked through the query hint, and
 * a batch delete is followed from the confirm dialog, through the save service's intent, to the
 * progress dialog that onNewIntentReceived drives with intents built by progress.
 */
package com.android.dialer.oneplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.dialer.search.ui.SearchFragment;

import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;
import com.ixlalor.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OPContactsSearchActivityTest {

    /**
     * Inserts one contact row and returns its URI, whose trailing id later ties phone data rows to
     * it; the first letter becomes the phonebook label, so an empty name throws from substring.
     */
    private static Uri addContact(String name) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("sort_key", name);
        values.put("phonebook_label", name.substring(0, 1));
        // The lowercased name is the lookup key, which is why the quick-contact URI opened for
        // Hanna Lind contains "hanna".
        values.put("lookup", name.toLowerCase());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /**
     * The query is set without submitting; contactsLoaded is cleared so that idle waits for the
     * load this new query starts instead of returning at once on the flag left by the previous
     * load.
     */
    private static RecyclerView search(OPContactsSearchActivity search, String query) throws InterruptedException {
        search.searchView.setQuery(query, false);
        search.searchFragment.contactsLoaded = false;
        return idle(search.searchFragment);
    }

    /**
     * Child index equals adapter position only because the list was just laid out from the top,
     * unscrolled, so every row asked for must fit on the 1920-pixel-high list.
     */
    private static CharSequence text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText();
    }

    /** Until the list's loads have reached it, laid out. */
    private static RecyclerView idle(SearchFragment fragment) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds: the sleep lets background loaders finish
        // and idle() delivers their results; a timeout does not fail here, only the assertions
        // that follow.
        for (int i = 0; i < 100 && !(fragment.contactsLoaded && fragment.personalLoaderFinished); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.recyclerView;
        // RecyclerView creates its child views only during layout, so the fixed measure and layout
        // are what make getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The main screen's menu opens the search, as the screen that the search starts from. */
    private static OPContactsSearchActivity openFromMainScreen() {
        // the search screens of earlier tests are not told of this test's delete
        OnePlusContactSaveService.listeners.clear();
        // setup() runs the activity through create, start and resume, so its options menu exists
        // for the click below.
        OPDialtactsActivity main = Robolectric.buildActivity(OPDialtactsActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_search_contacts);
        // The click only records the intent, so the test checks where it points and builds the
        // search screen from that same intent, extras included.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OPContactsSearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OPContactsSearchActivity.class, started).setup().get();
    }

    @Test
    public void aTypedNameOrNumberListsTheContactsFoundUnderTheHeaderAndATappedOneOpens() throws Exception {
        // Registers the providers and permissions first; the inserts below go through the contacts
        // provider registered there.
        OPDialtactsActivityTest.setUpHost();
        addContact("Anna Berg");
        ContentValues phone = new ContentValues();
        // parseId reads the id at the end of Bob's inserted URI, making this phone data row belong
        // to him.
        phone.put("contact_id", ContentUris.parseId(addContact("Bob Carr")));
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", "555-0199");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        // Hanna's phone row has no number yet: no name search finds her by it.
        phone.put("contact_id", ContentUris.parseId(addContact("Hanna Lind")));
        phone.put("data1", "");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        OPContactsSearchActivity search = openFromMainScreen();
        // the filter's header row on top, then the contacts
        assertEquals(4, idle(search.searchFragment).getAdapter().getItemCount());

        // "0199" matches only Bob's number, so two rows: the "All contacts" header and Bob.
        RecyclerView list = search(search, "0199");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("All contacts", text(list, 0, android.R.id.text1).toString());
        assertEquals("Bob Carr", text(list, 1, R.id.primary).toString());
        Spanned number = (Spanned) text(list, 1, R.id.secondary);
        assertEquals("555-0199", number.toString());
        // In "555-0199" index 4 is the first '0', so the colour span starts where the typed "0199"
        // begins.
        assertEquals(4, number.getSpanStart(number.getSpans(0, number.length(), ForegroundColorSpan.class)[0]));
        // typed as digits alone, the number is found by its digits
        list = search(search, "5550199");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("555-0199", text(list, 1, R.id.secondary).toString());

        // With no match the adapter holds nothing at all, not even the header row.
        assertEquals(0, search(search, "zed").getAdapter().getItemCount());
        assertEquals("not the contacts tab's empty page", View.GONE, search.findViewById(R.id.contacts_empty_view).getVisibility());

        // "ann" matches "Anna Berg" and, inside the name, "Hanna Lind", but not Bob, giving header
        // plus two contacts in that order.
        list = search(search, "ann");
        assertEquals("ann", search.searchQuery);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Anna Berg", text(list, 1, R.id.primary).toString());
        assertEquals("Hanna Lind", text(list, 2, R.id.primary).toString());
        // Row 2 is Hanna; the click starts the quick-contact intent rather than a search action.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, opened.getAction());
        assertTrue(opened.getData().toString().contains("hanna"));
    }

    @Test
    public void selectingContactsCountsThemInTheHintAndLeavingTheSelectionBringsTheQueryBack() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        addContact("Anna Berg");
        addContact("Bob Carr");
        OPContactsSearchActivity search = openFromMainScreen();
        RecyclerView list = idle(search.searchFragment);

        // Row 0 is the header, so the long press selects Anna and enters selection mode; a plain
        // click on row 2 then adds Bob instead of opening him, giving two selected.
        list.getChildAt(1).performLongClick();
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, search.selectedCount);
        assertEquals("2 contacts selected", search.searchEditText.getHint().toString());
        assertTrue(search.searchFragment.selectionModel.selectionMode);

        InputMethodManager input = search.getSystemService(InputMethodManager.class);
        // The keyboard is hidden first so that the later check proves finishing the action mode is
        // what shows it again.
        input.hideSoftInputFromWindow(search.searchEditText.getWindowToken(), 0);
        // Finishing the action mode leaves selection mode, which resets the count and restores the
        // search hint.
        search.searchFragment.actionMode.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, search.selectedCount);
        assertEquals(search.getString(R.string.dialer_hint_find_contact), search.searchView.getQueryHint().toString());
        assertTrue("the query takes the keyboard again", shadowOf(input).isSoftInputVisible());
        assertFalse(search.searchFragment.selectionModel.selectionMode);
    }

    /**
     * Builds the intent the save service reports progress with; in these tests code 0 opens the
     * dialog, 1 moves it and 2 with all deleted closes it.
     */
    private static Intent progress(int actionCode, int total, int deleted) {
        return new Intent("deleteMultiContacts").putExtra("extraActionCode", actionCode)
                .putExtra("extraTotalNumber", total).putExtra("extraDeletedNumber", deleted);
    }

    @Test
    public void selectedContactsAreDeletedByTheSaveServiceWhoseProgressTheScreenShows() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        addContact("Anna Berg");
        addContact("Bob Carr");
        addContact("Hanna Lind");
        OPContactsSearchActivity search = openFromMainScreen();
        idle(search.searchFragment);
        // Both "ann" matches, Anna and Hanna, get selected below, so after the delete only Bob
        // Carr remains.
        RecyclerView list = search(search, "ann");
        list.getChildAt(1).performLongClick();
        list.getChildAt(2).performClick();
        // The fragment's action handler is called directly with a menu item carrying the delete
        // id, as a real action-mode menu click is not available here.
        search.searchFragment.onActionItemClicked(search.searchFragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        // Twenty rounds of 20 ms let the confirm dialog reach the screen before the latest dialog
        // is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = shadowOf(search).getNextStartedService();
        // the contacts list also starts the sync app's service
        while (delete.getComponent() == null) {
            delete = shadowOf(search).getNextStartedService();
        }

        // Runs the save service on the captured intent with one start command; the service deletes
        // the contacts and sends its progress back to the search screen.
        Robolectric.buildService(OnePlusContactSaveService.class, delete).create().startCommand(0, 1);
        // Waits until the progress dialog exists and has closed again, at most 100 rounds of 20
        // ms.
        for (int i = 0; i < 100 && (search.progressDialog == null || search.progressDialog.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Max and progress are both 2: two contacts were selected and both were deleted.
        assertEquals(2, search.progressDialog.progressBar.getMax());
        assertEquals(2, search.progressDialog.progressBar.getProgress());
        assertFalse("the finished delete closes it", search.progressDialog.isShowing());
        Cursor left = search.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {"display_name"}, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Bob Carr", left.getString(0));
        left.close();
    }

    @Test
    public void progressOnlyMovesForwardAndALateReportDoesNotReopenIt() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        OPContactsSearchActivity search = openFromMainScreen();
        search.onNewIntentReceived(progress(0, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // 3 then 2 arrives out of order; the later, lower count is ignored, so the bar stays at 3.
        search.onNewIntentReceived(progress(1, 5, 3));
        search.onNewIntentReceived(progress(1, 5, 2));
        assertEquals(3, search.progressDialog.progressBar.getProgress());
        // another action is not this screen's
        search.onNewIntentReceived(progress(2, 5, 3).setAction("other"));
        assertTrue(search.progressDialog.isShowing());

        // Finishing with 5 of 5 deleted closes the dialog.
        search.onNewIntentReceived(progress(2, 5, 5));
        assertFalse(search.progressDialog.isShowing());
        search.onNewIntentReceived(progress(1, 5, 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a late report does not reopen it", search.progressDialog.isShowing());
    }

    @Test
    public void cancellingTheProgressAsksTheServiceToStop() throws Exception {
        OPDialtactsActivityTest.setUpHost();
        OPContactsSearchActivity search = openFromMainScreen();
        search.onNewIntentReceived(progress(0, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The negative button cancels the delete, which sets batchDeleteCancelled and starts the
        // service's stop intent.
        search.progressDialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(search.batchDeleteCancelled);
        Intent stop = shadowOf(search).getNextStartedService();
        // Started services without a component are skipped, as in the delete test, to reach the
        // one addressed to the save service.
        while (stop != null && stop.getComponent() == null) {
            stop = shadowOf(search).getNextStartedService();
        }
        assertEquals(OnePlusContactSaveService.createStopIntent(search).getAction(), stop.getAction());
    }
}
