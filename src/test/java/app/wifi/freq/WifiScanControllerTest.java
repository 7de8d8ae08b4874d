/*
 * Robolectric tests for the Wi-Fi scan controller. Each test resets the singleton and may map the
 * bind intent to a fake location binder, then checks support detection, interval back-off, the
 * daily boost cap, area rules, scan starts and error reports. The main looper is idled after
 * calls, so queued binder callbacks and posted work finish before the asserts.
 */
package app.wifi.freq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import com.oplus.ocs.location.OcsLocationBinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.OcsConstants;

@RunWith(RobolectricTestRunner.class)
public class WifiScanControllerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ConfigManager config = ConfigManager.getInstance();

    @Before
    public void setUp() {
        // Baseline that later tests change one setting at a time: manufacturer set, every area
        // allowed, a high daily cap, and battery at 80 percent.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        AppContextHolder.setContext(app);
        config.put("wifi_inc_freq_allow_area", "all_area");
        config.put("wifi_inc_freq_max_freq_count", "100");
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    WifiScanController controller(OcsLocationBinder service) {
        // Clearing the singleton and the cached manufacturer makes getInstance build a fresh
        // controller that looks the manufacturer up again.
        WifiScanController.instance = null;
        WifiScanController.manufacturerCache = "";
        // With no service, no bind mapping is registered, so the bind never connects; the
        // unreachable case relies on this.
        if (service != null) {
            Intent bind = new Intent(OcsConstants.BIND_ACTION).setPackage(OcsConstants.SERVICE_PACKAGE);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(OcsConstants.SERVICE_PACKAGE, "Ocs"), service);
        }
        WifiScanController c = WifiScanController.getInstance();
        idle();
        return c;
    }

    WifiScanController supported() {
        // The fake binder answers support as true with code 0; asking and then idling lets that
        // answer arrive before the controller is used.
        WifiScanController c = controller(new OcsLocationBinder(true, 0));
        c.isSupportImproveScan();
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<ScanResult> scan(int from, int to) {
        List<ScanResult> list = new ArrayList<ScanResult>();
        for (int i = from; i < to; i++) {
            ScanResult r = new ScanResult();
            // Each index gives a distinct BSSID, so two ranges share exactly their overlapping
            // indices, e.g. scan(0, 10) and scan(1, 11) share 9.
            r.BSSID = String.format("00:11:22:33:44:%02x", i);
            list.add(r);
        }
        return list;
    }

    @Test
    public void supportIsLearnedFromTheService() {
        // supportState is 1 after a yes, 0 after a no, and 0 when the service never connects.
        assertEquals(1, supported().supportState);
        WifiScanController no = controller(new OcsLocationBinder(false, 0));
        assertFalse(no.isSupportImproveScan());
        idle();
        assertEquals(0, no.supportState);
        WifiScanController unreachable = controller(null);
        unreachable.isSupportImproveScan();
        idle();
        assertEquals(0, unreachable.supportState);
    }

    @Test
    public void intervalBacksOffWhileScansOverlap() {
        WifiScanController c = supported();
        c.updateScanResults(scan(0, 10));
        // The interval starts at 8000 ms after the first scan.
        assertEquals(8000, c.getScanIntervalMs());
        for (int i = 1; i <= 5; i++) {
            c.updateScanResults(scan(1, 11)); // 9 of 11 shared
            // Each 9-of-11 overlap adds 5000 ms up to 30000: 13000, 18000, 23000, 28000, then
            // capped at 30000.
            assertEquals(Math.min(8000 + 5000 * i, 30000), c.getScanIntervalMs());
        }
        c.updateScanResults(scan(2, 12)); // 8 of 12 shared
        // An 8-of-12 overlap resets the interval to 8000, so this lower overlap does not count as
        // a repeat.
        assertEquals(8000, c.getScanIntervalMs());
    }

    @Test
    public void improveIsGrantedAndCountedUpToTheDailyCap() {
        // With a cap of 1, the first two requests are still granted and counted, so the stored
        // count reaches 2 before the third is refused and the state reads 4.
        config.put("wifi_inc_freq_max_freq_count", "1");
        WifiScanController c = supported();
        c.updateScanResults(scan(0, 10));
        assertTrue(c.isImproveScanFreq());
        assertTrue(c.isImproveScanFreq());
        assertEquals(2L, PrefsStore.get(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_count", 0L));
        assertFalse(c.isImproveScanFreq());
        assertEquals(4, c.computeImproveState());
        config.put("wifi_inc_freq_max_freq_count", "100");
        // Raising the cap again clears state 4 and gives 0.
        assertEquals(0, c.computeImproveState());

        // Nine results give state 1, while ten do not.
        c.updateScanResults(scan(0, 9));
        assertEquals(1, c.computeImproveState());
        c.updateScanResults(scan(0, 10));
        Location fast = new Location("gps");
        // A fix at 11 m/s gives state 2; it is cleared afterwards so the area check alone decides
        // the next state.
        fast.setSpeed(11);
        c.addLocationRecord(new LocationRecord(System.currentTimeMillis(), fast));
        assertEquals(2, c.computeImproveState());
        c.locationRecords.clear();
        // Outside the allowed area the state is 3; inside it, power-save mode gives 5.
        assertFalse(inArea(c, "no_area"));
        assertEquals(3, c.computeImproveState());
        inArea(c, "all_area");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        assertEquals(5, c.computeImproveState());
    }

    /**
     * Zeroing both area timestamps makes isInAllowArea act on the config just written.
     */
    boolean inArea(WifiScanController c, String area) {
        config.put("wifi_inc_freq_allow_area", area);
        c.lastAreaCheckTime = 0;
        c.lastAreaLoadTime = 0;
        return c.isInAllowArea();
    }

    @Test
    public void allowAreaConfigDecides() {
        WifiScanController c = supported();
        // Area rules seen here are all, none, a city: list, or lat,lon,radius circles, with
        // entries split by semicolons.
        c.setLocation(new GeoLocation(1, System.currentTimeMillis(), 22.5400, 113.9500, "440305"));
        assertTrue(inArea(c, "all_area"));
        assertFalse(inArea(c, "no_area"));
        assertTrue(inArea(c, "city:110105;440305"));
        // city:440300 matches although the location's code is 440305, while 110105 alone does not.
        assertTrue(inArea(c, "city:440300"));
        assertFalse(inArea(c, "city:110105"));
        // The point lies about 556 m north (0.005 degrees of latitude), so it falls inside the
        // 1000 m circle but outside the 500 m one.
        assertTrue(inArea(c, "31.2,121.4,500;22.5450,113.9500,1000"));
        assertFalse(inArea(c, "22.5450,113.9500,500"));
        // A newer record without a location leaves the area result as it was.
        c.addLocationRecord(new LocationRecord(System.currentTimeMillis() + 9, null));
        assertTrue(inArea(c, "city:440300"));
    }

    @Test
    public void startWifiScanReportsTheServiceAnswer() {
        // The service answers 7 to each scan start; the count is preset to 3.
        WifiScanController c = controller(new OcsLocationBinder(true, 7));
        c.improveFreqCount = 3;
        // The first start succeeds and records 7; the second is refused, and the stored count
        // reads 2.
        assertTrue(c.startWifiScan());
        idle();
        assertEquals(7, c.getLastResultCode());
        assertFalse(c.startWifiScan());
        assertEquals(2L, PrefsStore.get(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_count", 0L));
        // Moving the last result 41 s into the past makes the code read -2, so a result this old
        // counts as expired.
        c.lastResultTime -= 41000L;
        assertEquals(-2, c.getLastResultCode());
    }

    @Test
    public void recordErrorSendsEachNewCodeOnce() {
        OcsLocationBinder service = new OcsLocationBinder(true, 0);
        WifiScanController c = controller(service);
        // A repeated code is sent once and a new one is sent, each with a 36-character session id,
        // the length of a UUID string.
        c.recordError(5);
        c.recordError(5);
        c.recordError(6);
        assertEquals(List.of(5, 6), service.errorCodes);
        assertEquals(36, service.errorSessionIds.get(0).length());
    }
}
