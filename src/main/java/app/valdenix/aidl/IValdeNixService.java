/*
 * Client side of a four-method Binder interface. asInterface turns an IBinder into either the
 * same-process implementation, found by descriptor, or a Proxy2 that marshals each call into
 * Parcels. Each proxy method writes the interface token and sends a transaction with codes 1 to 4.
 * If the transaction is not handled, it defers to the static default implementation when one is
 * set. Otherwise it reads the remote exception header and any int-encoded result. Both Parcels are
 * recycled in finally on every path.
 */
package app.valdenix.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IValdeNixService extends IInterface {
    public static abstract class Stub extends Binder implements app.valdenix.aidl.IValdeNixService {

        public static class Proxy2 implements IValdeNixService {

            /**
             * The binder that every transaction is sent through; asBinder returns it unchanged.
             */
            public IBinder mRemote;

            public Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Transaction code 1. The reply holds an exception header and then an int, where
             * nonzero means true.
             */
            public boolean isValdeNixAvailable() throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a blocking call that waits for the reply. transact returns
                    // false when the remote side does not handle the code.
                    boolean _status = mRemote.transact(1, _data, _reply, 0);
                    // Fall back to the default implementation when the transaction is not handled
                    if (!_status && Stub.getDefaultImpl() != null) {
                         return ((Proxy2) Stub.getDefaultImpl()).isValdeNixAvailable();
                    }
                    // readException rethrows any exception the remote side wrote, so the result
                    // int is read only when the call succeeded.
                    _reply.readException();
                    result = 0 != _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction code 2, with the same reply layout as code 1.
             */
            public boolean isValdeNixEnabled() throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(2, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                         return ((Proxy2) Stub.getDefaultImpl()).isValdeNixEnabled();
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction code 3, with the same reply layout as code 1.
             */
            public boolean isValdeNixReady() throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(3, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                         return ((Proxy2) Stub.getDefaultImpl()).isValdeNixReady();
                    }
                    _reply.readException();
                    result = 0 != _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Transaction code 4. The boolean is sent as int 1 or 0 after the token. Only the
             * exception header is read back; there is no result.
             */
            public void setValdeNixEnabled(boolean enabled) throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    boolean _status = mRemote.transact(4, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                         ((Proxy2) Stub.getDefaultImpl()).setValdeNixEnabled(enabled);
                         return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Each proxy method falls back to this when transact returns false; while it is null,
             * the fallback is skipped.
             */
            public static app.valdenix.aidl.IValdeNixService sDefaultImpl;
        }

        /**
         * Written first into every request, so the receiving side must expect the same string. It
         * is also the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.ixlalor.sprint.callingplus.interfaces.IValdeNixService";

        /**
         * A null binder gives null. A binder that has a local interface under DESCRIPTOR is
         * returned directly, with no Parcel marshalling. Otherwise each call creates a new Proxy2.
         */
        public static app.valdenix.aidl.IValdeNixService asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IValdeNixService))) {
                return ((app.valdenix.aidl.IValdeNixService) iin);
            }
            return new app.valdenix.aidl.IValdeNixService.Stub.Proxy2(binder);
        }

        /**
         * Returns the static field that the proxy methods consult for their fallback.
         */
        public static app.valdenix.aidl.IValdeNixService getDefaultImpl() {
            return Stub.Proxy2.sDefaultImpl;
        }
    }
}
