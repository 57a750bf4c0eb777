/*
 * Builds the main screen's tab pager and bottom navigation bar on top of the host activity's
 * shared pager adapter. On the first creation it fills that adapter with three tabs (speed dial,
 * call log, contacts); later creations reuse whatever tabs the adapter already holds. Each adapter
 * page gets one menu item keyed by its tab id. A page listener keeps the activity's selectedTab
 * field and the checked menu item in step with the pager. showTab relies on onCreateView having
 * run, because it uses the pager field.
 */
package app.voicemail.dialtacts;

import app.calllog.search.ContactListFragment;
import app.contacts.ContactsFragment;
import app.dialer.calllog.CallLogFragment;
import app.dialer.listener.DialtactsNavListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.android.dialer.speeddial.SpeedDialFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixlalor.dialer.R;

/**
 * The main screen's tabs: a pager of the list screens (the activity's pager adapter) and a bottom
 * bar with one item for each of them.
 */
public class DialtactsFragment extends Fragment {
    /**
     * These three fields are set only when the adapter was empty, so they stay null on a view
     * built over tabs the adapter already held.
     */
    public ContactsFragment contactsFragment;
    public ContactListFragment contactListFragment;
    public CallLogFragment callLogFragment;
    public ViewPager pager;
    public BottomNavigationView navigation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialtacts_fragment, container, false);
        final OPDialtactsActivity activity = (OPDialtactsActivity) requireActivity();
        final OPDialtactsActivity.PagerAdapter adapter = activity.pagerAdapter;
        // The adapter belongs to the activity and outlives this fragment's view. Filling it only
        // when it is empty keeps a recreated view from adding the same tabs twice.
        if (adapter.getFragmentCount() == 0) {
            adapter.addTab(OPDialtactsActivity.TAB_SPEED_DIAL, getString(R.string.op_speed_dial_title),
                    SpeedDialFragment.newInstance());
            contactListFragment = new ContactListFragment();
            callLogFragment = new CallLogFragment();
            // The call log gets the contact list as its search fragment before its tab is added.
            callLogFragment.searchFragment = contactListFragment;
            adapter.addTab(OPDialtactsActivity.TAB_CALL_LOG, getString(R.string.tab_call_log), callLogFragment);
            contactsFragment = new ContactsFragment();
            Bundle args = new Bundle();
            args.putInt("extra_header", 1);
            contactsFragment.setArguments(args);
            adapter.addTab(OPDialtactsActivity.TAB_CONTACTS, getString(R.string.tab_all_contacts), contactsFragment);
        }
        navigation = view.findViewById(R.id.bottom_navigation);
        // Menu item i has order i and the page title of position i, so pager position and menu
        // index match. onPageSelected relies on this when it checks item number position.
        for (int i = 0; i < adapter.getCount(); i++) {
            navigation.getMenu().add(Menu.NONE, adapter.getTabId(i), i, adapter.getPageTitle(i));
        }
        navigation.setOnNavigationItemSelectedListener(new DialtactsNavListener(activity));
        pager = view.findViewById(R.id.tab_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                activity.selectedTab = adapter.getTabId(position);
                navigation.getMenu().getItem(position).setChecked(true);
            }
        });
        // The page listener only hears later changes, so the tab shown at first is written to the
        // activity here.
        activity.selectedTab = adapter.getTabId(pager.getCurrentItem());
        return view;
    }

    /** Shows the page of the tab. */
    public void showTab(int tabId) {
        // The adapter maps the tab id to its pager position. The pager field is null until
        // onCreateView has run.
        pager.setCurrentItem(activity().pagerAdapter.getPosition(tabId));
    }

    private OPDialtactsActivity activity() {
        return (OPDialtactsActivity) requireActivity();
    }
}
