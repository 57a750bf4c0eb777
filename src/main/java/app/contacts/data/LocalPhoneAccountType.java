package app.contacts.data;

import android.content.Context;
import android.util.Log;

import com.ixlalor.dialer.R;

import app.contacts.common.model.account.type.AccountSyncState;
import app.contacts.common.model.account.type.TranscriptLogger;

public class LocalPhoneAccountType extends TranscriptLogger {
    /**
     * Account name and type name both take accountType. If any build step throws, later steps
     * are skipped, initialized stays false and the failure is only logged.
     */
    public LocalPhoneAccountType(Context context, String accountType) {
        this.accountPackage = "com.android.localphone";
        this.accountName = accountType;
        this.accountTypeName = accountType;
        try {
            buildNameMetadata(context);
            buildContactMetadata(context);
            buildGroupMetadata(context);
            buildAddressMetadata(context);
            buildPhoneMetadata(context);
            buildEmailMetadata(context);
            buildPhotoMetadata(context);
            buildWebsiteMetadata(context);
            buildEventMetadata(context);
            buildRelationMetadata(context);
            buildNoteMetadata(context);
            buildOrganizationMetadata(context);
            // SIP is only offered when the device has a built-in SIP phone
            if (context.getResources().getBoolean(R.bool.config_built_in_sip_phone)) {
                addSipAccount();
            }
            // Reached only after every build step, including the optional SIP one, has succeeded.
            finalizeMetadata();
            this.initialized = true;
        } catch (AccountSyncState.SyncException e) {
            Log.e("PhoneAccountType", "Problem building account type", e);
        }
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    public static String getDisplayName(Context context) {
        // A null context yields an empty string, never null.
        if (context != null) {
            return context.getString(R.string.oneplus_phone_account_display_name);
        }
        return "";
    }
}
