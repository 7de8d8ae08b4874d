/*
 * Binds to the service package by action and keeps the connection in one holder. Callers check the
 * connection before each use, and a missing connection starts a new bind while failing that call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ServiceBinder {
    public final Context context;
    public final ServiceHolder holder = new ServiceHolder();

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void bind() {
        Intent intent = new Intent(OcsConstants.BIND_ACTION).setPackage(OcsConstants.SERVICE_PACKAGE);
        // available only records whether bindService accepted the request, not whether the service
        // has connected yet.
        holder.available = context.bindService(intent, holder, Context.BIND_AUTO_CREATE);
    }

    // True when the service is connected; else binds again and fails the call.
    public boolean ensureConnected(OcsCall call) {
        if (holder.isConnected()) {
            return true;
        }
        bind();
        call.setException(new IllegalStateException("service is not connected, please try later."));
        return false;
    }
}
