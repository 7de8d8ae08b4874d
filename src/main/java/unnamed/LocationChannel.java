/*
 * Serves location to one activity. One-shot requests wait in pendingLocations, a stream forwards
 * fixes to streamSubscriber, and the consent, permission and service checks gate both.
 * startLocating registers this object with LocationManager for GPS and network updates on the main
 * looper. onLocationChanged answers and clears every waiting request, forwards the fix to the
 * stream when it has moved far enough, and then calls stopIfIdle, which unregisters once nothing
 * is streaming or waiting.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

/**
 * The location channel of one activity: one-shot requests by id, the fix stream to the Flutter
 * subscriber, and the location permission. Fixes come from the platform's LocationManager.
 */
public final class LocationChannel implements LocationListener {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lazy, so the preferences file is not opened until permissionStatus first reads it.
     */
    public final Lazy<SharedPreferences> preferences;
    /**
     * Keyed by request id; insertion order is kept, so waiting requests are answered in the order
     * they arrived.
     */
    public final LinkedHashMap<String, PendingLocation> pendingLocations = new LinkedHashMap<>();
    public final ArrayList<MethodResult> permissionRequests = new ArrayList<>();
    public boolean privacyAgreed;
    public boolean foreground;
    public boolean pageClosed;
    public boolean streaming;
    /** Metres a streamed fix must be from the last one sent. */
    public double distanceFilter;
    /** Handed in by the Flutter side: success(fix) for each streamed fix, error on failure. */
    public MethodResult streamSubscriber;
    /**
     * lastFix is the newest fix received, while lastSent is the newest fix sent on the stream and
     * is the baseline for distanceFilter.
     */
    public Location lastFix;
    public Location lastSent;
    /**
     * Set once at least one provider is registered, and used to avoid registering twice.
     */
    public boolean locating;

    public LocationChannel(Activity activity) {
        this.activity = activity;
        this.preferences = LazyKt.lazy(() -> activity.getSharedPreferences("location_permission", Context.MODE_PRIVATE));
    }

    public static double toDistanceFilter(Number metres) {
        // A null or negative value becomes 0, so every fix passes the filter: -5 gives 0, while
        // 12.5 stays 12.5.
        return metres == null || metres.doubleValue() < 0 ? 0 : metres.doubleValue();
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Null when a fix can be asked for, else the error code and message. */
    public Pair<String, String> readinessError() {
        // The checks run in this order, so missing consent is reported before missing permission,
        // and missing permission before a disabled service.
        if (!privacyAgreed) {
            return new Pair<>("PRIVACY_CONSENT_REQUIRED", "请先同意隐私政策");
        }
        if (!LocationPermissionState.hasPermission(activity)) {
            return new Pair<>("LOCATION_PERMISSION_DENIED", "请先开启位置权限");
        }
        if (!LocationPermissionState.serviceEnabled(activity)) {
            return new Pair<>("LOCATION_SERVICE_DISABLED", "请先开启系统定位服务");
        }
        return null;
    }

    public void startLocating() {
        if (locating) {
            return;
        }
        LocationManager manager = locationManager();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Asks for at most one update per second with no minimum distance; distance
                // filtering happens later, in onLocationChanged.
                manager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                // If neither provider is enabled, nothing is registered and locating stays false,
                // so a later call tries again.
                locating = true;
            }
        }
    }

    public void stopIfIdle() {
        // Updates keep running while the stream or any one-shot request still needs them.
        if (locating && !streaming && pendingLocations.isEmpty()) {
            locationManager().removeUpdates(this);
            locating = false;
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        lastFix = fix;
        Map<String, Object> answer = toMap(fix);
        for (PendingLocation pending : pendingLocations.values()) {
            // Each request's timeout task is removed before that request is answered with the fix.
            handler.removeCallbacks(pending.timeoutTask);
            pending.result.success(answer);
        }
        // Every waiting request was answered with this one fix, so the map is emptied.
        pendingLocations.clear();
        // The first streamed fix always goes out; later fixes go out only if they are at least
        // distanceFilter metres from lastSent. With a 50 m filter, a fix 30 m away is skipped and
        // lastSent stays put, so slow drift builds up until it crosses 50 m.
        if (streaming && streamSubscriber != null && (lastSent == null || lastSent.distanceTo(fix) >= distanceFilter)) {
            lastSent = fix;
            streamSubscriber.success(answer);
        }
        stopIfIdle();
    }

    /** Sends the newest fix to the subscriber. */
    public void flushStream() {
        // Skips distanceFilter and resets its baseline to this fix.
        if (lastFix != null && streamSubscriber != null) {
            lastSent = lastFix;
            streamSubscriber.success(toMap(lastFix));
        }
    }

    /** Ends the stream; with a code, the subscriber gets that error. */
    public void endStream(String code, String message) {
        // This does not stop updates; stopIfIdle must run for that.
        streaming = false;
        if (code != null && streamSubscriber != null) {
            streamSubscriber.error(code, message, null);
        }
    }

    /** Answers every pending one-shot request with the error. */
    public void failRequests(String code, String message) {
        // Unlike onLocationChanged, this leaves the entries in the map; clearPending removes them
        // and may stop updates.
        for (PendingLocation pending : pendingLocations.values()) {
            handler.removeCallbacks(pending.timeoutTask);
            pending.result.error(code, message, null);
        }
    }

    public void clearPending() {
        pendingLocations.clear();
        stopIfIdle();
    }

    /** "granted", "denied" (a prompt may be shown) or "deniedForever". */
    public String permissionStatus() {
        if (LocationPermissionState.hasPermission(activity)) {
            return "granted";
        }
        // If the permission was never requested, or Android would still show a rationale, a prompt
        // can appear; if it was requested before and no rationale is shown, it is taken as
        // permanently denied.
        if (!preferences.getValue().getBoolean("requested", false)
                || activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "denied";
        }
        return "deniedForever";
    }

    public Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("permission", permissionStatus());
        status.put("serviceEnabled", LocationPermissionState.serviceEnabled(activity));
        return status;
    }

    public boolean openSettings(String action) {
        Intent intent = new Intent(action);
        if ("android.settings.APPLICATION_DETAILS_SETTINGS".equals(action)) {
            // The app-details screen needs this app's package Uri to open on its own page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Map<String, Object> toMap(Location fix) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("latitude", fix.getLatitude());
        map.put("longitude", fix.getLongitude());
        // Accuracy is a float and is widened to double for the map.
        map.put("accuracy", (double) fix.getAccuracy());
        map.put("time", fix.getTime());
        return map;
    }
}
