package app.dialer.listener;

import com.android.dialer.oneplus.activity.OPDialtactsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Bottom navigation listener that keeps a reference to the dialer activity.
 */
public class DialtactsNavListener implements BottomNavigationView.c_2 {
    public final OPDialtactsActivity activity;

    public DialtactsNavListener(OPDialtactsActivity activity) {
        this.activity = activity;
    }
}
