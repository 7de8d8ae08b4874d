/*
 * Keeps the current Wi-Fi connection's BSSID and RSSI as a WlanInfo in a volatile static field.
 * WifiManager is read only when nothing is cached yet or a fresh read is asked for.
 */
package app.wifi.freq;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiInfoProvider {
    public static volatile WlanInfo cached = null;

    public static WlanInfo getWlanInfo() {
        return getWlanInfo(false);
    }

    // fresh: read the connection from WifiManager again instead of the kept one.
    public static WlanInfo getWlanInfo(boolean fresh) {
        WlanInfo info = cached;
        if (info != null && !fresh) {
            return info;
        }
        WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            // With no WifiManager or no connection info, the previous cached value (possibly null)
            // is returned and the cache is left as it is.
            return info;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return info;
        }
        // The wall-clock time of this read is stored with the values, and a null BSSID becomes an
        // empty string inside WlanInfo.
        info = new WlanInfo(System.currentTimeMillis(), wifiInfo.getBSSID(), wifiInfo.getRssi());
        cached = info;
        return info;
    }
}
