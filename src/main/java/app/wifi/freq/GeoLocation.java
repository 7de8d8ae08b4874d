/*
 * An immutable location fix made of a type, a time, latitude and longitude, and a city code; a
 * null city code is stored as an empty string, so getCityCode never returns null.
 */
package app.wifi.freq;

public class GeoLocation {
    public final int type;
    public final long time;
    public final double latitude;
    public final double longitude;
    public final String cityCode;

    public GeoLocation(int type, long time, double latitude, double longitude, String cityCode) {
        this.type = type;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode == null ? "" : cityCode;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }
}
