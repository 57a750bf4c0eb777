// Stand-in for Google Play services' Duo reachability callback interface: status bundles keyed by number.
package duo.reachability;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

public interface ReachabilityCallback extends IInterface {
    void onFinished(Map<String, Bundle> result);

    abstract class Stub extends Binder implements ReachabilityCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
