/*
 * Gives the calling process's user id and reads the user handles, for each SDK level and ROM. It
 * uses a wrapper class on supported Q-or-later ROMs and reflection on UserHandle fields otherwise.
 * The static block runs once at class load, reads the SYSTEM or OWNER, PARALLEL, ALL and CURRENT
 * handles through whichever path applies, and sets initialized and systemUserId. myUserId checks
 * the conditions again on each call.
 */
package compat.oneplus;

import app.oneplus.config.error.ConfigException;
import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectHelper;

import android.os.Build;
import android.os.UserHandle;

import com.ixlalor.inner.os.UserHandleWrapper;

import java.lang.reflect.Method;

public class UserHandleCompat {
    public static boolean initialized = false;
    public static int systemUserId;

    static {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            UserHandle system = UserHandleWrapper.SYSTEM;
            UserHandle parallel = UserHandleWrapper.PARALLEL;
            UserHandle all = UserHandleWrapper.ALL;
            initialized = true;
            systemUserId = 0;
            UserHandle current = UserHandleWrapper.CURRENT;
        }else{
            UserHandle owner = (UserHandle) ReflectHelper.getFieldValue(ReflectHelper.getField(UserHandle.class,"OWNER",UserHandle.class),null);
            UserHandle parallel = (UserHandle) ReflectHelper.getFieldValue(ReflectHelper.getField(UserHandle.class,"PARALLEL",UserHandle.class),null);
            UserHandle all = (UserHandle) ReflectHelper.getFieldValue(ReflectHelper.getField(UserHandle.class,"ALL",UserHandle.class),null);
            initialized = true;
            systemUserId = 0;
            UserHandle current = (UserHandle) ReflectHelper.getFieldValue(ReflectHelper.getField(UserHandle.class,"CURRENT",UserHandle.class),null);
        }
    }

    public static int myUserId(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            return UserHandleWrapper.myUserId();
        } else if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // myUserId is looked up as a static method, hence the null receiver; casting the boxed
            // result to int throws NullPointerException if it is null.
            Method method = MethodInvoker.getMethod(UserHandle.class,"myUserId");
            return (int) MethodInvoker.invoke(method,null);
        } else {
            throw new ConfigException("not Supported");
        }
    }
}
