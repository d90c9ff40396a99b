/*
 * Binder contract for driving a VPN session across processes: start, stop, set a boolean flag by
 * numeric id, and read a real-time info string by id. The stub receives transactions and
 * dispatches them to the abstract methods by code (1 start, 2 setFlag, 3 stop, 4 getRtiString),
 * while the proxy wraps a remote IBinder and sends the matching code. Both sides must use the same
 * descriptor string and write arguments in the exact order the other side reads them.
 */
package com.baidu.yunjiasu.tornadosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TrdVpnInterface extends IInterface {
    /**
     * Declares no RemoteException, unlike the other methods, so the proxy rethrows Binder failures
     * unchecked and callers are not forced to catch them.
     */
    String getRtiString(long id);

    void startVpn() throws RemoteException;

    void setFlag(long id, boolean value) throws RemoteException;

    void stopVpn() throws RemoteException;

    abstract class TrdVpnInterfaceStub extends Binder implements TrdVpnInterface {
        public static final int successCode;

        static {
            successCode = 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public TrdVpnInterfaceStub() {
            // Registers the descriptor so queryLocalInterface with the same string returns this
            // object, letting same-process callers skip parceling.
            attachInterface(this, "com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than 1 to 4 and the interface query falls through to Binder's default
            // handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            // enforceInterface consumes the token the proxy wrote first and throws
                            // SecurityException on a mismatch, so it must come before reading any
                            // argument.
                            data.enforceInterface("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                            String rtiString = getRtiString(data.readLong());
                            // The proxy calls readException before readString, so the no-exception
                            // header must precede the result.
                            reply.writeNoException();
                            reply.writeString(rtiString);
                            return true;
                        }
                        data.enforceInterface("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                        stopVpn();
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                    // Reads the long before the int, matching the proxy's write order; any nonzero
                    // int becomes true.
                    setFlag(data.readLong(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                startVpn();
                reply.writeNoException();
                return true;
            }
            // Answers the descriptor query without enforceInterface, since this transaction
            // carries no token.
            reply.writeString("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
            return true;
        }

        public static class TrdVpnInterfaceProxy implements TrdVpnInterface {
            /**
             * Handle to the remote stub; every call is sent through it.
             */
            public IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public TrdVpnInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // com.baidu.yunjiasu.tornadosdk.TrdVpnInterface
            public void startVpn() throws RemoteException {
                // Parcels come from a shared pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int code = TrdVpnInterfaceStub.successCode;
                    }
                    // Throws the exception the stub side reported, or returns normally after
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.baidu.yunjiasu.tornadosdk.TrdVpnInterface
            public void stopVpn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int code = TrdVpnInterfaceStub.successCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.baidu.yunjiasu.tornadosdk.TrdVpnInterface
            public void setFlag(long id, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                    data.writeLong(id);
                    // Sent as 1 or 0 because the stub decodes it with readInt.
                    data.writeInt(value ? 1 : 0);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int code = TrdVpnInterfaceStub.successCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.baidu.yunjiasu.tornadosdk.TrdVpnInterface
            public String getRtiString(long id) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.baidu.yunjiasu.tornadosdk.ITrdVpnInterface");
                        data.writeLong(id);
                        if (!this.remote.transact(4, data, reply, 0)) {
                            int code = TrdVpnInterfaceStub.successCode;
                        }
                        reply.readException();
                        // Read before finally recycles reply; yields null if the stub wrote a null
                        // string.
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions (such as RemoteException) without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
