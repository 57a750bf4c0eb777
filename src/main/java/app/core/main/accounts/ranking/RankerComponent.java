package app.core.main.accounts.ranking;

import app.contacts.component.AccountRanker;

/** Hands out the ranker of phone accounts. */
public abstract class RankerComponent {
    public abstract AccountRanker getRanker();
}
