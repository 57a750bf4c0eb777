/*
 * Checks the two stored text forms of a country code entry and the adapter that shows entries as
 * rows. An entry is encoded with its ISO code, parsed back and shown through the adapter, which
 * puts the country name in text1 and the dialing code in text2.
 */
package app.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeAdapterTest {

    @Test
    public void rowsShowNameAndCodeOfEachStoredEntry() {
        // Round trip through encodeWithIsoCode and parseCountryCode; the parsed entry must still
        // carry "France" and "+33".
        CountryCodeInfo stored = CountryCodeInfo.parseCountryCode(
                new CountryCodeInfo("234", "FR", "France", "France", "+33").encodeWithIsoCode());
        ArrayList<CountryCodeInfo> items = new ArrayList<>();
        items.add(stored);
        CountryCodeAdapter adapter = new CountryCodeAdapter(RuntimeEnvironment.getApplication(), items);
        View row = adapter.getView(0, null, null);
        assertEquals("France", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("+33", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // encodeCountryCode leaves out the ISO code and keeps the name and the dialing code,
        // separated by a semicolon.
        assertEquals("France;+33", stored.encodeCountryCode());
    }

    @Test
    public void malformedStoredEntriesAreDropped() {
        // A missing last field, an extra fourth field and an empty string all parse to null, so
        // callers must handle a null entry.
        assertNull(CountryCodeInfo.parseCountryCode("FR;France;"));
        assertNull(CountryCodeInfo.parseCountryCode("FR;France;+33;x"));
        assertNull(CountryCodeInfo.parseCountryCode(""));
    }
}
