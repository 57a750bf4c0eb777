/*
 * A preference fragment that adds no preferences, so it shows an empty screen.
 */
package app.dialer.listener;

import android.os.Bundle;

import lib.preference.BasePreferenceFragment;

public class EmptyPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
