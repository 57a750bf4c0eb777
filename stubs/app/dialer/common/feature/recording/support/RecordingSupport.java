// Stand-in for the vendor's call-recording support check: recording needs a microphone.
package app.dialer.common.feature.recording.support;

import android.content.Context;
import android.content.pm.PackageManager;

public class RecordingSupport {
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
