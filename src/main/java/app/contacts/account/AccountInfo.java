package app.contacts.account;

/** A contacts account: its name and type. */
public class AccountInfo {
    public final String accountName;
    public final String accountType;

    public AccountInfo(String accountName, String accountType) {
        this.accountName = accountName;
        this.accountType = accountType;
    }
}
