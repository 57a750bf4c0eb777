/*
 * Reports issue counts to a diagnose service. For each SDK level and ROM it uses either a wrapper
 * object or reflection on a system service. The constructor sets up whichever handle applies, and
 * addIssueCount repeats the same checks to choose the matching handle, so the two conditions must
 * stay identical. Below P, both throw ConfigException.
 */
package compat.oneplus;

import app.oneplus.config.error.ConfigException;
import app.feature.RomUtils;
import app.core.feature.reflect.MethodInvoker;
import app.core.feature.reflect.ReflectClasses;

import android.content.Context;
import android.os.Build;

import com.ixlalor.inner.os.OPDiagnoseManagerWrapper;

import java.lang.reflect.Method;

public class DiagnoseCompat {
    public OPDiagnoseManagerWrapper manager;
    public Object service;
    public Class managerClass;

    static {
        if (RomUtils.isSupportedRom()) {
            int i = OPDiagnoseManagerWrapper.ISSUE_OTA_FAIL;
        }
    }

    /**
     * Exactly one of two things is set: manager, or the service and managerClass pair. Whatever is
     * not set stays null, and addIssueCount relies on its checks matching these ones.
     */
    public DiagnoseCompat(Context context){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            manager = new OPDiagnoseManagerWrapper(context);
        } else if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // Reflection fallback on P or on ROMs without the wrapper
            service = context.getSystemService("opdiagnose");
            managerClass = ReflectClasses.forName("android.os.OPDiagnoseManager");
        }else {
            throw new ConfigException("not Supported");
        }
    }

    public boolean addIssueCount(int code, int count) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && RomUtils.isSupportedRom()) {
            return manager.addIssueCount(code, count);
        } else if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && !RomUtils.isSupportedRom()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // The method is looked up on every call and invoked on the service object with code
            // and count; the boxed result is cast to boolean.
            Method method = MethodInvoker.getMethod(managerClass,"addIssueCount",int.class, int.class);
            return (boolean) MethodInvoker.invoke(method,service,code,count);
        }

        throw new ConfigException("not Supported");
    }
}
