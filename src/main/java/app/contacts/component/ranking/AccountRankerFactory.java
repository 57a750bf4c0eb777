/*
 * Dagger factory singleton whose get builds a new DefaultAccountRanker on every call, so instances
 * are never shared.
 */
package app.contacts.component.ranking;

public final class AccountRankerFactory
    implements dagger.internal.Factory
{

    public static final AccountRankerFactory INSTANCE = new AccountRankerFactory();

    @Override
    public Object get()
    {
        return new DefaultAccountRanker();
    }
}
