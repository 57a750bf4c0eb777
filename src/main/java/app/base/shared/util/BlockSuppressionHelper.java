package app.base.shared.util;

import android.content.Context;
import android.provider.BlockedNumberContract;

/**
 * Blocking is suppressed for a while after an emergency call; this turns it back on.
 */
public class BlockSuppressionHelper {
    public static void enableBlockSuppression(Context context) {
        context.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "end_block_suppression", null, null);
    }
}
