// Stand-in for the vendor framework's vibrator effects, off the vendor's ROM: an effect is a short vibration.
package com.ixlalor.inner.os;

import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorWrapper {
    public static int setVibratorEffect(Vibrator vibrator, int id) {
        vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        return id;
    }
}
