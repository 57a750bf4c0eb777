package app.common.dialer.callerid;

import android.content.Context;

import com.ixlalor.superyellowpage.OPYuloreUtil;
import com.ixlalor.superyellowpage.RecognitionTelephone;

/**
 * Caller ID of a number that is not a contact: the name the number-recognition service knows and
 * the number's region.
 */
public class CallerIdLookup {
    public static class CallerIdResult {
        public String name;
        public String geo;
    }

    /** On while the user lets unknown numbers be recognized. */
    public static boolean isEnabled(Context context) {
        return OPYuloreUtil.isStrangerRecognizeOn(context.getContentResolver());
    }

    /** Null when neither a name nor a region is known. */
    public CallerIdResult lookup(Context context, String number) {
        OPYuloreUtil.init(context);
        RecognitionTelephone telephone = OPYuloreUtil.queryNumberInfoFromIncommingCall(number, 0);
        CallerIdResult result = new CallerIdResult();
        result.name = telephone != null ? telephone.getName() : null;
        result.geo = OPYuloreUtil.getRegional(number);
        return result.name == null && result.geo == null ? null : result;
    }
}
