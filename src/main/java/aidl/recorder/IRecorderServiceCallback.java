/*
 * Defines the binder contract the recorder service uses to report events back to a client:
 * started, stopped and error notifications that each carry one int, plus a sample-delivery call. A
 * client subclasses the stub and passes it through the service interface's addCallback. The
 * service side rebuilds it with asInterface and gets a proxy that sends codes 1 to 3 back to the
 * client. On code 4 the stub allocates a float array of the requested size, lets onSamples fill
 * it, and returns it in the reply.
 */
package aidl.recorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRecorderServiceCallback extends IInterface {
    void onError(int errorCode) throws RemoteException;

    void onSamples(float[] samples, int length);

    void onStarted(int state) throws RemoteException;

    void onStopped(int state) throws RemoteException;

    /**
     * Client-side base class that the service calls into. The constructor registers it under the
     * descriptor, so a service in the same process receives this object itself instead of a proxy.
     */
    abstract class RecorderCallbackStub extends Binder implements IRecorderServiceCallback {
        public RecorderCallbackStub() {
            this.attachInterface(this, "com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
        }

        /**
         * This follows the same rule as the service interface's asInterface: null for null, the
         * local object when one is registered under this descriptor, and otherwise a new proxy on
         * every call.
         */
        public static IRecorderServiceCallback asInterface(IBinder obj) {
            IRecorderServiceCallback in;
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
            if (iin != null && iin instanceof IRecorderServiceCallback) {
                in = (IRecorderServiceCallback) iin;
            } else {
                in = new RecorderCallbackProxy(obj);
            }
            return in;
        }

        public static IRecorderServiceCallback getDefaultImpl() {
            return RecorderCallbackProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each notification reads one int after the token check and writes only a no-exception
         * header, so the sender gets nothing back except a possible exception.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                        this.onStarted(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                        this.onStopped(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                        this.onError(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                        int _arg0 = data.readInt();
                        // The first int sets the array size: a negative value gives null, which
                        // writeFloatArray sends as null, and for example 4 gives four zero-filled
                        // slots. The second int is read afterwards and passed as the length
                        // argument. Whatever onSamples writes into the array is what the caller
                        // receives.
                        float[] _result = _arg0 < 0 ? null : new float[_arg0];
                        this.onSamples(_result, data.readInt());
                        reply.writeNoException();
                        // The array is written after the header so the caller can read the
                        // exception status first.
                        reply.writeFloatArray(_result);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                return true;
            }
        }

        /**
         * Used on the service side to reach the client's stub. Every call is blocking, so the
         * service waits until the client's handler returns.
         */
        public static class RecorderCallbackProxy implements IRecorderServiceCallback {
            public static IRecorderServiceCallback defaultImpl;
            public IBinder remote;

            public RecorderCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onStarted(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                    _data.writeInt(state);
                    // The state int goes directly after the token and is sent under code 1, which
                    // the stub maps to onStarted.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && RecorderCallbackStub.getDefaultImpl() != null) {
                        RecorderCallbackStub.getDefaultImpl().onStarted(state);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onStopped(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                    _data.writeInt(state);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status && RecorderCallbackStub.getDefaultImpl() != null) {
                        RecorderCallbackStub.getDefaultImpl().onStopped(state);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The error code is forwarded unchanged under code 3; the shown code gives no meaning
             * to its values.
             */
            public void onError(int e) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IRecorderServiceCallback");
                    _data.writeInt(e);
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if (!_status && RecorderCallbackStub.getDefaultImpl() != null) {
                        RecorderCallbackStub.getDefaultImpl().onError(e);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSamples(float[] samples, int length) {
            }
        }
    }
}
