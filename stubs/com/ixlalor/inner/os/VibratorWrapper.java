// Stand-in for the vendor framework's vibrator effects, off the vendor's ROM.
package com.ixlalor.inner.os;

import android.os.Vibrator;

public class VibratorWrapper {
    /** Selects the vendor effect and returns its length in ms: there are no vendor effects here, so none plays. */
    public static int setVibratorEffect(Vibrator vibrator, int effect) {
        return 0;
    }
}
