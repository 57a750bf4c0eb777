/*
 * Lists call recordings from a shared record manager, optionally narrowed to the contact numbers
 * passed in the launch intent, and lets the user search, multi-select, share or delete them.
 * Loaded records are grouped by date and handed to the list adapter, which also holds the current
 * selection. The activity re-reads that selection to drive the action mode title, the bottom share
 * and delete bar, and saved state. It registers itself as a query callback with the manager in
 * onCreate and removes itself in onDestroy. A headset and Bluetooth broadcast receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.android.dialer.oneplus.recorder.view;

import app.dialer.listener.ToolbarBaseActivity;
import app.recorder.audio.RecorderAudioManager;
import app.recorder.audio.RecorderFileManager;
import app.recorder.audio.RecorderPlayer;
import app.recorder.model.Record;
import app.recorder.model.RecordCallback;
import app.core.dialer.feature.recorder.playback.PlayerCallback;
import app.recorder.util.RecorderUtils;
import app.calllog.tips.ToastManager;
import app.calllog.tips.WindowInsetsHelper;
import app.dialer.core.log.DebugLog;
import app.core.dialer.permission.PermissionUtils;
import app.dialer.common.concurrent.ThreadUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomActionModeView;
import com.google.android.material.edgeeffect.SpringRelativeLayout;
import com.google.android.material.emptyview.EmptyPageView;
import com.ixlalor.dialer.R;

import java.util.ArrayList;

/**
 * Acts both as the record manager's query callback (onRecordsLoaded, onRecordsChanged) and as the
 * record callback used by the adapter and player (onRecordUpdated, onError, onComplete).
 */
public class RecorderFileActivity extends ToolbarBaseActivity implements RecordCallback, RecorderFileManager.RecordQueryCallback {
    public SearchView searchView;
    public RecyclerView recyclerView;
    /**
     * Holds the loaded records after the contact filter and date grouping, including non-file
     * entries, and is the base list that search filters from.
     */
    public ArrayList<Record> recorderFiles = new ArrayList<>();    // data-source
    /**
     * Despite its name, this holds the current search results rather than the user's selection,
     * which lives in adapter.selectedFiles.
     */
    public ArrayList<Record> selectedFiles = new ArrayList<>();
    /**
     * Serves as the RecyclerView adapter and owns both the displayed list and the selection set.
     */
    public PlayerCallback adapter;

    public BottomActionModeView bottomActionModeView;

    /**
     * Launch extras: the name and numbers set the subtitle and the contact filter, and the
     * highlight strings pick one entry to scroll to once.
     */
    public String targetName;
    public ArrayList<String> targetNumbers;
    public ArrayList<String> targetHighlight;

    public EmptyPageView emptyPageView;

    private static final String TAG = "RecorderFileActivityTag";

    private static final String SEARCH_TEXT = "searchText";

    /**
     * Stays null until onStart2 runs, and updateActionModeTitle checks for that null.
     */
    public ActionMode actionMode;

