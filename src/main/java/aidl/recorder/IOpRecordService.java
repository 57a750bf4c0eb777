/*
 * Defines the binder contract for driving a greeting recorder from another process: a service-side
 * stub that turns each incoming transaction code into a call on its own methods, and a client-side
 * proxy that packs each call into a parcel and sends it through a remote binder. A client passes
 * the binder it received to asInterface and then calls the returned object. Callbacks registered
 * through addCallback travel as binders and are rebuilt on the service side with the callback
 * interface's own asInterface. Codes 3, 9, 14 and 17 are answered inside the stub itself rather
 * than through an interface method, and codes 3 and 9 reach into the owning service's recorder.
 */
package aidl.recorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.phone.dialer.voicemail.settings.greeting.recorder.GreetingRecorder;
import com.android.dialer.voicemail.settings.gretting.service.OPRecordService;

/**
 * Each method below is tied to a fixed transaction code that the stub and proxy must agree on, so
 * changing a code or the order of written arguments on one side alone breaks the exchange.
 */
public interface IOpRecordService extends IInterface {
    void addCallback(IRecorderServiceCallback callback) throws RemoteException;

    String getGreetingName() throws RemoteException;

    long getDuration() throws RemoteException;

    String getRecordedFile() throws RemoteException;

    long getPosition() throws RemoteException;

    int getState() throws RemoteException;

    /**
     * The int argument and the int result cross the binder unchanged under code 5; the shown code
     * places no range on either.
     */
    int getValueFor(int i) throws RemoteException;

    boolean isReady() throws RemoteException;

    void removeCallback(IRecorderServiceCallback callback) throws RemoteException;

    void resetRecording() throws RemoteException;

    void setOutputPath(String path) throws RemoteException;

    void setRecordLimit(long limit) throws RemoteException;

    void setRecordOffset(long limit) throws RemoteException;

    void startRecording() throws RemoteException;

    void stopRecording() throws RemoteException;

    /**
     * Service-side base class whose concrete subclass supplies the interface methods. Its
     * onTransact casts this to OPRecordService.ServiceBinder for codes 3 and 9, so any subclass
     * other than that one throws ClassCastException when those codes arrive.
     */
    abstract class OpRecordStub extends Binder implements IOpRecordService {
        public OpRecordStub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // hand back this object directly when the caller is in the same process.
            this.attachInterface(this, "com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
        }

        /**
         * A null binder gives null. A binder whose local object is registered under this
         * descriptor is returned as that object, so calls skip parceling entirely. Any other
         * binder is wrapped in a new proxy on every call.
         */
        public static IOpRecordService asInterface(IBinder obj) {
            IOpRecordService in;
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
            if (iin != null && iin instanceof IOpRecordService) {
                in = (IOpRecordService) iin;
            } else {
                in = new OpRecordStub.OpRecordProxy(obj);
            }
            return in;
        }

