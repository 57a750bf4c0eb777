// Stand-in for the RCS SDK's enriched call API: the upload is answered the way the RCS app answers,
// with an ACTION_CALL_COMPOSER_INFO_UPDATE broadcast (event 1000 = uploaded).
package com.garvivan.services.rcs.enrichedcall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvivan.services.rcs.RcsClientApi;
import com.garvivan.services.rcs.exception.RcsGenericException;
import com.garvivan.services.rcs.exception.RcsServiceNotAvailableException;
import com.garvivan.services.rcs.exception.RcsServiceNotRegisteredException;

public class EnrichedCallApi {
    private static final EnrichedCallApi INSTANCE = new EnrichedCallApi();

    public static EnrichedCallApi getInstance() {
        return INSTANCE;
    }

    private static Context connectedContext() throws RcsServiceNotAvailableException {
        if (!RcsClientApi.isServiceConnected()) {
            throw new RcsServiceNotAvailableException("RCS service not connected");
        }
        return RcsClientApi.context;
    }

    public void uploadCallComposerImage(int sessionId, Uri image)
            throws RcsServiceNotAvailableException, RcsGenericException, RcsServiceNotRegisteredException {
        Context context = connectedContext();
        context.sendBroadcast(new Intent("com.garvivan.rcs.ACTION_CALL_COMPOSER_INFO_UPDATE")
                .setPackage(context.getPackageName())
                .putExtra("event", 1000)
                .putExtra("ec_calls_id", sessionId)
                .putExtra("image", image));
    }

    /** The stand-in uploads at once, so there is nothing left to stop. */
    public void cancel(int sessionId)
            throws RcsServiceNotAvailableException, RcsGenericException, RcsServiceNotRegisteredException {
        connectedContext();
    }
}
