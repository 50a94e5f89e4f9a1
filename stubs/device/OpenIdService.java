// Stand-in for the device's open-id service: the Binder a phone's system app exposes. It checks
// the interface token, reads code, version and package name, and answers transaction 1 with an
// id that stays the same for one package on this device.
package device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OpenIdService extends Binder {
    public static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
    private final String deviceKey = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String idType = data.readString();
        data.readString();
        String packageName = data.readString();
        String id = UUID.nameUUIDFromBytes((deviceKey + "/" + idType + "/" + packageName).getBytes(StandardCharsets.UTF_8)).toString();
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