        /**
         * Stays null until OpRecordProxy.defaultImpl is assigned; proxies consult it only when the
         * remote side reports a transaction as not handled.
         */
        public static IOpRecordService getDefaultImpl() {
            return OpRecordStub.OpRecordProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token the proxy wrote, and enforceInterface throws
         * SecurityException on a mismatch rather than letting a foreign parcel be misread. It then
         * reads arguments in the order the proxy wrote them and calls the method. It writes the
         * no-exception header before any result, which matches the proxy calling readException
         * before reading the value. Codes not listed fall through to Binder's own handler.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code except this one goes through the switch. This one is answered at the
            // bottom by writing the descriptor string, without a token check.
            if (code != 1598968902) {
                boolean _result;
                int _result3;
                switch (code) {
                    case 1:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // The single long argument is read before the call, directly after the
                        // token, matching the proxy's write order.
                        this.setRecordLimit(data.readLong());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        this.startRecording();
                        reply.writeNoException();
                        return true;
                    case 3: {
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // Handled directly by the service's recorder, if one exists
                        OPRecordService service = ((OPRecordService.ServiceBinder) this).serviceRef.get();
                        // Both a missing service and a missing recorder make this code a no-op,
                        // yet the reply still reports success, so the caller cannot tell whether
                        // anything was paused.
                        if (service != null) {
                            GreetingRecorder recorder = service.recorder;
                            if (recorder != null) {
                                recorder.pause();
                            }
                        }
                        reply.writeNoException();
                        return true;
                    }
                    case 4:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // The state is reported exactly as getState returns it; no mapping is
                        // applied here.
                        _result3 = this.getState();
                        reply.writeNoException();
                        reply.writeInt(_result3);
                        return true;
                    case 5:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // The index is read before the call so the parcel position stays in step
                        // with what the proxy wrote.
                        int _arg0 = data.readInt();
                        _result3 = this.getValueFor(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result3);
                        return true;
                    case 6:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        long _result4 = this.getDuration();
                        reply.writeNoException();
                        reply.writeLong(_result4);
                        return true;
                    case 7:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        String _result5 = this.getGreetingName();
                        reply.writeNoException();
                        reply.writeString(_result5);
                        return true;
                    case 8:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        String _result6 = this.getRecordedFile();
                        reply.writeNoException();
                        reply.writeString(_result6);
                        return true;
                    case 9: {
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // The result is true only when the service and its recorder both exist and
                        // the recorder's state field is 1 or 3. Any other state, or a missing
                        // service or recorder, gives false. For example, state 3 gives 1 on the
                        // wire and state 2 gives 0.
                        _result = false;
                        OPRecordService service = ((OPRecordService.ServiceBinder) this).serviceRef.get();
                        if (service != null) {
                            GreetingRecorder recorder = service.recorder;
                            if (recorder != null) {
                                int state = recorder.state;
                                if (state == 1 || state == 3) {
                                    _result = true;
                                }
                            }
                        }
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case 10:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // A null path written by the proxy arrives here as null and is passed on
                        // unchanged.
                        this.setOutputPath(data.readString());
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        this.stopRecording();
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        this.resetRecording();
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // The boolean is carried as int 1 or 0, because the proxy decodes it with
                        // readInt.
                        _result = this.isReady();
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    case 14:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // Replies with a fixed long 0 without calling any method and without
                        // reading anything past the token.
                        reply.writeNoException();
                        reply.writeLong(0L);
                        return true;
                    case 15:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        long _result8 = this.getPosition();
                        reply.writeNoException();
                        reply.writeLong(_result8);
                        return true;
                    case 16:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        this.setRecordOffset(data.readLong());
                        reply.writeNoException();
                        return true;
                    case 17:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // Replies with a fixed int 0 without calling any method.
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    case 18:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // A null binder gives a null callback, and a binder from this same process
                        // comes back as its local object; a remote one becomes a new proxy.
                        IRecorderServiceCallback _callback = IRecorderServiceCallback.RecorderCallbackStub.asInterface(data.readStrongBinder());
                        this.removeCallback(_callback);
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                        // Because asInterface builds a fresh proxy for each remote binder, the
                        // service receives a different callback object on every registration, even
                        // for the same client binder.
                        this.addCallback(IRecorderServiceCallback.RecorderCallbackStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // This answer carries only the descriptor string and no exception header.
                reply.writeString("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                return true;
            }
        }

        /**
         * Client-side implementation. Each method obtains two pooled parcels, writes the interface
         * token and then its arguments in the order the stub reads them, and sends a blocking
         * transaction, because flags 0 is not one-way. It recycles both parcels in finally, so
         * they return to the pool even when the call throws.
         */
        public static class OpRecordProxy implements IOpRecordService {
            /**
             * Shared by every proxy instance; when set, it receives any call whose transaction the
             * remote side reports as not handled.
             */
            public static IOpRecordService defaultImpl;
            /**
             * The binder all calls are sent through; asBinder hands it back, so the proxy is
             * identified by the remote object and not by itself.
             */
            public IBinder remote;

            public OpRecordProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void setRecordLimit(long limit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    _data.writeLong(limit);
                    // A false return means the remote did not handle the code. Only in that case,
                    // and only when a default implementation is set, is the call rerouted, and
                    // readException is then skipped.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().setRecordLimit(limit);
                        return;
                    }

                    // Rethrows locally any exception the service side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void startRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // Sent as code 2 with no arguments after the token.
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().startRecording();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int var4;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    // The reply is read whenever the transaction was handled or no default
                    // implementation exists. The default is used only for an unhandled call when
                    // one is set.
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // readException has to come first, because the stub writes its
                        // no-exception header before the int.
                        var4 = _reply.readInt();
                        return var4;
                    }

                    var4 = OpRecordStub.getDefaultImpl().getState();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // A value from the default implementation is returned only after finally has
                // recycled both parcels.
                return var4;
            }

            public int getValueFor(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int var5;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // The index goes directly after the token, the one position the stub's case 5
                    // reads it from.
                    _data.writeInt(index);
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        var5 = _reply.readInt();
                        return var5;
                    }

                    var5 = OpRecordStub.getDefaultImpl().getValueFor(index);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var5;
            }

            public long getDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long var4;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The duration comes back as the long the stub wrote after its header.
                        var4 = _reply.readLong();
                        return var4;
                    }

                    var4 = OpRecordStub.getDefaultImpl().getDuration();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var4;
            }

