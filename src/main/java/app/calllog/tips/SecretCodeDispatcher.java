/*
 * Maps dial-pad secret codes to prebuilt PendingIntents and fires the one matching a dialed code.
 * The map is filled once in the constructor, and getInstance keeps one shared instance, so the
 * intents are built with the context from the first call.
 */
package app.calllog.tips;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.dialer.oneplus.activity.OneplusDeleteRawContacts;

import java.util.HashMap;

public class SecretCodeDispatcher {
    public HashMap<String, PendingIntent> pendingIntents;
    public static SecretCodeDispatcher instance;

    public SecretCodeDispatcher(Context context) {
        pendingIntents = new HashMap<String, PendingIntent>(4);
        //*#333333# launch delete contacts activity
        Intent i = new Intent(context, OneplusDeleteRawContacts.class);
        pendingIntents.put("*#333333#",
                PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE));
        //*#2130# deactivate online config debug mode
        i = new Intent("com.ixlalor.config.DEBUG_ONLINECONIFG");
        i.setPackage("com.ixlalor.config");
        i.putExtra("DEBUG", false);
        // This broadcast and the next share an action and package and differ only in the extra.
        // Android ignores extras when matching PendingIntents, so the distinct request codes 0 and
        // 1 keep them as two separate intents.
        pendingIntents.put("*#2130#",
                PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE));
        //*#2131# activate online config debug mode
        i = new Intent("com.ixlalor.config.DEBUG_ONLINECONIFG");
        i.setPackage("com.ixlalor.config");
        i.putExtra("DEBUG", true);
        pendingIntents.put("*#2131#",
                PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_IMMUTABLE));
        //*#266344# show carrier config version
        i = new Intent("oneplus.intent.action.CARRIER_CONFIG_VERSION");
        pendingIntents.put("*#266344#",
                PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_IMMUTABLE));
    }

    public static synchronized SecretCodeDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new SecretCodeDispatcher(context);
        }
        return instance;
    }

    /**
     * Null codes, codes of three characters or fewer and unknown codes return false. A known code
     * returns true even when sending fails because its PendingIntent was cancelled.
     */
    public final boolean triggerSecretCode(String code) {
        if (code == null || code.length() <= 3
                || pendingIntents == null
                || !pendingIntents.containsKey(code)) {
            return false;
        }
        PendingIntent pi = pendingIntents.get(code);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        return true;
    }
}
