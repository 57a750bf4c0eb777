/*
 * Holds one country entry and converts it to and from the semicolon-separated strings kept in
 * system settings. encodeWithIsoCode yields isoCode;localEn;countryCode, which is the only form
 * parseCountryCode reads back, while encodeCountryCode drops the ISO code. Equality and hashing
 * use isoCode alone.
 */
package app.countrycode;

import android.text.TextUtils;

public class CountryCodeInfo {
    public String countryCode;
    public String isoCode;
    public String localEn;
    public String localSc;
    public String mcc;

    public CountryCodeInfo() {
    }

    public CountryCodeInfo(String mcc, String isoCode, String localsc, String localen, String countryCode) {
        this.isoCode = isoCode;
        this.countryCode = countryCode;
        this.mcc = mcc;
        this.localSc = localsc;
        this.localEn = localen;
    }

    public String encodeCountryCode() {
        return this.localEn + ";" + this.countryCode;
    }

    public String encodeWithIsoCode() {
        return this.isoCode + ";" + this.localEn + ";" + this.countryCode;
    }

    /**
     * Needs exactly three parts. String.split drops trailing empty strings, so "FR;France;" yields
     * two parts and returns null. On success, mcc and localSc stay null.
     */
    public static CountryCodeInfo parseCountryCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String[] codes = code.split(";");
        if (codes.length != 3) {
            return null;
        }
        return new CountryCodeInfo(null, codes[0], null, codes[1], codes[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An entry with a null isoCode equals only itself, and hashCode returns 0 for it.
        if ((o instanceof CountryCodeInfo) && this.isoCode != null) {
            return this.isoCode.equals(((CountryCodeInfo) o).isoCode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.isoCode != null ? this.isoCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OPCountryInfo [mcc=" + this.mcc + ", isoCode=" + this.isoCode + ", localsc=" + this.localSc + ", localen=" + this.localEn + ", countryCode=" + this.countryCode + "]";
    }
}
