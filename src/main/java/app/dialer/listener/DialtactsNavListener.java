/*
 * Links the bottom navigation to the dialer's tabs by passing the selected item's id straight to
 * the dialtacts fragment's showTab.
 */
package app.dialer.listener;

import android.view.MenuItem;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class DialtactsNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final OPDialtactsActivity activity;

    public DialtactsNavListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }

    /** Each item's id is its tab's id: the dialer shows that tab. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.dialtactsFragment.showTab(item.getItemId());
        // Returning true tells the bottom navigation to show this item as selected.
        return true;
    }
}
