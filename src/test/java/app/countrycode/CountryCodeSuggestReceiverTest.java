/*
 * Checks that the suggest-mode broadcast sets the default country code from a roaming SIM's
 * country and adds it to the system list of used codes. The test turns the automatic setting on
 * and makes slot 0 ready with one subscription. That subscription's own telephony manager reports
 * in-service roaming with the SIM country "fr". The test then migrates an older used code, sends
 * the broadcast and polls until the ISO code setting is written.
 */
package app.countrycode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeSuggestReceiverTest {

    @Test
    public void aRoamingSimSetsItsCountryAsTheDefaultCountryCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Turns on the automatic country code setting, which the test expects the receiver to
        // follow.
        Settings.System.putInt(app.getContentResolver(), "op_auto_country_code_enable", 1);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // Subscription id 1 in slot 0 ties the slot to the per-subscription manager that is
        // registered further down.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        // The card of slot 0 is in service abroad, in France.
        TelephonyManager card = Shadow.newInstanceOf(TelephonyManager.class);
        ShadowTelephonyManager shadowCard = shadowOf(card);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowCard.setServiceState(inService);
        shadowCard.setIsNetworkRoaming(true);
        shadowCard.setSimCountryIso("fr");
        // Lookups for subscription 1 now return the roaming card's manager instead of the default
        // one.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, card);

        // A code used before the upgrade moves to the system settings when the in-call part starts (InCallAppInitializer).
        app.getSharedPreferences("op_countrycode", 0).edit().putString("op_extra_countrycode_used", "DE;Germany;+49").commit();
        // Moves the stored "DE;Germany;+49" into the system setting before the broadcast, so the
        // new code is added in front of it.
        CountryCodeSuggestReceiver.migrateUsedCountryCodes(app);

        app.sendBroadcast(new Intent("oneplus.intent.action.suggest_mode_change"));
        // The setting is written asynchronously, so the test polls up to 500 times, idling the
        // main looper and sleeping 20 ms each time.
        for (int i = 0; i < 500 && Settings.System.getString(app.getContentResolver(), "op_default_iso_code") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("FR", Settings.System.getString(app.getContentResolver(), "op_default_iso_code"));
        // The lowercase SIM country "fr" ends up as the ISO code "FR" with the name and code
        // "France;+33".
        assertEquals("France;+33", Settings.System.getString(app.getContentResolver(), "op_default_country_code"));
        // Used codes are stored as ISO;name;code entries, each ending in "#", with the newest
        // first.
        assertEquals("FR;France;+33#DE;Germany;+49#", Settings.System.getString(app.getContentResolver(), "op_extra_country_code_used"));
    }
}
