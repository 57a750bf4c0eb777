// Stand-in for Google Play services' Duo reachability service interface (in-process binder only).
package duo.reachability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * asInterface always wraps the binder in a Proxy, and that Proxy only reaches a service in this
 * process, never transacting as a generated AIDL proxy would.
 */
public interface ReachabilityService extends IInterface {
    void queryReachability(List<String> numbers, ReachabilityCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ReachabilityService {
        public static final String DESCRIPTOR = "duo.reachability.ReachabilityService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ReachabilityService asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ReachabilityService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void queryReachability(List<String> numbers, ReachabilityCallback callback) throws RemoteException {
                IInterface service = remote.queryLocalInterface(DESCRIPTOR);
                if (!(service instanceof ReachabilityService)) {
                    throw new RemoteException("reachability service is not in this process");
                }
                ((ReachabilityService) service).queryReachability(numbers, callback);
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
