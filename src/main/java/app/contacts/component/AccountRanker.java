/*
 * Declares a ranking contract whose result records pair a phone account handle with the source of
 * its rank and a pinned flag.
 */
package app.contacts.component;

import android.telecom.PhoneAccountHandle;

public interface AccountRanker
{
    static class RankedAccount
    {

        public PhoneAccountHandle phoneAccountHandle;
        public RankSource rankSource;
        public boolean isPinned;
    }

    static enum RankSource
    {
        UNKNOWN,
        INTRA_CARRIER,
        FREQUENT,
        USER_SET,
        ACCOUNT,
        OTHER
    }


}
