/*
 * Receives the result of a recognition lookup for one phone number. Failure is only logged.
 * Success builds info from the result through the owner and passes it, with the same number, to
 * the owner's loadPhoto.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import com.ixlalor.superyellowpage.IOPNumCallback;
import com.ixlalor.superyellowpage.RecognitionTelephone;

public class YuloreLoadCallback implements IOPNumCallback {

    public final YuloreInfoLoader owner;
    public final String phoneNumber;

    public YuloreLoadCallback(YuloreInfoLoader owner,
                              String number) {
        this.owner = owner;
        this.phoneNumber = number;
    }

    @Override
    public void onFail() {
        Logger.d("YuloreLoadInfoUtils", "startLoadInfo onFail");
    }

    @Override
    public void onSuccess(RecognitionTelephone recognitionTelephone) {
        Logger.d("YuloreLoadInfoUtils", "startLoadInfo onSuccess");
        final YuloreInfoLoader.YuloreInfo yuloreInfo = owner.buildInfo(phoneNumber, recognitionTelephone);
        owner.loadPhoto(phoneNumber, yuloreInfo);
    }
}
