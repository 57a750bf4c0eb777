/*
 * Orders call rows by their formatted phone numbers, ignoring case, and formats each number with
 * the owning adapter's default country iso as the fallback country. Each comparison formats both
 * numbers anew, so the order follows the current formatter output and the adapter's current
 * default.
 */
package app.incall;

import common.phone.number.format.VoicemailSyncHelper;

import java.util.Comparator;

public class CallNameComparator implements Comparator {
    /**
     * Adapter whose default country iso is read on every comparison.
     */
    public final CallListAdapter owner;

    public CallNameComparator(CallListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public int compare(Object first, Object second) {
        // A raw Comparator is implemented, so a non-CallRow argument fails here with a
        // ClassCastException.
        CallListAdapter.CallRow firstRow = (CallListAdapter.CallRow) first;
        CallListAdapter.CallRow secondRow = (CallListAdapter.CallRow) second;
        String firstNumber = VoicemailSyncHelper.formatNumber(firstRow.contact.number, firstRow.contact.countryIso, CallListAdapter.getDefaultCountryIso(owner));
        // A number that cannot be formatted becomes empty, so such rows sort before every
        // non-empty number.
        if (firstNumber == null) {
            firstNumber = "";
        }

        String secondNumber = VoicemailSyncHelper.formatNumber(secondRow.contact.number, secondRow.contact.countryIso, CallListAdapter.getDefaultCountryIso(owner));
        if (secondNumber == null) {
            secondNumber = "";
        }

        return firstNumber.compareToIgnoreCase(secondNumber);
    }
}
