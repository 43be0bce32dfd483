/*
 * Defines the Binder callback interface through which a verification service reports a result as
 * an integer id and a message. Stub unpacks incoming transactions in the receiving process and
 * calls sendRecognizeResult. Proxy packs the int and the string behind the interface token and
 * performs a blocking transact. If the peer does not handle the code and a default implementation
 * is registered, the proxy forwards the call to it. Default accepts results and does nothing.
 */
package dev.tornelor.biometric.compat.engine.internal.face.lava;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFaceVerifyServiceCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IFaceVerifyServiceCallback {
        /**
         * Token checked by enforceInterface. The proxy writes the same string as a literal, so the
         * two must stay identical.
         */
        private static final String DESCRIPTOR = "dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets asInterface hand back this object unchanged to callers in the same process.
            this.attachInterface(this, "dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback");
        }

        /**
         * Cast an IBinder object into an dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IFaceVerifyServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local object when the binder lives in this process; otherwise it wraps
            // the binder in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFaceVerifyServiceCallback))) {
                return ((IFaceVerifyServiceCallback) iin);
            }
            return new IFaceVerifyServiceCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendRecognizeResult: {
                    // Checked before the arguments are read, because the proxy writes the token
                    // first.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Arguments are read in the order the proxy writes them, the int and then the
                    // string; swapping the order would misread the parcel.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.sendRecognizeResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Equals FIRST_CALL_TRANSACTION, that is 1, because this interface has a single call.
         */
        static final int TRANSACTION_sendRecognizeResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Proxy implementation of dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback.
         */
        private static class Proxy implements IFaceVerifyServiceCallback {
            private IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendRecognizeResult(int resultId, String message) throws RemoteException {
                // Both parcels are recycled in the finally block on every path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback");
                    _data.writeInt(resultId);
                    _data.writeString(message);
                    // A blocking two-way call; the sender waits until the receiver's onTransact
                    // returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendRecognizeResult, _data, _reply, 0);
                    // A false return means the receiver did not handle the code. The registered
                    // default then gets the call and readException is skipped.
                    if (!_status && IFaceVerifyServiceCallback.Stub.getDefaultImpl() != null) {
                        IFaceVerifyServiceCallback.Stub.getDefaultImpl().sendRecognizeResult(resultId, message);
                        return;
                    }
                    // Rethrows an exception the receiver reported in the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static fallback used by every callback proxy; it is set only through setDefaultImpl.
             */
            public static IFaceVerifyServiceCallback sDefaultImpl;
        }

        /**
         * Accepts a single non-null registration. A second one throws, and a null argument returns
         * false without changing the slot.
         */
        public static boolean setDefaultImpl(IFaceVerifyServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IFaceVerifyServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void sendRecognizeResult(int resultId, String message) throws RemoteException;

    /**
     * Default implementation for dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback.
     */
    public static class Default implements IFaceVerifyServiceCallback {
        /**
         * Discards the result id and message.
         */
        @Override
        public void sendRecognizeResult(int resultId, String message) throws android.os.RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null, so a Default sent across Binder arrives as a null callback.
            return null;
        }
    }
}
