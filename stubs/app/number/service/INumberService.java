// Stand-in for the AIDL interface of the number-recognition service (package com.recognize.number).
package app.number.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.call.model.CallTask;
import app.call.model.SyncPayload;
import yellowpage.sdk.core.model.HotNumber;

import java.util.List;

public interface INumberService extends IInterface {
    String DESCRIPTOR = "com.recognize.number.service.INumberService";

    String getLocation(String number) throws RemoteException;

    String getCarrier(String number) throws RemoteException;

    SyncPayload queryNumber(CallTask task) throws RemoteException;

    SyncPayload queryNumberAsync(CallTask task, ResultCallback callback) throws RemoteException;

    void reportDetail(String number, String name, String numberClass, String calledCount, String inputMode) throws RemoteException;

    void reportCall(String date, String time, int numberOrName, int callState, int duration) throws RemoteException;

    /**
     * The service side. The service runs in its own process, so no local interface is attached and
     * callers always talk to it through Proxy; codes 5, 11 and 13 to 17 are only sent as raw
     * transactions.
     */
    abstract class Stub extends Binder implements INumberService {
        public static INumberService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // No local interface is ever found here, because this Stub never calls
            // attachInterface. A Stub generated by AIDL calls attachInterface in its constructor,
            // so a caller in the same process gets the service object itself; with this one, even
            // a service bound in the same process is reached through Proxy, and every call goes
            // through a Parcel.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof INumberService ? (INumberService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public abstract void reportNumber(String number);

        public abstract String queryLocation(String number);

        public abstract boolean enableAutoConnection(boolean enable);

        public abstract boolean getNetworkAccessStatus();

        public abstract byte[] queryBytes(String url);

        public abstract long getDataVersion();

        public abstract List<HotNumber> getHotNumbers();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 17) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    String location = getLocation(data.readString());
                    reply.writeNoException();
                    reply.writeString(location);
                    return true;
                case 2:
                    String carrier = getCarrier(data.readString());
                    reply.writeNoException();
                    reply.writeString(carrier);
                    return true;
                case 3:
                case 4:
                    CallTask task = data.readInt() != 0 ? CallTask.CREATOR.createFromParcel(data) : null;
                    SyncPayload payload = code == 3 ? queryNumber(task)
                            : queryNumberAsync(task, ResultCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(payload != null ? 1 : 0);
                    if (payload != null) {
                        payload.writeToParcel(reply, 0);
                    }
                    return true;
                case 5:
                    reportNumber(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    reportDetail(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    reportCall(data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11:
                    String regional = queryLocation(data.readString());
                    reply.writeNoException();
                    reply.writeString(regional);
                    return true;
                case 13:
                    boolean enabled = enableAutoConnection(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                case 14:
                    boolean access = getNetworkAccessStatus();
                    reply.writeNoException();
                    reply.writeInt(access ? 1 : 0);
                    return true;
                case 15:
                    byte[] bytes = queryBytes(data.readString());
                    reply.writeNoException();
                    reply.writeByteArray(bytes);
                    return true;
                case 16:
                    long version = getDataVersion();
                    reply.writeNoException();
                    reply.writeLong(version);
                    return true;
                case 17:
                    List<HotNumber> hotNumbers = getHotNumbers();
                    reply.writeNoException();
                    reply.writeTypedList(hotNumbers);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements INumberService {
            public final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getLocation(String number) throws RemoteException {
                return stringCall(1, number);
            }

            @Override
            public String getCarrier(String number) throws RemoteException {
                return stringCall(2, number);
            }

            @Override
            public SyncPayload queryNumber(CallTask task) throws RemoteException {
                return payloadCall(3, task, null);
            }

            @Override
            public SyncPayload queryNumberAsync(CallTask task, ResultCallback callback) throws RemoteException {
                return payloadCall(4, task, callback);
            }

            @Override
            public void reportDetail(String number, String name, String numberClass, String calledCount, String inputMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(number);
                    data.writeString(name);
                    data.writeString(numberClass);
                    data.writeString(calledCount);
                    data.writeString(inputMode);
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportCall(String date, String time, int numberOrName, int callState, int duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(date);
                    data.writeString(time);
                    data.writeInt(numberOrName);
                    data.writeInt(callState);
                    data.writeInt(duration);
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private String stringCall(int code, String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(number);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private SyncPayload payloadCall(int code, CallTask task, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(task != null ? 1 : 0);
                    if (task != null) {
                        task.writeToParcel(data, 0);
                    }
                    if (code == 4) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? SyncPayload.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
