/*
 * Defines a Binder IPC interface with four calls: registering and unregistering an
 * IFaceVerifyServiceCallback, and starting and stopping verification. On the serving side, Stub
 * receives transactions, checks the interface token and dispatches by code to the abstract
 * methods. On the calling side, Proxy wraps a remote IBinder and writes the token plus any
 * callback binder into a Parcel, then makes a blocking transact with the matching code. If
 * transact returns false and a default implementation has been registered through setDefaultImpl,
 * the proxy forwards the call to it instead. Default supplies empty methods.
 */
package dev.tornelor.biometric.compat.engine.internal.face.lava;

public interface IFaceVerifyService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService {
        /**
         * Interface token written by the proxy and checked by enforceInterface. Both sides must
         * use exactly this string, or enforceInterface throws SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in
            // asInterface returns it directly to callers in the same process.
            this.attachInterface(this, "dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService");
        }

        /**
         * Cast an IBinder object into an dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService interface,
         * generating a proxy if needed.
         */
        public static dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService asInterface(android.os.IBinder obj) {
            // A null binder maps to a null interface rather than to a proxy.
            if ((obj == null)) {
                return null;
            }
            // If the binder lives in this process, the local object is returned and calls skip
            // parceling; otherwise a Proxy marshals each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService))) {
                return ((dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService) iin);
            }
            return new dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own binder; Proxy instead returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    // The token precedes any arguments in the parcel, so it must be read and
                    // checked first.
                    data.enforceInterface(DESCRIPTOR);
                    dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback _arg0;
                    // The callback arrives as a binder and is turned back into an interface. A
                    // null binder sent by the proxy yields null here.
                    _arg0 = dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    // Writes the status header that the proxy's readException expects before
                    // returning.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback _arg0;
                    _arg0 = dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startVerify: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startVerify();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopVerify: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopVerify();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the framework
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION, which is 1, so unregisterCallback is
         * 1 and stopVerify is 4. Stub and Proxy must agree on this numbering, or calls reach the
         * wrong method.
         */
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startVerify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopVerify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Proxy implementation of dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.
         */
        private static class Proxy implements dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService {
            /**
             * Binder of the remote Stub; every call is sent through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void unregisterCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback callback) throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in the finally block on every
                // path, including forwarding and exceptions.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make a two-way call that blocks until the remote onTransact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code. If a
                    // default implementation is set, it handles the call and readException is
                    // skipped.
                    if (!_status && dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl() != null) {
                        dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                    // Rethrows an exception reported in the reply; it returns normally after the
                    // remote writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static fallback shared by every proxy of this interface. It is set only through
             * Stub.setDefaultImpl.
             */
            public static dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService sDefaultImpl;

            @Override
            public void registerCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl() != null) {
                        dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startVerify() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is written, because startVerify has no arguments.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startVerify, _data, _reply, 0);
                    if (!_status && dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl() != null) {
                        dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl().startVerify();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopVerify() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopVerify, _data, _reply, 0);
                    if (!_status && dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl() != null) {
                        dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.getDefaultImpl().stopVerify();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Can be set once. A second non-null registration throws, while a null argument returns
         * false and leaves the slot empty, so a later call can still set it.
         */
        public static boolean setDefaultImpl(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService impl) {
            if (dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService getDefaultImpl() {
            return dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Each abstract method maps to one transaction code. When called remotely, a Stub subclass
     * runs it on a binder thread.
     */
    public abstract void unregisterCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback iFaceVerifyServiceCallback) throws android.os.RemoteException;

    public abstract void registerCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback iFaceVerifyServiceCallback) throws android.os.RemoteException;

    public abstract void startVerify() throws android.os.RemoteException;

    public abstract void stopVerify() throws android.os.RemoteException;

    /**
     * Default implementation for dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService.
     */
    public static class Default implements dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyService {
        /**
         * Every Default method has an empty body, so a call through Default does nothing.
         */
        @Override
        public void unregisterCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void registerCallback(dev.tornelor.biometric.compat.engine.internal.face.lava.IFaceVerifyServiceCallback callback) throws android.os.RemoteException {
        }

        @Override
        public void startVerify() throws android.os.RemoteException {
        }

        @Override
        public void stopVerify() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns null, so marshalling a Default writes a null binder.
            return null;
        }
    }
}
