/*
 * Compares two Wi-Fi scans by their access point BSSIDs; a null list counts as sharing nothing.
 */
package app.wifi.freq;

import android.net.wifi.ScanResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanResultComparer {
    // The number of distinct non-null BSSIDs found in both lists.
    public static int commonCount(List<ScanResult> a, List<ScanResult> b) {
        if (a == null || b == null) {
            return 0;
        }
        // The first list's BSSIDs go into a set for quick lookups, and matches go into a second
        // set so repeats count once; for example, a = X, Y and b = Y, Y, Z gives 1.
        Set<String> inA = new HashSet<String>();
        for (ScanResult r : a) {
            if (r != null && r.BSSID != null) {
                inA.add(r.BSSID);
            }
        }
        Set<String> common = new HashSet<String>();
        for (ScanResult r : b) {
            if (r != null && r.BSSID != null && inA.contains(r.BSSID)) {
                common.add(r.BSSID);
            }
        }
        return common.size();
    }
}
