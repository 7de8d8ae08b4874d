package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// The connection to the OCS location service: available while the system has the service bound,
// connected while its binder is held.
public class ServiceHolder implements ServiceConnection {
    public volatile boolean available = false;
    public volatile OcsLocationService service = null;

    public boolean isConnected() {
        OcsLocationService s = service;
        // A binder whose process died counts as disconnected even before onServiceDisconnected
        // arrives.
        return s != null && s.remote.isBinderAlive();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A null binder leaves the holder disconnected.
        service = binder == null ? null : new OcsLocationService(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
