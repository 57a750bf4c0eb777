package com.android.dialer.oneplus.blockednumber;

import android.app.FragmentManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.intercept.util.BlacklistDatabaseHelper;
import blocknumber.BlockNumberEditDialogFragment;
import blocknumber.BlockNumberTaskFragment;
import blocknumber.BlockedNumberUris;
import blocknumber.BlockedNumberEntry;
import blocknumber.BlockedNumbersAdapter;
import blocknumber.NumberToastHelper;
import com.ixlalor.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers blocked for calls and messages: lists them, adds one from the edit dialog and
 * removes one from its row.
 */
public class BlockedNumbersActivity extends AppCompatActivity implements
        BlockNumberTaskFragment.BlockResultCallback, BlockedNumbersAdapter.OnBlockedNumberRemoveListener {
    public BlockedNumbersAdapter adapter;
    public BlockNumberTaskFragment taskFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oneplus_activity_blocked_numbers);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        if (!BlockedNumberContract.canCurrentUserBlockNumbers(this)) {
            findViewById(R.id.non_primary_user).setVisibility(View.VISIBLE);
            findViewById(R.id.manage_blocked_ui).setVisibility(View.GONE);
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        taskFragment = (BlockNumberTaskFragment) fragmentManager.findFragmentByTag("block_number_task_fragment");
        if (taskFragment == null) {
            taskFragment = new BlockNumberTaskFragment();
            fragmentManager.beginTransaction().add(taskFragment, "block_number_task_fragment").commit();
        }
        adapter = new BlockedNumbersAdapter(this);
        adapter.deleteListener = this;
        adapter.headerText = getString(R.string.blocked_numbers_header);
        ListView listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        loadBlockedNumbers();
    }

    public void loadBlockedNumbers() {
        List<BlockedNumberEntry> entries = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(BlockedNumbers.CONTENT_URI,
                new String[]{BlockedNumbers.COLUMN_ID, BlockedNumbers.COLUMN_ORIGINAL_NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                BlockedNumberEntry entry = new BlockedNumberEntry();
                entry.id = cursor.getLong(0);
                entry.number = cursor.getString(1);
                entries.add(entry);
            }
        }
        // Network numbers are blocked in the messaging app's blacklist (BlacklistDatabaseHelper).
        try (Cursor cursor = getContentResolver().query(BlockedNumberUris.BLACKLIST_URI, BlockedNumberUris.PROJECTION, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                BlockedNumberEntry entry = new BlockedNumberEntry();
                entry.id = cursor.getLong(0);
                entry.number = cursor.getString(BlockedNumberUris.ADDRESS_INDEX);
                entry.name = cursor.getString(BlockedNumberUris.NAME_INDEX);
                entries.add(entry);
            }
        }
        adapter.setItems(entries);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (taskFragment == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.oneplus_blocked_number_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_blocked_number) {
            new BlockNumberEditDialogFragment().show(getSupportFragmentManager(), "add_blocked_number");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called by the edit dialog with the number stripped of separators. */
    public void blockNumber(String number) {
        taskFragment.resultCallback = this;
        taskFragment.addTask = taskFragment.new AddBlockedNumberTask();
        taskFragment.addTask.execute(number);
    }

    @Override
    public void onBlockResult(String number, boolean alreadyBlocked) {
        NumberToastHelper.showNumberToast(this, alreadyBlocked
                ? R.string.failed_in_adding_black_prefixed_number_for_call
                : R.string.succeed_in_adding_black_prefixed_number_for_call, number);
        loadBlockedNumbers();
    }

    @Override
    public void onRemoveRequested(BlockedNumberEntry entry) {
        BlacklistDatabaseHelper.removeBlockedNumber(this, entry.number);
        loadBlockedNumbers();
    }
}
