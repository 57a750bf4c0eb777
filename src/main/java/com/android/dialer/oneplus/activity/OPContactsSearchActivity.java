/*
 * Hosts a contact search screen. A search fragment shows the results and a search view in the
 * toolbar feeds it queries. When the fragment enters selection mode, the toolbar shows a title in
 * place of the search view, and the hint reports how many contacts are selected. The activity also
 * listens to the contact save service and shows a batch-delete progress dialog. Start, progress
 * and completion intents drive that dialog, through two volatile flags and a progressDialog field
 * shared by the listener thread and the UI thread. Most of these methods are synchronized on the
 * activity.
 */
package com.android.dialer.oneplus.activity;

import app.core.dialer.record.CallRecordSource;
import app.dialer.cache.DialerDataCache;
import app.calllog.selection.ItemCallback;
import app.calllog.selection.SelectionController;
import app.contacts.ContactsFragment;
import app.dialer.listener.NavigationBarHelper;
import app.calllog.tips.BottomInsetAdjuster;
import app.calllog.tips.WindowInsetsHelper;
import app.core.dialer.search.ui.SearchFragment;
import app.dialer.common.concurrent.ThreadUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.dialer.oneplus.multiselection.OnePlusContactSaveService;
import com.ixlalor.dialer.R;

import app.dialog.OpProgressDialog;

