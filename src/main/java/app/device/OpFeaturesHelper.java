/*
 * Checks through reflection whether the device reports the OP_FEATURE_Z_VIBRATION_MOTOR feature.
 * initReflection stores the class android.util.OpFeatures and its isSupport(int[]) method in
 * static fields, first at class load and again on demand when either is still null.
 * hasVibrationMotor reads the feature's static int id and passes it in a one-element array.
 */
package app.device;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpFeaturesHelper {
    public static Method isSupportMethod;
    public static Class opFeaturesClass;

    static {
        OpFeaturesHelper.initReflection();
    }

    public static boolean hasVibrationMotor() {
        boolean result = false;
        try {
            if(opFeaturesClass == null || OpFeaturesHelper.isSupportMethod == null) {
                OpFeaturesHelper.initReflection();
            }
            Field field = OpFeaturesHelper.opFeaturesClass.getDeclaredField("OP_FEATURE_Z_VIBRATION_MOTOR");
            OpFeaturesHelper.isSupportMethod.setAccessible(true);
            field.setAccessible(true);
            int idType = field.getInt(null);
            // Any failure along the way, including a null field after a failed lookup, is caught
            // and printed, so the result stays false.
            result = (Boolean)OpFeaturesHelper.isSupportMethod.invoke(null, new int[]{idType});
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initReflection() {
        try {
            OpFeaturesHelper.opFeaturesClass = Class.forName("android.util.OpFeatures");
            // Lookup failures are swallowed and leave the fields null, which makes
            // hasVibrationMotor retry the lookup on its next call.
            OpFeaturesHelper.isSupportMethod = OpFeaturesHelper.opFeaturesClass.getDeclaredMethod("isSupport", int[].class);
        }
        catch(Exception ignored) {
        }

    }
}
