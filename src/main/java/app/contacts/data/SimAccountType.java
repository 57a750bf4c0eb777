/*
 * Describes a SIM-backed account type that builds only name, contact, phone and email metadata,
 * unlike a full local account. Each overridden build method first takes the superclass result,
 * then replaces its lists so that only a single data1 field remains. The constructor runs these
 * builders in a fixed order. It sets initialized only when all four succeed.
 */
package app.contacts.data;

import android.content.Context;
import android.util.Log;

import com.ixlalor.dialer.R;

import app.contacts.common.model.account.type.AccountSyncState;
import app.contacts.common.model.account.type.TranscriptLogger;
import app.contacts.common.model.account.metadata.AccountMetadata;
import app.dialer.util.text.StringUtils2;

import java.util.ArrayList;

public class SimAccountType extends TranscriptLogger {
    /**
     * These static flags belong to the class, so every instance shares them.
     */
    public static boolean isSimContactsLoaded = false;
    public static boolean isSimImported = false;
    public static boolean isSimPhonebookReady = false;

    public SimAccountType(Context context, String accountType) {
        this.accountPackage = "com.android.sim";
        this.accountName = accountType;
        this.accountTypeName = accountType;
        // A throw from any builder skips the remaining ones and leaves initialized false, and the
        // failure is only logged.
        try {
            buildNameMetadata(context);
            buildContactMetadata(context);
            buildPhoneMetadata(context);
            buildEmailMetadata(context);
            this.initialized = true;
        } catch (AccountSyncState.SyncException e) {
            Log.e("SimContactsType", "Problem building account type", e);
        }
    }

    @Override
    public boolean isRemovable() {
        // SIM accounts report themselves as not removable but still editable.
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public AccountMetadata buildContactMetadata(Context context) throws AccountSyncState.SyncException {
        // The superclass metadata is reused as a base, and its title, id, kind and field list are
        // all overwritten below.
        AccountMetadata metadata = super.buildContactMetadata(context);
        metadata.titleRef = new DataRef(R.string.nameLabelsGroup, null);
        metadata.idRef = new DataRef(-1, "data1");
        metadata.kind = 1;
        metadata.fields = new ArrayList<>();
        AccountSyncState.FieldSpec fieldSpec = new AccountSyncState.FieldSpec("data1", R.string.full_name, 8289);
        // The single full-name field is marked required.
        fieldSpec.required = true;
        metadata.fields.add(fieldSpec);
        return metadata;
    }

    @Override
    public AccountMetadata buildEmailMetadata(Context context) throws AccountSyncState.SyncException {
        AccountMetadata metadata = super.buildEmailMetadata(context);
        metadata.kind = 1;
        metadata.dataColumn = "data2";
        // The superclass options are discarded and replaced with one type option, built from 1.
        metadata.options = new ArrayList<>();
        metadata.options.add(TranscriptLogger.createTypeOption(1));
        metadata.fields = new ArrayList<>();
        StringUtils2.addField("data1", R.string.emailLabelsGroup, 33, metadata.fields);
        return metadata;
    }

    @Override
    public AccountMetadata buildPhoneMetadata(Context context) throws AccountSyncState.SyncException {
        AccountMetadata metadata = super.buildPhoneMetadata(context);
        AccountSyncState.TypeOption option;
        metadata.kind = 2;
        metadata.dataColumn = "data2";
        metadata.options = new ArrayList<>();
        // Both phone options get primary set to 1, and they appear in insertion order: type 2
        // first, then type 1.
        option = TranscriptLogger.createPhoneOption(2);
        option.primary = 1;
        metadata.options.add(option);
        option = TranscriptLogger.createPhoneOption(1);
        option.primary = 1;
        metadata.options.add(option);
        metadata.fields = new ArrayList<>();
        StringUtils2.addField("data1", R.string.phoneLabelsGroup, 3, metadata.fields);
        return metadata;
    }

    @Override
    public AccountMetadata buildNameMetadata(Context context) throws AccountSyncState.SyncException {
        AccountMetadata metadata = super.buildNameMetadata(context);
        // A new list replaces the superclass name fields, leaving just one data1 field.
        metadata.fields = new ArrayList<>();
        StringUtils2.addField("data1", R.string.nameLabelsGroup, 8289, metadata.fields);
        return metadata;
    }
}
