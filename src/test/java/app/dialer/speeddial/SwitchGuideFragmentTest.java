/*
 * Checks SwitchGuideFragment's preference-change handling without showing the fragment: the three
 * switches are created directly and a listener records each onSwitchChanged value. Turning caller
 * ID off unchecks number blocking, turning it back on checks it again, and onPreferenceChange
 * returns true so the change stands. The recorded true, false, true show that each caller ID
 * change is reported and that location going off while caller ID is off reports true again.
 */
package app.dialer.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchGuideFragmentTest {

    @Test
    public void callerIdOffTurnsBlockingOffAndOnAgainRestoresIt() {
        Context context = RuntimeEnvironment.getApplication();
        SwitchGuideFragment fragment = new SwitchGuideFragment();
        fragment.callerIdSwitch = new SwitchPreference(context);
        fragment.blockNumberSwitch = new SwitchPreference(context);
        fragment.locationSwitch = new SwitchPreference(context);
        // Blocking starts checked, so the test can see caller ID off clearing it and caller ID on
        // restoring it.
        fragment.blockNumberSwitch.setChecked(true);
        List<Boolean> reports = new ArrayList<>();
        // Scroll callbacks are ignored; only switch reports are recorded.
        fragment.listener = new SwitchGuideFragment.GuideListener() {
            @Override
            public void onScrollPositionChanged(boolean canScrollUp, boolean canScrollDown) {
            }

            @Override
            public void onSwitchChanged(boolean switchOff) {
                reports.add(switchOff);
            }
        };

        assertTrue(fragment.onPreferenceChange(fragment.callerIdSwitch, false));
        assertFalse(fragment.blockNumberSwitch.isChecked());
        fragment.onPreferenceChange(fragment.callerIdSwitch, true);
        assertTrue(fragment.blockNumberSwitch.isChecked());
        // Location going off while caller ID is off leaves both off.
        fragment.callerIdSwitch.setChecked(false);
        fragment.onPreferenceChange(fragment.locationSwitch, false);
        assertEquals(List.of(true, false, true), reports);
    }
}