            public String getGreetingName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String var4;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // This may be null, since the stub writes whatever getGreetingName
                        // returned.
                        var4 = _reply.readString();
                        return var4;
                    }

                    var4 = OpRecordStub.getDefaultImpl().getGreetingName();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var4;
            }

            public String getRecordedFile() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String var4;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    boolean _status = this.remote.transact(8, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Like the greeting name, this may be null when the service returned null.
                        var4 = _reply.readString();
                        return var4;
                    }

                    var4 = OpRecordStub.getDefaultImpl().getRecordedFile();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var4;
            }

            public void setOutputPath(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // A null path is carried as null and reaches the stub's readString as null.
                    _data.writeString(path);
                    boolean _status = this.remote.transact(10, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().setOutputPath(path);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void stopRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // Sent as code 11 with no arguments after the token.
                    boolean _status = this.remote.transact(11, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().stopRecording();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void resetRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // Sent as code 12 with no arguments after the token.
                    boolean _status = this.remote.transact(12, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().resetRecording();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean var4;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    boolean _status = this.remote.transact(13, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The stub writes 1 or 0, and any non-zero int reads as true.
                        var4 = _reply.readInt() != 0;
                        return var4;
                    }

                    var4 = OpRecordStub.getDefaultImpl().isReady();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var4;
            }

            public long getPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long var7;
                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // Uses code 15. The stub's code 14, which always answers 0, is not what this
                    // method reaches.
                    boolean _status = this.remote.transact(15, _data, _reply, 0);
                    if (_status || OpRecordStub.getDefaultImpl() == null) {
                        _reply.readException();
                        var7 = _reply.readLong();
                        return var7;
                    }

                    var7 = OpRecordStub.getDefaultImpl().getPosition();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return var7;
            }

            public void setRecordOffset(long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // The offset is written as a long under code 16, the same shape as
                    // setRecordLimit under code 1.
                    _data.writeLong(position);
                    boolean _status = this.remote.transact(16, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().setRecordOffset(position);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void removeCallback(IRecorderServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    IBinder _arg0 = null;
                    if (callback != null) {
                        _arg0 = callback.asBinder();
                    }

                    // The callback's binder is passed so the service side can call back into this
                    // process through it.
                    _data.writeStrongBinder(_arg0);
                    boolean _status = this.remote.transact(18, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().removeCallback(callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void addCallback(IRecorderServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.android.dialer.voicemail.settings.gretting.service.aidl.IOpRecordService");
                    IBinder _arg0 = null;
                    if (callback != null) {
                        _arg0 = callback.asBinder();
                    }

                    _data.writeStrongBinder(_arg0);
                    // Code 19 is the registration path; code 18, sent by removeCallback, parcels
                    // the binder in exactly the same way.
                    boolean _status = this.remote.transact(19, _data, _reply, 0);
                    if (!_status && OpRecordStub.getDefaultImpl() != null) {
                        OpRecordStub.getDefaultImpl().addCallback(callback);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
