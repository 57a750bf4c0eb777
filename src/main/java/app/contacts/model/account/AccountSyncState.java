package app.contacts.model.account;

/** Whether an account's contacts sync both ways; when not, its contacts are read-only here. */
public final class AccountSyncState {
    private final boolean syncEnabled;

    public AccountSyncState(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }
}
