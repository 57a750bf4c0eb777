package app.contacts.account;

import java.util.Objects;

/** An account that holds contacts, by name, type and data set. */
public class AccountInfo {
    public final String accountName;
    public final String accountType;
    public final String dataSet;

    public AccountInfo(String accountName, String accountType, String dataSet) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.dataSet = dataSet;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccountInfo)) {
            return false;
        }
        AccountInfo other = (AccountInfo) o;
        return Objects.equals(accountName, other.accountName) && Objects.equals(accountType, other.accountType)
                && Objects.equals(dataSet, other.dataSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountName, accountType, dataSet);
    }
}
