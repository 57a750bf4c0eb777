/*
 * Sets a vibrator effect by id, through a wrapper on supported Q-or-later ROMs, or else through
 * reflection on Vibrator on P or unsupported Q-or-later ROMs.
 */
package compat.oneplus;

import app.oneplus.config.error.ConfigException;
import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectClasses;

import android.os.Build;
import android.os.Vibrator;

import com.ixlalor.inner.os.VibratorWrapper;

import java.lang.reflect.Method;

public class VibratorCompat {
    public static int setVibratorEffect(Vibrator vibrator, int id){
       // The two conditions never both hold, so testing the reflection path first does not change
       // the result; below P neither matches and ConfigException is thrown.
       if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Method method = MethodInvoker.getMethod(ReflectClasses.forName("android.os.Vibrator"),"setVibratorEffect", new Class[]{int.class });
            return (int) MethodInvoker.invoke(method,vibrator,id);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            return VibratorWrapper.setVibratorEffect(vibrator, id);
        }
        throw new ConfigException("not Supported");
    }
}
