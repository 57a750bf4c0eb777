package app.voicemail;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;

/**
 * Small lookups shared by the contacts list and the recordings list.
 */
public final class VoicemailSyncHelper {
    private VoicemailSyncHelper() {
    }

    /** The label an account filter shows: the account's name, or null when it has none. */
    public static String getLabel(Context context, String accountName) {
        return TextUtils.isEmpty(accountName) ? null : accountName;
    }

    /**
     * Whether the user's credential-protected storage, where the recordings and their provider
     * live, can be read: false until the user first unlocks the device after a restart.
     */
    public static boolean isEnabled(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager != null && userManager.isUserUnlocked();
    }

    /** A phone number's label: its custom label, or the label of its type. */
    public static CharSequence getTypeLabel(Integer type, String label, int unused, Context context) {
        return android.provider.ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                type == null ? 0 : type, label);
    }

    /** Asks this app's voicemail sync to bring the carrier's message store up to date. */
    public static void requestSync(Context context) {
        context.sendBroadcast(new android.content.Intent(android.provider.VoicemailContract.ACTION_SYNC_VOICEMAIL)
                .setPackage(context.getPackageName()));
    }

    /** The icon that Telecom shows for a phone account, or null. */
    public static android.graphics.drawable.Drawable getIcon(android.telecom.PhoneAccount account, Context context) {
        return account.getIcon() == null ? null : account.getIcon().loadDrawable(context);
    }
}
