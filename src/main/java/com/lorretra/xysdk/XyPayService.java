/*
 * Declares the single remote call, pay, and both ends of it over a Binder. A caller gets an
 * XyPayService from XyPayServiceStub.fromBinder and calls pay on it. The Proxy writes the
 * interface token, the arguments and the payment into a Parcel, then sends TRANSACTION_pay. On the
 * service side, onTransact checks the token, reads the values back in the same order and calls the
 * Stub's own pay. Proxy.pay and onTransact must agree on the order of arguments, their types and
 * the 0/1 marker before the payment.
 */
package com.lorretra.xysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The pay service of the pay app (package com.lorretra.xypay, action
 * com.lorretra.xysdk.IXYPayService), as SdkConfig.startPay binds it. Written the way aidl writes
 * an interface: the Stub side is the service, fromBinder gives the caller's proxy.
 */
public interface XyPayService extends IInterface {

    /**
     * Returns nothing. The caller gets a RemoteException when the binder call fails, or when
     * reply.readException finds an exception that the service wrote.
     */
    void pay(String payType, PaymentInfo paymentInfo, String username, String appid, String channel,
             String hostchannel, int clientVersion, String discountId) throws RemoteException;

    abstract class XyPayServiceStub extends Binder implements XyPayService {
        /**
         * Both sides compare this token, so the pay app's stub must use the same string.
         */
        private static final String DESCRIPTOR = "com.lorretra.xysdk.IXYPayService";
        /**
         * The only code onTransact handles itself; any other code goes to Binder.onTransact.
         */
        static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;

        public XyPayServiceStub() {
            // attachInterface lets queryLocalInterface return this object inside the same process.
            // fromBinder relies on that to skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service itself when it runs in this process, else a proxy that calls it through the
         * binder. null for a null binder.
         */
        public static XyPayService fromBinder(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof XyPayService) {
                return (XyPayService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_pay) {
                data.enforceInterface(DESCRIPTOR);
                String payType = data.readString();
                // A 1 means a PaymentInfo follows and a 0 means null, the same marker Proxy.pay
                // writes.
                PaymentInfo paymentInfo = data.readInt() != 0 ? PaymentInfo.CREATOR.createFromParcel(data) : null;
                // Java evaluates arguments left to right, so these are read in the order Proxy.pay
                // wrote them: username, appid, channel, hostchannel, clientVersion, discountId.
                pay(payType, paymentInfo, data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readInt(), data.readString());
                // Lets readException on the proxy side return normally.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements XyPayService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void pay(String payType, PaymentInfo paymentInfo, String username, String appid, String channel,
                            String hostchannel, int clientVersion, String discountId) throws RemoteException {
                // Both Parcels come from a pool and are recycled in the finally block, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payType);
                    if (paymentInfo != null) {
                        data.writeInt(1);
                        paymentInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(username);
                    data.writeString(appid);
                    data.writeString(channel);
                    data.writeString(hostchannel);
                    data.writeInt(clientVersion);
                    data.writeString(discountId);
                    // Flags of 0 make the call synchronous, so it blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_pay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
