package app.contacts.component.ranking;

import a.e.b.a.a_2;
import a.e.b.a.i_2;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import app.contacts.component.AccountRanker;

public class DefaultAccountRanker
    implements AccountRanker
{
    public DefaultAccountRanker()
    {
    }

    public i_2<AccountRanker.RankedAccount> getRankedAccounts(Context context, String s)
    {
        // Always returns the same shared value, whatever the context and string passed.
        return (i_2<AccountRanker.RankedAccount>) (i_2) a_2.a_5;
    }

    /**
     * Ignores all arguments, so rank updates have no effect here.
     */
    public void updateRank(Context context, String s, PhoneAccountHandle phoneaccounthandle, boolean flag)
    {
    }
}
