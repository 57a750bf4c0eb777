// Stand-in for the vendor's "extphone" telephony service interface (UICC provisioning per SIM slot).
package org.codeaurora.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtTelephony extends IInterface {
    String DESCRIPTOR = "org.codeaurora.internal.IExtTelephony";

    /** 1 when the card in the slot is provisioned. */
    int getCurrentUiccCardProvisioningStatus(int slotId) throws RemoteException;

    abstract class Stub extends Binder implements IExtTelephony {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when there is none in this process. */
        public static IExtTelephony asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IExtTelephony ? (IExtTelephony) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
