// Stand-in for the device's OCS location service (an OPPO system service that cannot be had here):
// a local Binder that answers the transactions named in unnamed.OcsConstants. It answers support
// and start-scan with what it was given, and records each recordError (session id and code).
package com.oplus.ocs.location;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import unnamed.OcsConstants;

public class OcsLocationBinder extends Binder {
    public final boolean supported;
    public final int scanResult;
    public final List<String> errorSessionIds = new ArrayList<String>();
    public final List<Integer> errorCodes = new ArrayList<Integer>();

    public OcsLocationBinder(boolean supported, int scanResult) {
        this.supported = supported;
        this.scanResult = scanResult;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case OcsConstants.TRANSACTION_IS_SUPPORT_IMPROVE_WIFI_SCAN:
                data.enforceInterface(OcsConstants.DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
                return true;
            case OcsConstants.TRANSACTION_START_WIFI_SCAN:
                data.enforceInterface(OcsConstants.DESCRIPTOR);
                data.readString();
                reply.writeNoException();
                reply.writeInt(scanResult);
                return true;
            case OcsConstants.TRANSACTION_RECORD_ERROR:
                data.enforceInterface(OcsConstants.DESCRIPTOR);
                synchronized (this) {
                    errorSessionIds.add(data.readString());
                    errorCodes.add(data.readInt());
                }
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
