/*
 * Starts a Wi-Fi scan through the session's bound service and reports the answer or error on the
 * returned call rather than by throwing.
 */
package unnamed;

import android.os.RemoteException;

public class OppoScanClient {
    public OppoScanSession session;

    // Asks the service to start a Wi-Fi scan; the call's result is the service's Integer answer.
    public OcsCall startScan(String sessionId) {
        OcsCall call = new OcsCall();
        ServiceBinder binder = session.serviceBinder;
        // When not connected, ensureConnected has already failed the call and started a rebind, so
        // the call is returned with no result.
        if (binder.ensureConnected(call)) {
            ServiceHolder holder = binder.holder;
            // A connection whose bind request was refused still yields an error instead of a
            // transaction.
            if (holder.isConnected() && holder.available) {
                try {
                    call.setResult(holder.service.startWifiScan(sessionId));
                } catch (RemoteException e) {
                    call.setException(e);
                }
            } else {
                call.setException(new RuntimeException("service is not available, please try later."));
            }
        }
        return call;
    }
}
