// Stand-in for the vendor preference library's base fragment: the androidx preference fragment.
package lib.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
