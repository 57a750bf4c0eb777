// Stand-in for the number-recognition SDK's AIDL callback that receives an asynchronous answer.
package app.number.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.call.model.SyncPayload;

public interface ResultCallback extends IInterface {
    String DESCRIPTOR = "com.recognize.number.service.ResultCallback";

    void onSuccess(SyncPayload result) throws RemoteException;

    void onFail() throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ResultCallback ? (ResultCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1 || code == 2) {
                data.enforceInterface(DESCRIPTOR);
                if (code == 1) {
                    onSuccess(data.readInt() != 0 ? SyncPayload.CREATOR.createFromParcel(data) : null);
                } else {
                    onFail();
                }
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(SyncPayload result) throws RemoteException {
                call(1, result);
            }

            @Override
            public void onFail() throws RemoteException {
                call(2, null);
            }

            private void call(int code, SyncPayload result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == 1) {
                        data.writeInt(result != null ? 1 : 0);
                        if (result != null) {
                            result.writeToParcel(data, 0);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
