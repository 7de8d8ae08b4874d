/*
 * Turns service queries into synchronous binder transactions on the held remote. Each call writes
 * the interface token, then the session id when one is given, and reads one int from the reply. A
 * transaction the remote does not handle yields the default code with no reply read. An exception
 * the remote reported is rethrown by readException.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// The project's side of the OCS location service's binder.
public class OcsLocationService {
    public final IBinder remote;

    public OcsLocationService(IBinder remote) {
        this.remote = remote;
    }

    public boolean isSupportImproveWifiScan() throws RemoteException {
        return transact(OcsConstants.TRANSACTION_IS_SUPPORT_IMPROVE_WIFI_SCAN, null) == 1;
    }

    public int startWifiScan(String sessionId) throws RemoteException {
        return transact(OcsConstants.TRANSACTION_START_WIFI_SCAN, sessionId);
    }

    private int transact(int code, String sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(OcsConstants.DESCRIPTOR);
            if (sessionId != null) {
                data.writeString(sessionId);
            }
            if (!remote.transact(code, data, reply, 0)) {
                return OcsConstants.DEFAULT_CODE;
            }
            reply.readException();
            return reply.readInt();
        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }
}
