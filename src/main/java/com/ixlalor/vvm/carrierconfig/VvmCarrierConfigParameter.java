/*
 * Holds the voice-mail settings filled by CarrierConfigXmlRead. Each field keeps its Java default
 * (null, false or 0) when its tag is missing, unparsable or unreached. The fields are public and
 * also have plain accessors. Neither path checks values, so negative numbers or empty strings pass
 * through as given.
 */
package com.ixlalor.vvm.carrierconfig;

public class VvmCarrierConfigParameter {
    /**
     * Text of the WSGURI element.
     */
    public String wSGURI;
    public String rootURL;
    public boolean vvmEnabled;
    public boolean vvmIgnoreDataRoaming;
    public boolean vvmClientHasTrash;
    /**
     * Filled from the MaxGreetingLength element, not from an element carrying this field's name.
     */
    public int maxNameGreetingLength;
    public int maxCustomGreetingLength;
    public int minimumPinLength;
    public boolean useLegacyMWI;
    public boolean displaylegacyMWI;
    public String primarySIMAuthentication;
    public int vvmDeltaSyncTimer;
    /**
     * All COS element texts joined by commas in document order, for example "A,B". It stays null
     * when no non-empty COS text was read or when parsing failed.
     */
    public String vM2Text;
    /**
     * Taken from the value attribute of the parm element named VV-Mail/Greetings; vvMailInbox
     * below comes the same way from VV-Mail/Inbox.
     */
    public String vvMailGreetings;
    public String vvMailInbox;

    public String getwSGURI() {
        return wSGURI;
    }

    public void setwSGURI(String wSGURI) {
        this.wSGURI = wSGURI;
    }

    public String getRootURL() {
        return rootURL;
    }

    public void setRootURL(String rootURL) {
        this.rootURL = rootURL;
    }

    public boolean isVvmEnabled() {
        return vvmEnabled;
    }

    public void setVvmEnabled(boolean vvmEnabled) {
        this.vvmEnabled = vvmEnabled;
    }

    public boolean isVvmIgnoreDataRoaming() {
        return vvmIgnoreDataRoaming;
    }

    public void setVvmIgnoreDataRoaming(boolean vvmIgnoreDataRoaming) {
        this.vvmIgnoreDataRoaming = vvmIgnoreDataRoaming;
    }

    public boolean isVvmClientHasTrash() {
        return vvmClientHasTrash;
    }

    public void setVvmClientHasTrash(boolean vvmClientHasTrash) {
        this.vvmClientHasTrash = vvmClientHasTrash;
    }

    public int getMaxNameGreetingLength() {
        return maxNameGreetingLength;
    }

    /**
     * Stores any int unchanged; the reader calls it only after Integer.valueOf succeeds.
     */
    public void setMaxNameGreetingLength(int maxNameGreetingLength) {
        this.maxNameGreetingLength = maxNameGreetingLength;
    }

    public int getMaxCustomGreetingLength() {
        return maxCustomGreetingLength;
    }

    public void setMaxCustomGreetingLength(int maxCustomGreetingLength) {
        this.maxCustomGreetingLength = maxCustomGreetingLength;
    }

    public int getMinimumPinLength() {
        return minimumPinLength;
    }

    public void setMinimumPinLength(int minimumPinLength) {
        this.minimumPinLength = minimumPinLength;
    }

    public boolean isUseLegacyMWI() {
        return useLegacyMWI;
    }

    public void setUseLegacyMWI(boolean useLegacyMWI) {
        this.useLegacyMWI = useLegacyMWI;
    }

    public boolean isDisplaylegacyMWI() {
        return displaylegacyMWI;
    }

    public void setDisplaylegacyMWI(boolean displaylegacyMWI) {
        this.displaylegacyMWI = displaylegacyMWI;
    }

    public String getPrimarySIMAuthentication() {
        return primarySIMAuthentication;
    }

    public void setPrimarySIMAuthentication(String primarySIMAuthentication) {
        this.primarySIMAuthentication = primarySIMAuthentication;
    }

    public int getVvmDeltaSyncTimer() {
        return vvmDeltaSyncTimer;
    }

    public void setVvmDeltaSyncTimer(int vvmDeltaSyncTimer) {
        this.vvmDeltaSyncTimer = vvmDeltaSyncTimer;
    }

    public String getvM2Text() {
        return vM2Text;
    }

    /**
     * The reader calls this only once, at document end, with the trailing comma already removed.
     */
    public void setvM2Text(String vM2Text) {
        this.vM2Text = vM2Text;
    }

    public String getVvMailGreetings() {
        return vvMailGreetings;
    }

    public void setVvMailGreetings(String vvMailGreetings) {
        this.vvMailGreetings = vvMailGreetings;
    }

    public String getVvMailInbox() {
        return vvMailInbox;
    }

    public void setVvMailInbox(String vvMailInbox) {
        this.vvMailInbox = vvMailInbox;
    }
}
