package app.dialer.core.country;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixlalor.superyellowpage.OPTedHelperImpl;

/**
 * The country whose rules format and match numbers: the network's, else the SIM's, upper case, or
 * "" when neither is known.
 */
public class CountryIsoHelper {
    public static String getCountryIso(Context context) {
        return OPTedHelperImpl.getCurrentCountryIso(context.getSystemService(TelephonyManager.class));
    }
}
