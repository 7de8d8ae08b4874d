package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/** The page's own location permission prompt: at most one waits at a time. */
public final class LocationPermissionState {
    public final Activity activity;
    public boolean cancelled;
    public PendingPermission pending;

    public LocationPermissionState(Activity activity) {
        this.activity = activity;
    }

    public boolean serviceEnabled() {
        return serviceEnabled(activity);
    }

    public boolean hasPermission() {
        return hasPermission(activity);
    }

    public static boolean serviceEnabled(Context context) {
        // isLocationEnabled needs API 28.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }

    /** Fine or coarse location is granted. */
    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Result 9081: answers the waiting request "granted", "denied" or "cancelled". */
    public void onResult(int[] grantResults) {
        // Cleared first, so a repeated result cannot answer the same request twice.
        PendingPermission waiting = pending;
        pending = null;
        if (waiting == null || waiting.result == null) {
            return;
        }
        boolean granted = false;
        // One granted entry is enough; for example, coarse granted with fine denied gives
        // "granted".
        for (int grant : grantResults) {
            granted |= grant == PackageManager.PERMISSION_GRANTED;
        }
        // An empty answer is an interrupted request, which Android reports as a cancellation.
        waiting.result.success(cancelled || grantResults.length == 0 ? "cancelled" : granted ? "granted" : "denied");
        // Nulled so this request object cannot answer again.
        waiting.result = null;
    }
}
