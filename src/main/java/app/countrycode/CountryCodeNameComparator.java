/*
 * Orders country entries by localEn using String.compareTo, which is case-sensitive and not
 * locale-aware.
 */
package app.countrycode;

import java.util.Comparator;

public class CountryCodeNameComparator implements Comparator<CountryCodeInfo> {
    public CountryCodeNameComparator() {
    }

    @Override
    public int compare(CountryCodeInfo o1, CountryCodeInfo o2) {
        return o1.localEn.compareTo(o2.localEn);
    }
}
