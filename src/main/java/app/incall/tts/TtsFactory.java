/*
 * Creates the shared GoogleTts instance on first use and caches it, reusing an existing
 * GoogleTts.instance. The context passed to later calls is ignored.
 */
package app.incall.tts;

import app.dialer.common.log.Logger;

import android.content.Context;

public class TtsFactory{

    public static TtsEngine instance = null;

    public static TtsEngine getInstance(Context context) {
        if (instance == null) {
            Logger.w("OPTtsFactory","OPGoogleTts");
            if (GoogleTts.instance == null) {
                GoogleTts.instance = new GoogleTts(context);
            }
            instance = GoogleTts.instance;
        }

        return instance;
    }

}