public class OPContactsSearchActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener, SearchFragment.SearchListener,
        ItemCallback, ContactsFragment.ContactImageLoader, OnePlusContactSaveService.NewIntentListener {

    private static final String TAG = "ContactsSearch";
    /**
     * Set by the dialog's cancel button, by cancelling the dialog and by completion. It is cleared
     * only in startBatchDelete. While it is set, dialog creation and progress updates do nothing.
     */
    public volatile boolean batchDeleteCancelled;
    /**
     * True from startBatchDelete until the completion intent. While it is false and no dialog
     * exists, updateProgress starts the dialog again.
     */
    public volatile boolean batchDeleteRunning;
    public EditText searchEditText;
    public SearchFragment searchFragment;
    public SearchView searchView;
    public OpProgressDialog progressDialog;
    /**
     * Kept so that rebuilding the options menu puts the same text back into the new search view.
     */
    public String searchQuery = "";
    /**
     * Number of selected contacts. It picks which hint updateSearchHint shows.
     */
    public int selectedCount = 0;

    /**
     * Runs on the UI thread, posted by startBatchDelete. Both cancel paths set the cancelled flag,
     * which stops later updates, and ask the save service to stop.
     */
    public final synchronized void createProgressDialog(int total, int progress) {
        Log.i(TAG, "Create progressDialog!");
        if (!batchDeleteCancelled) {
            progressDialog = new OpProgressDialog(this);
            progressDialog.setTitle(R.string.delete_contacts_title);
            progressDialog.progressStyle = 1;
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setButton(-2, getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            batchDeleteCancelled = true;
                            startService(OnePlusContactSaveService.createStopIntent(OPContactsSearchActivity.this));
                        }
                    });
            progressDialog.setOnCancelListener(dialogInterface -> {
                batchDeleteCancelled = true;
                OPContactsSearchActivity.this.startService(OnePlusContactSaveService.createStopIntent(OPContactsSearchActivity.this));
            });
            // The progress bar may not exist yet; then only the maximum is stored.
            ProgressBar progressBar = progressDialog.progressBar;
            if (progressBar != null) {
                progressBar.setMax(total);
                progressDialog.sendUpdateMessage();
            } else {
                progressDialog.maxProgress = total;
            }
            progressDialog.setProgress(progress);
            // The cancelled flag is checked again before the dialog is shown.
            if (!batchDeleteCancelled) {
                progressDialog.show();
                progressDialog.setProgress(progress);
            }
        }
    }

    /**
     * Dialog creation is posted to the UI thread, so progressDialog can stay null for a while
     * after this returns. The flags are reset first so that the posted creation is not skipped.
     */
    public final synchronized void startBatchDelete(int total, int progress) {
        batchDeleteCancelled = false;
        batchDeleteRunning = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OPContactsSearchActivity.this.createProgressDialog(total, progress);
            }
        });
    }

    /**
     * Can be called off the UI thread, so showing the dialog again is posted to the UI thread.
     * Progress only moves forward. For example, if the bar shows 5 and an update brings 3, nothing
     * changes, and an update of 7 sets 7.
     */
    public final synchronized void updateProgress(int total, int progress) {
        if (!batchDeleteCancelled) {
            if (!batchDeleteRunning && progressDialog == null) {
                Log.i(TAG, "ProgressDialog is null, create again!");
                startBatchDelete(total, progress);
                return;
            }
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "ProgressDialog is dismiss, show again!");
                            progressDialog.show();
                        }
                    });
                }
                ProgressBar progressBar = progressDialog.progressBar;
                // Before the bar exists, the dialog's pendingProgress stands in for the current
                // value.
                if ((progressBar != null ? progressBar.getProgress() : progressDialog.pendingProgress) < progress) {
                    progressDialog.setProgress(progress);
                }
            }
        }
    }

    /**
     * Action code 0 starts the dialog at 0 whatever deleted count the intent carries. Code 1
     * updates progress, and code 2 finishes. A missing code reads as -1 and, like any other
     * unknown code, is ignored.
     */
    public final synchronized void handleBatchDeleteIntent(Intent intent) {
        int actionCode = intent.getIntExtra("extraActionCode", -1);
        int total = intent.getIntExtra("extraTotalNumber", 0);
        int progress = intent.getIntExtra("extraDeletedNumber", 0);
        switch (actionCode) {
            case 0:
                Log.i(TAG, "Ready to batch delete contacts!");
                startBatchDelete(total, 0);
                return;
            case 1:
                updateProgress(total, progress);
                return;
            case 2:
                Log.i(TAG, "Batch delete contacts competion!");
                // Setting the cancelled flag on completion makes any progress intent that arrives
                // late a no-op, so it cannot bring the dialog back.
                batchDeleteCancelled = true;
                batchDeleteRunning = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onNewIntentReceived(Intent intent) {
        // Intents from the save service with any other action are ignored.
        if ("deleteMultiContacts".equals(intent.getAction())) {
            handleBatchDeleteIntent(intent);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change in the text runs a new search and saves the query for the next rebuild of
        // the menu.
        searchQuery = newText;
        searchFragment.search(newText, CallRecordSource.REGULAR_SEARCH);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void focusSearchInput() {
        ThreadUtils.showSoftInput(this, searchEditText);
    }

    @Override
    public void setActionModeActive(boolean isActive) {
        // Rebuilding the menu lets onCreateOptionsMenu switch between the search view and the
        // selection title.
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window.FEATURE_NO_TITLE
        getWindow().requestFeature(1);
        // SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_VISIBLE
        getWindow().setSoftInputMode(36);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolBar != null) {
            setSupportActionBar(toolBar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Reusing it by tag avoids adding a second copy.
        Fragment fragment = supportFragmentManager.findFragmentByTag("OnePlusSearchFragmentTag");
        if (fragment != null && fragment instanceof SearchFragment) {
            searchFragment = (SearchFragment) fragment;
        } else {
            searchFragment = SearchFragment.newInstance(true);
            supportFragmentManager.beginTransaction().add(R.id.search_list_container,
                    searchFragment,
                    "OnePlusSearchFragmentTag").commit();
        }
        // Runs even when the fragment is reused, so the list is filled before the user types
        // anything.
        searchFragment.search("", CallRecordSource.REGULAR_SEARCH);
        View decorView = findViewById(android.R.id.content);
        if (decorView != null) {
            decorView.setOnApplyWindowInsetsListener(
                    (view, insets) -> {
                        // Passes the top system inset to the navigation bar helper each time
                        // insets are applied.
                        NavigationBarHelper.getInstance().updateNavBarPadding(OPContactsSearchActivity.this, insets.getSystemWindowInsetTop());
                        return insets;
                    });
        }
        WindowInsetsHelper.applyInsets(this, R.id.tool_bar);
        if (!DialerDataCache.cameraNotchIgnore) {
            new BottomInsetAdjuster(findViewById(android.R.id.content));
        }
        // Registration is paired with the removal in onDestroy.
        OnePlusContactSaveService.addListener(this);
    }


    /**
     * Does nothing until onCreateOptionsMenu has found the edit text. With no selection, the
     * find-contact hint goes on the search view. Otherwise the plural hint is built from the
     * count: 3 selected picks the quantity form for 3 and formats in 3.
     */
    public final void updateSearchHint() {
        if (searchEditText != null) {
            if (selectedCount == 0) {
                searchView.setQueryHint(getString(R.string.dialer_hint_find_contact));
            } else {
                searchEditText
                        .setHint(getResources().getQuantityString(R.plurals.op_contact_picker_search_bar_hint, selectedCount, selectedCount));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SelectionController selectionController = searchFragment.selectionModel;
        // The search view is hidden only when a selection model exists and is in selection mode.
        boolean showSearch = !(selectionController != null && selectionController.selectionMode);
        if (showSearch) {
            getMenuInflater().inflate(R.menu.add_favorite_menu, menu);

            MenuItem item = menu.findItem(R.id.action_search);
            searchView = (SearchView) item.getActionView();
            searchEditText = searchView.findViewById(R.id.search_src_text);

            // Expanding at once leaves the field open without needing a tap on the icon.
            searchView.onActionViewExpanded();
            searchView.setOnQueryTextListener(this);
            // Restores the saved query without submitting it.
            searchView.setQuery(searchQuery, false);
            updateSearchHint();
        } else {
            getSupportActionBar().setTitle(R.string.oneplus_select_contacts);
        }
        // The up button is shown only together with the search view, so it is hidden in selection
        // mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(showSearch);
        return true;
    }

    @Override
    public void onDestroy() {
        OnePlusContactSaveService.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Any item other than home returns false without calling the superclass.
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationBarHelper.getInstance().applyStatusBarMargin(this);
        NavigationBarHelper.getInstance().applyTransparentNavBar(this);
    }

    @Override
    public void onItemRemoved(int contactCount) {
        this.selectedCount = contactCount;
        updateSearchHint();
    }

    /** State 1 ends the selection mode, which clears the selection. */
    @Override
    public void onSelectionChanged(int state) {
        if (state == 1) {
            onItemRemoved(0);
        }
    }

    /** A tapped contact opens in the contacts app, as on the contacts tab. */
    @Override
    public void loadImage(ImageView imageView, Uri lookupUri, long contactId) {
        ContactsContract.QuickContact.showQuickContact(this, imageView, lookupUri,
                ContactsContract.QuickContact.MODE_LARGE, null);
    }

    /**
     * Static entry point that forwards to createProgressDialog on the given activity.
     */
    public static void openProgressDialog(OPContactsSearchActivity activity, int total, int progress) {
        activity.createProgressDialog(total, progress);
    }
}
