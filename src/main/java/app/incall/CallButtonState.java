package app.incall;

import android.content.Context;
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

    public void addListener(CallButtonListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallButtonListener listener) {
        listeners.remove(listener);
    }

}
