/*
 * Runs as a location-type foreground service with an ongoing notification and records the newest
 * fix from the GPS and network providers. Each start re-reads the order id and mode from the
 * intent, republishes runningMode and registers for updates again. onDestroy unregisters and
 * clears runningMode, so a non-null runningMode means the service is running.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

/** Background location for an order or coach mode: a foreground service that keeps the newest fix. */
public class LocationService extends Service implements LocationListener {
    public static final String CHANNEL_ID = "location";
    public static final int NOTIFICATION_ID = 9201;
    /** "coach" or "order" while the service runs, else null. */
    public static volatile String runningMode;

    public int orderId;
    public boolean coachMode;
    public volatile Location lastFix;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart by the system, leaves order 0 in order mode.
        orderId = intent != null ? intent.getIntExtra("order_id", 0) : 0;
        coachMode = intent != null && intent.getBooleanExtra("coach_mode", false);
        runningMode = coachMode ? "coach" : "order";
        NotificationManager notifications = getSystemService(NotificationManager.class);
        // Creating a channel that already exists leaves it unchanged, so each start can repeat
        // this.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台定位", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(coachMode ? "正在记录位置" : "订单服务中，正在定位")
                .setOngoing(true)
                .build();
        LocationManager manager = getSystemService(LocationManager.class);
        // Drops any earlier registration so repeated starts don't stack listeners.
        manager.removeUpdates(this);
        try {
            // A SecurityException from startForeground or from the update requests stops the
            // service.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // Asks for updates at most every five seconds, with no minimum distance.
                    manager.requestLocationUpdates(provider, 5000L, 0f, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // without the location permission there is nothing to do in the background
            stopSelf();
            // Not sticky, so the system does not recreate a service that lacks the permission.
            return START_NOT_STICKY;
        }
        // Sticky, so if the process is killed the system recreates the service and calls this
        // again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Volatile, so a read on another thread sees the latest fix.
        lastFix = location;
    }

    @Override
    public void onDestroy() {
        getSystemService(LocationManager.class).removeUpdates(this);
        // Cleared before super.onDestroy, so runningMode is null once the service is gone.
        runningMode = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
