/*
 * Binder client for a remote identifier service. OpenIdProxy writes an interface token and three
 * strings into a Parcel and runs transaction 1 on the remote binder. It then rethrows any
 * exception the service wrote back and returns the one string in the reply.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {
  String getIdentifier(String code, String version, String packageName) throws RemoteException;

  /**
   * OpenId Stub
   *
   */
  public abstract class OpenIdStub extends Binder implements IOpenId {

    public static final int transactionCode;

    static {
      transactionCode = 0;
    }

    /**
     * OpenId代理类，用于客户端与服务器通信。
     */
    public static class OpenIdProxy implements IOpenId {
      public IBinder remote;
      public OpenIdProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      @Override
      public String getIdentifier(String code, String version, String packageName)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
          data.writeInterfaceToken("com.heytap.openid.IOpenID");
          data.writeString(code);
          data.writeString(version);
          data.writeString(packageName);
          if (!this.remote.transact(1, data, reply, 0)) {
            int defaultCode = OpenIdStub.transactionCode;
          }
          // Throws if the service wrote an exception, before the result string is read.
          reply.readException();
          result = reply.readString();
        } finally {
          // Both parcels are recycled in finally, so they are released even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }
  }
}
