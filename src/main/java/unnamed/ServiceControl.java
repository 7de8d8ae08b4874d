package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ServiceControl {
    private ServiceControl() {
    }

    /** Stops LocationService; a mode ("coach" or "order") stops it only when it runs in that mode. Never throws. */
    public static void stop(Context context, String mode) {
        try {
            // A null mode stops the service whatever mode it runs in.
            if (mode == null || mode.equals(LocationService.runningMode)) {
                context.stopService(new Intent(context, LocationService.class));
            }
        } catch (Exception e) {
            // the service is left as it is
        }
    }
}
