/*
 * Settings screen built on the shared toolbar base activity. It adds the dialer settings fragment
 * with the intent's extras as arguments and turns the up button into back.
 */
package com.android.dialer.oneplus.activity;

import app.dialer.listener.DialerSettingsFragment;
import app.dialer.listener.ToolbarBaseActivity;
import app.calllog.tips.WindowInsetsHelper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlalor.dialer.R;

public class OPDialerSettingsActivity extends ToolbarBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.applyInsets(this, R.id.base_tool_bar);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would give two copies.
        if (savedInstanceState == null) {
            Fragment frag = Fragment.instantiate(this, DialerSettingsFragment.class.getName(), getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content, frag, null);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