    /**
     * Enters selection mode: while the action mode is live the search box is disabled and the
     * bottom action bar is shown, and ending it undoes both and clears the selection.
     */
    @Override
    public void onStart2() {
        actionMode = startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                DebugLog.debug(TAG, "onCreateActionMode " + mode);
                searchView.setEnabled(false);
                mode.getMenuInflater().inflate(R.menu.op_recorder_action_mode_menu, menu);
                bottomActionModeView.show();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed, so the icon and
                // title are updated directly in updateActionModeTitle instead.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                DebugLog.debug(TAG, "onActionItemClicked " + item + " " + item.getItemId());
                if (item.getItemId() == R.id.action_mode_select_all) {
                    toggleSelectAll();
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                DebugLog.debug(TAG, "onDestroyActionMode " + mode);
                clearSelection();
                searchView.setEnabled(true);
                bottomActionModeView.hide();
            }
        });
        // Runs after the mode exists so the title shows the count already selected, for example
        // after a restore.
        updateActionModeTitle();
    }

    /**
     * Copies the selection into an ArraySet, which drops entries equal to one already added, and
     * hands it to onRecordsChanged, which forwards it to the manager for deletion.
     */
    public void deleteSelectedFiles() {
        ArraySet<Record> mSelectedFiles = new ArraySet<>();
        for (Record record : adapter.selectedFiles) {
            mSelectedFiles.add(record);
        }
        onRecordsChanged(mSelectedFiles);
    }

    /**
     * Branches on isAllSelected, which is true while the selected count differs from the file
     * count. In that case every file entry is added to the selection. Otherwise the action mode is
     * finished and the selection reset.
     */
    public void toggleSelectAll() {
        if (isAllSelected()) {
            for (Record item : adapter.recorderFiles) {
                if (item.isFile()) {
                    adapter.selectedFiles.add(item);
                }
            }
            adapter.notifyDataSetChanged();
            updateActionModeTitle();
        } else {
            actionMode.finish();
            adapter.resetSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refuses more than 100 records with a toast and returns false. Otherwise it builds one
     * content URI per selected record and opens a chooser.
     */
    public boolean shareSelectedFiles() {
        if (adapter.selectedFiles.size() > 100) {
            ToastManager.getInstance().showToast(this,getString(R.string.op_recorder_share_max, 100), 0);
            return false;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        collectShareUris(uris);

        // With several URIs it uses a multi-item send with the generic audio type, because no
        // single type fits every file.
        if (uris.size() > 1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.setType("audio/*");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.menu_share)));
        } else if (uris.size() == 1) {
            String format = "audio/*";
            String filePath = uris.get(0).getPath();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // Set up the data source
                if (filePath != null) {
                    mmr.setDataSource(filePath);
                    format = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                }
                try {
                    mmr.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (RuntimeException ex) {
                // Unreadable file: share with the default audio type.
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            intent.setType(format);

            startActivity(Intent.createChooser(intent, getResources().getString(R.string.menu_share)));
        }
        // Reached even when no URIs were collected, so the selection is always cleared and true is
        // returned once the size check passes.
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
        return true;
    }

    public void clearSelection() {
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares the selection size against the number of file entries only, because date-group
     * entries cannot be selected. For example, 2 selected of 5 files gives true and 5 of 5 gives
     * false.
     */
    public final boolean isAllSelected() {
        return adapter.selectedFiles.size() != (int) adapter.recorderFiles.stream().filter(Record::isFile).count();
    }

    public void releasePlayback() {
        adapter.clearSelectedFiles();
    }

    /**
     * Sets the title to the selected count and switches the first menu item's icon and label
     * according to isAllSelected.
     */
    public final void updateActionModeTitle() {
        if (null != actionMode) {
            actionMode.setTitle(getString(R.string.op_number_selected, adapter.selectedFiles.size()));
            boolean isAllSelected = isAllSelected();

            // Update item icon text
            if (actionMode != null) {
                // Assumes the select-all item is the first entry in the inflated action mode menu.
                MenuItem item = actionMode.getMenu().getItem(0);
                item.setIcon(isAllSelected ? R.drawable.oneplus_ic_all_selected : R.drawable.oneplus_ic_all_unselected);
                item.setTitle(isAllSelected ? R.string.select_all : R.string.op_dialer_deselect_all_description);
            }
        }
    }

    /**
     * Returning true from a SearchView close listener consumes the close, so the view does not run
     * its default clear-and-collapse behaviour.
     */
    public static boolean onSearchClose() {
        DebugLog.debug(TAG, "mSearchView onClose");
        return true;
    }

    @Override
    public void onRecordsLoaded(ArrayList<Record> list) {
        DebugLog.debug(TAG, "onQueryComplete: " + list.size());
        if (targetNumbers == null) {
            recorderFiles = list;
        } else {
            // filter list
            recorderFiles = RecorderUtils.filterByContacts(list, targetNumbers);
        }
        recorderFiles = RecorderUtils.groupByDate(recorderFiles);
        adapter.recorderFiles = recorderFiles;
        adapter.notifyDataSetChanged();

        // An empty result shows the no-recordings image and hides the search box, since there is
        // nothing to search.
        if (null == recorderFiles || recorderFiles.size() == 0) {
            updateEmptyView(true, false);
            searchView.setVisibility(View.GONE);
        } else {
            updateEmptyView(false, false);
            searchView.setVisibility(View.VISIBLE);
            boolean found = false;
            int targetPosition = -1;

            // Finds the first file entry whose name contains any of the highlight strings. For
            // example, the highlight "1234" matches "call_1234_x" at index 3, so targetPosition
            // becomes 3.
            if (targetHighlight != null && targetHighlight.size() > 0) {
                for (int i=0; i< recorderFiles.size(); i++) {
                    Record record = recorderFiles.get(i);
                    // Only file entries with a name can match.
                    if (record.isFile() && !TextUtils.isEmpty(record.fileName)) {
                        for (String highlight : targetHighlight) {
                            // File name contains or equals highlight.
                            if (record.fileName.contains(highlight)) {
                                found = true;
                                targetPosition = i;
                                break;
                            }
                        }
                    }

                    if (found) break;
                }

                DebugLog.debug(TAG, "targetPosition: " +  targetPosition);
                if (targetPosition != -1) {
                    int finalTargetPosition = targetPosition;
                    // The 50 ms delay lets the adapter lay out the new data before scrolling.
                    // Clearing targetHighlight afterwards makes the highlight apply once, and any
                    // later pending run returns early at the null check.
                    ThreadUtils.runDelayed(() -> {
                        if (targetHighlight == null) return;
                        recyclerView.scrollToPosition(finalTargetPosition);
                        adapter.highlightMediaId = recorderFiles.get(finalTargetPosition).mediaId;
                        adapter.notifyDataSetChanged();
                        targetHighlight = null;
                    }, 50);
                }
            }

            // The adapter was just given the unfiltered list, so an active query is reapplied to
            // keep the visible results consistent with the search box.
            if (!TextUtils.isEmpty(searchView.getQuery())) {
                filterByQuery(searchView.getQuery().toString());
            }
        }
    }

    /**
     * Rebuilds the search result list from recorderFiles with a case-insensitive substring match
     * on file names. An empty query matches every file entry.
     */
    public void filterByQuery(String query) {
        selectedFiles.clear();
        // With nothing loaded, the method returns without touching the adapter, so the adapter
        // keeps whatever list it already had.
        if (recorderFiles == null || recorderFiles.size() <= 0) {
            return;
        }
        // Calls adapter.clearSelectedFiles before the adapter's list is swapped.
        releasePlayback();

        for (Record record : recorderFiles) {
            if (record.isFile() && record.fileName.toLowerCase().contains(query.toLowerCase())) {
                selectedFiles.add(record);
            }
        }
        // An empty match shows the search-result variant of the empty view and gives the adapter
        // the empty list, so old rows disappear.
        if (selectedFiles.size() == 0) {
            updateEmptyView(true, true);
            adapter.recorderFiles = selectedFiles;
            adapter.notifyDataSetChanged();
        } else {
            updateEmptyView(false, true);
            // Matches are regrouped by date because the isFile filter above dropped the group
            // entries.
            selectedFiles = RecorderUtils.groupByDate(selectedFiles);
            adapter.recorderFiles = selectedFiles;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Select mode shows the selection title; otherwise the contact name, number or default subtitle.
     */
    public void updateTitle(boolean isSelectMode) {
        if (isSelectMode) {
            getToolbar().setTitle(R.string.op_recorder_select_title);
            getToolbar().setSubtitle("");
        } else {
            getToolbar().setTitle(R.string.op_recorder_activity_title);
            if (!TextUtils.isEmpty(targetName)) {
                getToolbar().setSubtitle(targetName);
            } else {
                // No name, and has single phone number, label with phone number.
                if (targetNumbers != null && targetNumbers.size() == 1 && !TextUtils.isEmpty(targetNumbers.get(0))) {
                    getToolbar().setSubtitle(targetNumbers.get(0));
                } else {
                    getToolbar().setSubtitle(getString(R.string.op_recorder_activity_subtitle));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added, so it comes ahead of super.onCreate
        // and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_recorder_file_activity);

        if (getIntent() != null) {
            targetName = getIntent().getStringExtra("target_name");
            targetNumbers = getIntent().getStringArrayListExtra("target_numbers");
            targetHighlight = getIntent().getStringArrayListExtra("target_highlight");
        }

        updateTitle(false);

        bottomActionModeView = (BottomActionModeView) findViewById(R.id.bottom_action_mode);
        // Share ends selection mode even when shareSelectedFiles refused because of the 100-item
        // limit.
        bottomActionModeView.setPositiveButton(getString(R.string.menu_share), v -> {
                shareSelectedFiles();
                actionMode.finish();
        });
        // Delete first asks for confirmation. Confirming, cancelling and dismissing the dialog all
        // finish the action mode, so selection mode never outlives the dialog.
        bottomActionModeView.setNegativeButton(getString(R.string.delete), v -> {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(RecorderFileActivity.this);
            mBuilder.setTitle(R.string.op_recorder_whether_delete);
            mBuilder.setPositiveButton(R.string.delete, (di, i) -> {
                deleteSelectedFiles();
                actionMode.finish();
            });
            mBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                actionMode.finish();
            });
            mBuilder.setOnCancelListener(dialog -> {
                actionMode.finish();
            });

            mBuilder.create().show();
        });

        emptyPageView = findViewById(R.id.empty_view);
        emptyPageView.getEmptyTextView().setText(R.string.op_recorder_no_recording_found);
        emptyPageView.setImage(R.drawable.oneplus_empty_drawer);

        WindowInsetsHelper.applyInsets(this, R.id.toolbar);

        // Load data.
        if (RecorderFileManager.getInstance() != null) {
            RecorderFileManager manager = RecorderFileManager.getInstance();
            // The contains check keeps the activity from being registered twice, which would
            // deliver each load twice.
            if (!manager.callbacks.contains(this)) {
                manager.callbacks.add(this);
            }
        }

        // The adapter must exist before the initial onRecordsLoaded call below, which writes its
        // list.
        adapter = new PlayerCallback(getApplicationContext(), this);
        recyclerView = findViewById(R.id.recorder_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        SpringRelativeLayout springRelativeLayout = (SpringRelativeLayout) findViewById(R.id.spring_layout);
        springRelativeLayout.a(R.id.recorder_recycler_view);
        recyclerView.setEdgeEffectFactory(springRelativeLayout.b());
        // The anonymous listener keeps the last scroll state so the spring layout call in
        // onScrolled fires only during a user drag with vertical movement.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollState = RecyclerView.SCROLL_STATE_IDLE;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && dy != 0) {
                    springRelativeLayout.e();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
            }
        });

        searchView = findViewById(R.id.search_view);
        searchView.setQueryHint(getString(R.string.menu_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                DebugLog.debug(TAG, "mSearchView onQueryTextSubmit " + text);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                DebugLog.debug(TAG, "mSearchView onQueryTextChange " + text);
                // Every keystroke refilters the list immediately, and submit does nothing further.
                filterByQuery(text);
                return true;
            }
        });
        searchView.setOnCloseListener(RecorderFileActivity::onSearchClose);

        // Load the already existing data.
        RecorderFileManager.RecordQueryCallback cb = this;
        if (RecorderFileManager.getInstance() != null) {
            cb.onRecordsLoaded(RecorderFileManager.getInstance().records);
        }

        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        if (!PermissionUtils.hasPermissions((Context) this, permissions)) {
            // Request code 10010 is matched in onRequestPermissionsResult, which reloads records
            // once both storage permissions are granted.
            requestPermissions(permissions, 10010);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (RecorderFileManager.getInstance() != null) {
            RecorderFileManager manager = RecorderFileManager.getInstance();
            // Removes the callback so the manager no longer calls into this activity after it is
            // destroyed.
            if (manager.callbacks.contains(this)) {
                manager.callbacks.remove(this);
            }
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay balanced.
        super.onPause();
        RecorderAudioManager audioStateManager = RecorderPlayer.getInstance().audioStateManager;
        audioStateManager.context.unregisterReceiver(audioStateManager.receiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 10010:
                // Only on a full grant does the manager reload. Otherwise the user is asked again,
                // and a toast explains that the permission is required.
                if (PermissionUtils.verifyPermissions(permissions, grantResults)) {
                    if (RecorderFileManager.getInstance() != null) {
                        RecorderFileManager.getInstance().reloadRecords();
                    }
                } else {
                    PermissionUtils.requestMissingPermissions(this, permissions, (dialog, which) -> {
                        ToastManager.getInstance().showToast(this, getString(R.string.missing_required_permission), 0);
                    });
                }
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Cleared so a recreated activity does not scroll to and highlight the launch target
        // again.
        targetHighlight = null;
        boolean isSearchMode = savedInstanceState.getBoolean("isSearchMode");
        boolean isSelectMode = savedInstanceState.getBoolean("isSelectMode");
        DebugLog.debug(TAG, "onRestoreInstanceState " + isSearchMode +" " + isSelectMode);
        if (isSelectMode) {
            if (isSearchMode) {
                CharSequence string = savedInstanceState.getCharSequence(SEARCH_TEXT);
                // Passing true submits the query, which also goes through onQueryTextChange and
                // refilters the list.
                searchView.setQuery(string, true);
            }
            // Select mode is rebuilt by putting the saved records back into the adapter's
            // selection and restarting the action mode, whose title then reflects the restored
            // count.
            adapter.selectMode = true;
            ArrayList<Record> selectResult = savedInstanceState.getParcelableArrayList("selectResult");
            if (selectResult != null) {
                for (Record item : selectResult) {
                    adapter.selectedFiles.add(item);
                }
            } else {
                DebugLog.warn(TAG, "get null recorderFiles for select mode");
            }
            onStart2();
            adapter.notifyDataSetChanged();
        } else if (isSearchMode) {
            CharSequence string = savedInstanceState.getCharSequence(SEARCH_TEXT);
            searchView.setQuery(string, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RecorderAudioManager audioStateManager = RecorderPlayer.getInstance().audioStateManager;
        // Seeds the headset and Bluetooth flags from the devices present now, because the receiver
        // only reports later changes. The flags are only ever set to true here.
        AudioDeviceInfo[] devices = audioStateManager.audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        for (AudioDeviceInfo device : devices) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    audioStateManager.headsetPlugged = true;
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    audioStateManager.bluetoothConnected = true;
                    break;
                default:
                    break;
            }
        }
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        filter.addAction("com.oem.intent.action.ACTION_USB_HEADSET_PLUG");
        filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        // RECEIVER_EXPORTED lets broadcasts from outside the app, such as these system plug and
        // connection actions, reach the receiver.
        audioStateManager.context.registerReceiver(audioStateManager.receiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A non-empty query counts as search mode and any selected record counts as select mode.
        // Both flags are read back in onRestoreInstanceState.
        boolean isSearchMode = !TextUtils.isEmpty(searchView.getQuery());
        boolean isSelectMode = adapter.selectedFiles.size() > 0;
        outState.putBoolean("isSearchMode", isSearchMode);
        outState.putBoolean("isSelectMode", isSelectMode);
        DebugLog.debug(TAG, "onSaveInstanceState " + isSearchMode + " " + isSelectMode);
        if (isSearchMode) {
            outState.putCharSequence(SEARCH_TEXT, searchView.getQuery());
        }
        if (isSelectMode) {
            // The selection is copied into an ArrayList because the Bundle stores parcelable lists
            // in that form.
            ArrayList<Record> recorderFiles = new ArrayList<>();
            recorderFiles.addAll(adapter.selectedFiles);
            outState.putParcelableArrayList("selectResult", recorderFiles);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refresh records in case there are new items.
        RecorderUtils.startScan(this, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls adapter.clearSelectedFiles whenever the activity leaves the screen.
        releasePlayback();
    }

    @Override
    public void onError() {
        // The window null checks guard these callbacks, which can arrive from outside the
        // activity's own lifecycle.
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onComplete() {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The isSearchResult flag chooses the image shown: the drawer image for an empty search and
     * the file image for no recordings at all.
     */
    public void updateEmptyView(boolean isShow, boolean isSearchResult) {
        if (null != emptyPageView) {
            if (isShow) {
                emptyPageView.setImage(isSearchResult ? R.drawable.oneplus_empty_drawer : R.drawable.oneplus_empty_file);
            }
            emptyPageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends one URI per selected record, in selection order, to the caller's list.
     */
    public void collectShareUris(ArrayList<Uri> uris) {
        for (Record selectedFile : adapter.selectedFiles) {
            uris.add(RecorderUtils.getFileUri(this, selectedFile.filePath));
        }
    }

    @Override
    public void onRecordUpdated(Record rec, boolean isPlaying) {
        if (adapter.selectedFiles.size() == 0) {
            actionMode.finish();
        } else {
            updateActionModeTitle();
        }
    }

    @Override
    public void onRecordsChanged(ArraySet<Record> prevRecords) {
        if (RecorderFileManager.getInstance() != null) {
            RecorderFileManager.getInstance().deleteRecords(prevRecords);
        }
    }
}
