package app.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The in-call buttons' shared state: which camera a video call uses (front while cameraOn), and who hears an unlock. */
public class CallButtonState {
    /** Told when the user has unlocked, since add call and record depend on it. */
    public interface CallButtonListener {
        void refreshUserUnlockedState();
    }

    public final Context context;
    public boolean cameraOn = true;
    private final Set<CallButtonListener> listeners = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (CallButtonListener listener : listeners) {
                listener.refreshUserUnlockedState();
            }
        }
    };

    public CallButtonState(Context context) {
        this.context = context;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
    }

    /** The id of the front camera while cameraOn, else of the back one; null without such a camera. */
    public String getCameraId() {
        if (context == null) {
            return null;
        }
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        int facing = cameraOn ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Integer lensFacing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            return null;
        }
        return null;
    }

    /** The unlock is heard while some button listens. */
    public void addListener(CallButtonListener listener) {
        if (listeners.isEmpty() && context != null) {
            context.registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED), Context.RECEIVER_NOT_EXPORTED);
        }
        listeners.add(listener);
    }

    public void removeListener(CallButtonListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty() && context != null) {
            context.unregisterReceiver(unlockReceiver);
        }
    }

}
