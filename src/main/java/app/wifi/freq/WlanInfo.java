/*
 * An immutable snapshot of one Wi-Fi read: when it was taken, the access point's BSSID (never
 * null, empty instead) and the RSSI signal level.
 */
package app.wifi.freq;

public class WlanInfo {
    public final long updateTime;
    public final String bssid;
    public final int rssi;

    public WlanInfo(long updateTime, String bssid, int rssi) {
        this.updateTime = updateTime;
        this.bssid = bssid == null ? "" : bssid;
        this.rssi = rssi;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }
}
