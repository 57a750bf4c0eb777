/*
 * A ranker that ranks nothing: lookups always return an absent Optional and rank updates are
 * ignored.
 */
package app.contacts.component.ranking;

import com.google.common.base.Optional;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import app.contacts.component.AccountRanker;

public class DefaultAccountRanker
    implements AccountRanker
{
    public DefaultAccountRanker()
    {
    }

    public Optional<AccountRanker.RankedAccount> getRankedAccounts(Context context, String s)
    {
        // Callers must handle the absent case, since this method never suggests an account.
        return Optional.absent();
    }

    public void updateRank(Context context, String s, PhoneAccountHandle phoneaccounthandle, boolean flag)
    {
    }
}
