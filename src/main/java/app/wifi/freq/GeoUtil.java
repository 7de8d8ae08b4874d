/*
 * A spherical distance helper: both points are given as latitude and longitude in degrees, and the
 * mean Earth radius is used.
 */
package app.wifi.freq;

public class GeoUtil {
    public static final double EARTH_RADIUS_M = 6371008.8;

    // Great-circle (haversine) distance in metres.
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping sqrt(h) to 1 keeps asin inside its domain when rounding pushes h just above 1;
        // one degree of latitude gives about 111195 m.
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1D, Math.sqrt(h)));
    }
}
