package app.incall;

import a.c.f.incall.YuloreInfoLoader;

/** What is known of a call's caller beyond its number: the yellow-page result once the lookup has run. */
public class CallerInfo {
    public YuloreInfoLoader.YuloreInfo yuloreInfo;
    /** Set once the yellow page has been asked, so later lookups read only what it keeps. */
    public boolean queried;

    /** The call log columns read for a caller's recent calls: id, number, date, duration, type. */
    public static final String[] PROJECTION = {
            android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER,
            android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION,
            android.provider.CallLog.Calls.TYPE};
}
