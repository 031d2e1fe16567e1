/*
 * Defines a Binder interface with one call, send(resultCode, resultData), and the Stub that
 * receives it. A holder of an IBinder calls Stub.asInterface, which returns the in-process object
 * when one is registered under the descriptor and otherwise wraps the binder in a Proxy. On the
 * receiving side, onTransact checks the interface token, answers descriptor queries, and for code
 * 1 reads an int and a nullable Bundle before calling send. ParcelUtil.readNullable decodes that
 * nullable form.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    /**
     * Replacing each '$' with '.' gives the dotted descriptor shared by attachInterface,
     * queryLocalInterface and enforceInterface.
     */
    java.lang.String INTERFACE_DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void send(int resultCode, Bundle resultData);

    abstract class Stub extends Binder implements IResultReceiver {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface on
            // this binder return it directly.
            this.attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IResultReceiver
         * interface, generating a proxy if needed.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            // A local hit means the caller shares this process, so the object is used directly
            // with no marshalling.
            if (((iin != null) && (iin instanceof IResultReceiver))) {
                return ((IResultReceiver) iin);
            }
            return new IResultReceiver.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = INTERFACE_DESCRIPTOR;
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            Bundle resultData;
            switch (code) {
                case 1:
                    int resultCode;
                    resultCode = data.readInt();
                    // The Bundle arrives as a presence flag and then its contents; a zero flag
                    // yields null resultData.
                    resultData = (Bundle) ParcelUtil.readNullable(data, Bundle.CREATOR);
                    this.send(resultCode, resultData);
                    return true;
            }
            // Codes other than 1 fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(int resultCode, Bundle resultData) {
            }
        }
    }

    abstract class ParcelUtil {

        private static Object readNullable(Parcel in, Parcelable.Creator creator) {
            // A zero flag marks a null written by the sender, and no object data follows it.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }
    }
}
