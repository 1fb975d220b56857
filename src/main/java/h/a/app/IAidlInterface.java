/*
 * Binder interface with two calls, sendMessage and isReady; Stub unpacks incoming transactions by
 * code and calls the implementing subclass.
 */
package h.a.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAidlInterface extends IInterface {
    void sendMessage(String title, String description) throws RemoteException;
    boolean isReady() throws RemoteException;
    abstract class Stub extends Binder implements IAidlInterface {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, "im.priredor.topnews.IAidlInterface");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:
                    reply.writeString("im.priredor.topnews.IAidlInterface");
                    return true;
                case 1:
                    // enforceInterface checks that the caller wrote the same descriptor token
                    // first and throws SecurityException otherwise; the two strings are then read
                    // in argument order, title before description.
                    data.enforceInterface("im.priredor.topnews.IAidlInterface");
                    sendMessage(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("im.priredor.topnews.IAidlInterface");
                    boolean result = isReady();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(result?1:0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
