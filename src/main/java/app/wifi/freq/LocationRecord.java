/*
 * Pairs an Android Location with a long time value, both fixed at construction.
 */
package app.wifi.freq;

import android.location.Location;

public class LocationRecord {
    public final long time;
    public final Location location;

    public LocationRecord(long time, Location location) {
        this.time = time;
        this.location = location;
    }
}
