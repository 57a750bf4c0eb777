/*
 * Shows intercepted calls in a single-page ViewPager whose page is an InterceptedCallsFragment,
 * with the tab strip hidden. On creation it starts the clean service, reuses a restored calls
 * fragment if the FragmentManager still holds one, and otherwise builds a new one. The fragment
 * reports whether it has entries through EmptyStateListener, which shows or hides the delete
 * action, and delete clears all logs through the fragment's adapter after the user confirms.
 */
package com.ixlalor.interception;

import app.dialer.core.log.DebugLog;
import app.intercept.InterceptActivity;
import app.intercept.ui.InterceptedCallsFragment;
import app.intercept.util.ViewUtils;
import com.android.dialer.oneplus.InterceptCleanService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlalor.dialer.R;
import com.ixlalor.interception.widget.BaseViewPager;
import com.ixlalor.interception.widget.PagerSlidingTabStrip;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Interception页详情页面，管理屏蔽的通话记录
 */
public class InterceptedCallsActivity extends InterceptActivity implements
        InterceptedCallsFragment.EmptyStateListener {

    public Context context;
    public FragmentManager fragmentManager;

    public List<Fragment> fragments;

    public Fragment callsFragment;

    public BaseViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;

    public MenuItem deleteMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intercept_main_viewpager);

        context = this;
        fragmentManager = getSupportFragmentManager();
        InterceptCleanService.startCleanService(this);

        viewPager = findViewById(R.id.intercept_main_viewpager);
        tabStrip = findViewById(R.id.tabs);
        // A zero selection leaves the strip's layout background in place.
        if (selection != 0) {
            tabStrip.setBackgroundColor(selection);
        }

        boolean hasInitFragment = false;
        // After recreation the FragmentManager already holds the old fragment, and
        // FragmentPagerAdapter reattaches it by tag without calling getItem, so the restored
        // instance is kept in callsFragment to make the delete action act on the fragment actually
        // shown.
        if (savedInstanceState != null) { // init from history state.
            fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                DebugLog.d("InterceptedCallsActivity", "initFragment from history.");
                for (Fragment fragment : fragments) {
                    if (fragment instanceof InterceptedCallsFragment) {
                        DebugLog.d("InterceptedCallsActivity", "init mCallsFragment from history.");
                        callsFragment = fragment;
                        hasInitFragment = true;
                    }
                }
            }
        }

        if (!hasInitFragment) {
            DebugLog.d("InterceptedCallsActivity", "initFragment by new obj.");
            // Fresh start or nothing restored: the list holds just the calls fragment at index 0,
            // which getItem(0) returns.
            fragments = new ArrayList<>();
            callsFragment = new InterceptedCallsFragment();
            fragments.add(callsFragment);
        }

        viewPager.setAdapter(new InterceptedCallsPagerAdapter(fragmentManager));

        tabStrip.setViewPager(viewPager);

        // With a single page there is nothing to switch between, so the strip is bound but hidden.
        tabStrip.setVisibility(View.GONE);
    }

    /**
     * Restored fragments are new instances, so the listener link is set again on every attach,
     * letting each fragment drive the delete action's visibility.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof InterceptedCallsFragment) {
            ((InterceptedCallsFragment) fragment).emptyStateListener = this;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intercept_actionbar_menu, menu);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        // Starts visible; onEmptyStateChanged hides it once the fragment reports no entries, and
        // that callback is null-guarded for reports arriving before the menu exists.
        deleteMenuItem.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_setting: {
                // Opens interception settings, passing the current color and this app's package as
                // extras.
                Intent intent = new Intent("com.communication.interception.dialer.action.action.INTERCEPT_SET");
                intent.putExtra("from_app_actionbar_color", selection);
                intent.putExtra("from_app_package", getPackageName());
                startActivity(intent);
                break;
            }

            case R.id.action_delete: {
                ViewUtils.recordEvent("block_clean_spam", 1);

                int index = viewPager.getCurrentItem();
                // Three outcomes: no fragment logs an error, an empty list logs and shows nothing,
                // and otherwise a confirmation dialog appears; logs are cleared only when its
                // positive button is pressed.
                if (callsFragment == null) {
                    DebugLog.e("InterceptedCallsActivity", "mCallsFragment is null.");
                } else if (!((InterceptedCallsFragment) callsFragment).hasData()) {
                    DebugLog.d("InterceptedCallsActivity", "there is no data to clear.");
                } else {
                    String harass = getString(R.string.text_harass_telephony);
                    String msg = String.format(getString(R.string.text_intercept_diglog_message), harass);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(msg);
                    builder.setPositiveButton(getString(R.string.text_confirm_clear), (dialog, which) -> {
                        dialog.dismiss();

                        ((InterceptedCallsFragment) callsFragment).adapter.clearAllLogs();
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), null);
                    builder.show();
                }
            }
            break;
        }
        // Settings and delete break out to here, so the superclass result is returned for them
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    public void refreshTabs() {
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(!isEmpty);
        }
    }

    public class InterceptedCallsPagerAdapter extends FragmentPagerAdapter {
        public final String[] titles;

        public InterceptedCallsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            titles = new String[]{getString(R.string.text_harass_telephony)};
        }

        @Override
        public int getCount() {
            // One title, so the pager has exactly one page.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty; the titles array only sets the page count.
            return "";
        }
    }

    public boolean isCallsTabSelected() {
        // Page 0 holds the calls fragment.
        return viewPager.getCurrentItem() == 0;
    }
}
