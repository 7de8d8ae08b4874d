/*
 * Decides whether to ask a vendor location service for faster Wi-Fi scans, and sends those
 * requests. Scan results passed to updateScanResults tune scanIntervalMs: when consecutive scans
 * overlap heavily or the connected access point is unchanged, the interval grows in 5 s steps up
 * to 30 s; otherwise it falls back to the base. isImproveScanFreq pairs the refusal reasons from
 * computeImproveState (few results, fast movement, outside the allowed areas, daily quota, low
 * power) with a 30 s cool-down, and keeps a per-UTC-day count of granted rounds in preferences.
 * Vendor support is probed through a service binder and cached in supportState, which listener
 * callbacks, startWifiScan and reset also change.
 */
package app.wifi.freq;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import unnamed.Executor;
import unnamed.OcsLocationService;
import unnamed.OcsConstants;
import unnamed.FailureListener;
import unnamed.ExecutorProvider;
import unnamed.SuccessListener;
import unnamed.OcsCall;
import unnamed.OppoScanSession;
import unnamed.ServiceBinder;
import unnamed.ServiceHolder;
import unnamed.ExecutorTask;
import unnamed.OppoScanClient;

public class WifiScanController {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never hands
     * out a half-constructed controller.
     */
    public static volatile WifiScanController instance = null;

    /**
     * Base interval in ms; startWifiScan also derives its 6000 ms minimum gap between starts from
     * it (8000 - 2000).
     */
    public long baseScanIntervalMs = 8000L;
    public long lastScanTime = 0;
    /**
     * Zero means unset; getScanIntervalMs then substitutes the base interval.
     */
    public long scanIntervalMs = 0;
    public long lastImproveTime = 0;
    /**
     * Granted rounds for the current UTC day, reloaded from and saved to preferences and compared
     * with the configured maximum.
     */
    public long improveFreqCount = 0;
    public List<ScanResult> scanResults = null;
    public List<ScanResult> prevScanResults = null;
    public WlanInfo wlanInfo = null;
    /**
     * checkInAllowArea reports false for any mode other than 1.
     */
    public int scanMode = 1;
    /**
     * Holds at most 10 records, newest last, because addLocationRecord drops the oldest first.
     */
    public final LinkedList<LocationRecord> locationRecords = new LinkedList<LocationRecord>();
    public GeoLocation location = null;

    public final List<AllowArea> allowAreas = new ArrayList<AllowArea>();
    public boolean allAreaFlag = false;
    public long lastAreaCheckTime = 0;
    public boolean inAllowArea = false;
    public long lastAreaLoadTime = 0;

    public int lastErrorCode = 0;
    /**
     * Starts at -10, a value newState never takes, so the first isImproveScanFreq call always logs
     * a state change.
     */
    public int improveState = -10;
    public volatile int lastResultCode = -1;
    public volatile long lastResultTime = 0;
    /**
     * -1 unknown, 1 supported, 0 unsupported; written from listener callbacks, hence volatile.
     */
    public volatile int supportState = -1;

    public long lastStartTime = 0;

    public static volatile String manufacturerCache = "";
    public final PowerManager powerManager;
    public final BatteryManager batteryManager;

    public OppoScanClient oppoScanClient;

    public WifiScanController() {
        Context context = AppContextHolder.getContext();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The vendor client is built only for the three brand strings checked in isOppoDevice; any
        // failure leaves it null, and isSupportImproveScan then caches the unsupported state.
        if (isOppoDevice()) {
            try {
                OppoScanClient client = new OppoScanClient();
                client.session = new OppoScanSession(context.getApplicationContext());
                oppoScanClient = client;
            } catch (Throwable e) {
                oppoScanClient = null;
                if (Logger.isDebugEnabled()) {
                    Logger.debug("TxWifiFreq", "OppoSettingsClient create error", e);
                }
            }
        }
    }

    public static WifiScanController getInstance() {
        if (instance == null) {
            synchronized (WifiScanController.class) {
                if (instance == null) {
                    instance = new WifiScanController();
                }
            }
        }
        return instance;
    }

    public static String getManufacturer() {
        // Cached after the first non-empty read; an empty value causes Build.MANUFACTURER to be
        // read again on the next call.
        if (TextUtils.isEmpty(manufacturerCache)) {
            manufacturerCache = Build.MANUFACTURER;
        }
        return manufacturerCache;
    }

    public static boolean isManufacturer(final String brand) {
        // Calling equalsIgnoreCase on the brand argument means a null manufacturer gives false
        // rather than an exception.
        return brand.equalsIgnoreCase(getManufacturer());
    }

    public static boolean isOppoDevice() {
        return isManufacturer("OPPO") || isManufacturer("OnePlus") || isManufacturer("realme");
    }

    public void updateScanResults(List<ScanResult> values) {
        // Results are ignored until support has been confirmed, so the interval never adapts on
        // unsupported devices.
        if (isSupportImproveScan()) {
            long now = System.currentTimeMillis();
            lastScanTime = now;
            // The list is copied, so later changes to the caller's list do not affect the
            // comparison; null becomes an empty list.
            scanResults = values != null ? new ArrayList<ScanResult>(values) : new ArrayList<ScanResult>();
            final int size1 = scanResults.size();
            final int size2 = prevScanResults == null ? 0 : prevScanResults.size();

            // The ratio is intersection over union and is computed only when more than 5 networks
            // are common. Example: 20 and 19 results with 18 common give 18/21 ≈ 0.857, counted as
            // similar; with 16 of 20 and 18 common, 16/22 ≈ 0.727, not similar.
            final int intersectionSize = ScanResultComparer.commonCount(scanResults, prevScanResults);

            final double intersectionRatio = intersectionSize <= 5 ? 0.0 : ((float) intersectionSize) / (size1 + size2 - intersectionSize);
            boolean intersectionFlag = intersectionRatio > 0.8f;

            // check whether the device still sees the same AP.
            LocationRecord lastLocRecord = locationRecords.isEmpty() ? null : locationRecords.getLast();
            WlanInfo locWlanInfo = WifiInfoProvider.getWlanInfo();
            boolean sameApFlag = false;
            // The connected-AP check runs only when no location record is newer than 5 s.
            if (lastLocRecord == null || Math.abs(now - lastLocRecord.time) > 5000L) {
                // When the provider returns the same reading as last time and it is over 3 s old,
                // a forced refresh is requested so that a stale value is not compared with itself.
                if (wlanInfo != null && locWlanInfo != null && locWlanInfo.getUpdateTime() == wlanInfo.getUpdateTime() && Math.abs(now - locWlanInfo.getUpdateTime()) > 3000L) {
                    locWlanInfo = WifiInfoProvider.getWlanInfo(true);
                }
                // 17 characters is the colon-separated text form of a MAC; a changed update time
                // is required so that only a fresh reading is compared with the stored one.
                if (wlanInfo != null && locWlanInfo != null && locWlanInfo.getBssid().length() == 17 && locWlanInfo.getUpdateTime() != wlanInfo.getUpdateTime()) {
                    if (Logger.isDebugEnabled()) {
                        Logger.info(
                                "TxWifiFreq", "getWlanInfo: "
                                        + wlanInfo.getUpdateTime() + "," + wlanInfo.getBssid() + "," + wlanInfo.getRssi() + "," + locWlanInfo.getUpdateTime() + "," + locWlanInfo.getBssid() + "," + locWlanInfo.getRssi());
                    }
                    String apMac = locWlanInfo.getBssid();
                    // a second hex digit of 2, 3, 6, 7, a, b, e or f marks a locally administered MAC
                    if (!"2367abefABEF".contains(apMac.substring(1, 2)) && locWlanInfo.getBssid().equals(wlanInfo.getBssid()) && Math.abs(locWlanInfo.getRssi() - wlanInfo.getRssi()) < 20) {
                        sameApFlag = true;
                    }
                }
            }
            // Stored whatever the outcome, so it becomes the baseline for the next call.
            wlanInfo = locWlanInfo;

            if (intersectionFlag || sameApFlag) {
                // Grows by 5000 ms per similar scan, capped at 30000. From the base: 8000, 13000,
                // 18000, 23000, 28000, 30000. From the initial 0 the first step gives 5000.
                scanIntervalMs = Math.min(scanIntervalMs + 5 * 1000, 30 * 1000);
            } else {
                scanIntervalMs = baseScanIntervalMs;
                // The baseline is replaced only when the scene changed, so later scans are
                // compared with the last distinct scene rather than the last scan.
                prevScanResults = scanResults;
            }
            if (Logger.isDebugEnabled()) {
                Logger.info(
                        "TxWifiFreq", "setWifiInfo: "
                                + scanIntervalMs + "," + intersectionFlag + "," + sameApFlag + "," + size1 + "," + size2 + "," + NumberUtil.round(intersectionRatio, 4) + "," + intersectionSize + "," + (size1 + size2 - intersectionSize));
            }
        }
    }

    public void recordError(int errCode) {
        // Zero and repeats of the last reported code are skipped; reset clears lastErrorCode so
        // the same code can be reported again.
        if (errCode != 0 && errCode != lastErrorCode) {
            lastErrorCode = errCode;
            if (Logger.isVerboseEnabled()) {
                Logger.verbose("HFW", "recordError," + errCode + "," + (oppoScanClient != null));
            }
            if (oppoScanClient != null) {
                String sessionId = SessionIds.create();
                OppoScanSession session = oppoScanClient.session;
                OcsCall call = new OcsCall();
                ServiceBinder binder = session.serviceBinder;
                // The error is sent as a one-way transaction with no reply parcel, after the
                // interface token that the remote side checks; the parcel is recycled in finally
                // even if transact throws.
                if (binder.ensureConnected(call)) {
                    ServiceHolder holder = binder.holder;
                    if (holder.isConnected() && holder.available) {
                        try {
                            OcsLocationService service = holder.service;
                            Parcel parcel = Parcel.obtain();
                            try {
                                parcel.writeInterfaceToken(OcsConstants.DESCRIPTOR);
                                parcel.writeString(sessionId);
                                parcel.writeInt(errCode);
                                service.remote.transact(OcsConstants.TRANSACTION_RECORD_ERROR, parcel, null, IBinder.FLAG_ONEWAY);
                            } finally {
                                parcel.recycle();
                            }
                            // No listeners are attached to this call, so its outcome is only
                            // recorded on the call object.
                            call.setResult(null);
                            return;
                        } catch (RemoteException e) {
                            call.setException(e);
                            return;
                        }
                    }
                    call.setException(new RuntimeException("service is not available, please try later."));
                }
            }
        }
    }

    public int getLastResultCode() {
        long now = System.currentTimeMillis();
        // A result older than 40 s (or none since reset, when lastResultTime is 0) reports -2
        // instead of the stored code.
        if (Math.abs(now - lastResultTime) > 40000L) {
            return -2;
        } else {
            return lastResultCode;
        }
    }

    public final void loadImproveFreqCount() {
        Long utc = 0L;
        Long count = 0L;
        try {
            utc = (Long) PrefsStore.get(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_utc", 0L);
            count = (Long) PrefsStore.get(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_count", 0L);
            // Compares UTC day numbers (milliseconds divided by 86,400,000, floored). A count
            // stamped on an earlier day becomes 0; if reading fails, the in-memory count is kept.
            improveFreqCount = (Math.floor(utc / 8.64E07) == Math.floor((double) System.currentTimeMillis() / 8.64E07)) ? count : 0L;
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                Logger.warn("TxWifiFreq", "getImproveFreqCountFromPref failed:" + e);
            }
        }
    }

    public long getScanIntervalMs() {
        // Lazily fills an unset or negative interval with the base value.
        if (scanIntervalMs <= 0) {
            scanIntervalMs = baseScanIntervalMs;
        }
        return scanIntervalMs;
    }

    public boolean isImproveScanFreq() {
        if (!isSupportImproveScan()) {
            return false;
        }
        // Zero means nothing blocks; a positive value names the first blocking reason found.
        int improveMode = computeImproveState();
        // 1: improved, 0: denied, -1: still waiting after a recent deny
        int newState;
        if (improveMode > 0) {
            lastImproveTime = System.currentTimeMillis();
            newState = 0;
        } else if (improveState != 1 && System.currentTimeMillis() - lastImproveTime < 30000L) {
            newState = -1;
        } else {
            // Each granted call increments and persists the daily count, which feeds the quota
            // check in computeImproveState.
            improveFreqCount++;
            saveImproveFreqCount();
            newState = 1;
        }

        if (improveState != newState && Logger.isVerboseEnabled()) {
            Logger.verbose("HFW", "sfChange:" + newState + "," + improveMode + "," + lastImproveTime + "," + isInAllowArea()
                    + "," + allowAreas.size() + "," + improveFreqCount);
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("TxWifiFreq", "isImproveScanFreq:" + newState + "," + improveMode + "," + lastImproveTime + "," + isInAllowArea()
                    + "," + allowAreas.size() + "," + improveFreqCount);
        }
        improveState = newState;

        return newState == 1;
    }

    public final boolean isInAllowHfArea() {
        boolean inConfigArea = isInAllowArea();
        // Without a location, -100 stands in for the type, so only the configured area can allow.
        int locationType = location == null ? -100 : location.getType();
        // Location types 6, 7 and 10 allow faster scanning even outside the configured areas.
        boolean allowed = inConfigArea || locationType == 6 || locationType == 7 || locationType == 10;
        if (Logger.isDebugEnabled()) {
            Logger.info("TxWifiFreq", "isInAllowHfArea:" + allowed + "," + inConfigArea + "," + locationType + "," + inConfigArea);
        }
        return allowed;
    }

    /**
     * An exception before the decision leaves the result false, so a failing status query never
     * blocks faster scanning.
     */
    public final boolean isLowPowerMode() {
        boolean low = false;
        try {
            boolean isPowerSaveMode = false;
            // Defaults describe a healthy device, so an unavailable manager does not count as low
            // power.
            boolean isScreenOn = true;
            int batteryLevel = 100;
            int thermalStatus = 0;
            double temp = DeviceStatusProvider.getBatteryTemp();
            if (batteryManager != null) {
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            if (powerManager != null) {
                isScreenOn = powerManager.isInteractive();
                isPowerSaveMode = powerManager.isPowerSaveMode();
                // getCurrentThermalStatus exists only from API 29; older devices keep status 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    thermalStatus = powerManager.getCurrentThermalStatus();
                }
            }

            // Battery temperature is only logged; it plays no part in the decision.
            low = isPowerSaveMode || !isScreenOn || batteryLevel < 15 || thermalStatus >= PowerManager.THERMAL_STATUS_CRITICAL;
            if (low && Logger.isVerboseEnabled()) {
                Logger.verbose("HFW", "isLowPowerMode:" + low + "," + isPowerSaveMode + "," + isScreenOn + "," + batteryLevel + "," + temp + "," + thermalStatus);
            }
            if (Logger.isDebugEnabled()) {
                Logger.debug("TxWifiFreq", "isLowPowerMode:" + low + "," + isPowerSaveMode + "," + isScreenOn + "," + batteryLevel + "," + temp + "," + thermalStatus);
            }
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                Logger.warn("TxWifiFreq", "isLowPower failed");
            }
        }
        return low;
    }

    /**
     * The checks run in priority order, and the first hit decides: 1 fewer than 10 results
     * (skipped when scanResults is null), 2 speed over 10 in a record from the last 5 s, 3 outside
     * the allowed areas, 4 count above the configured maximum, 5 low power. The count is reloaded
     * first so a day change resets it.
     */
    public final int computeImproveState() {
        loadImproveFreqCount();
        if (scanResults != null && scanResults.size() < 10) {
            return 1;
        }
        for (LocationRecord lr : locationRecords) {
            if (System.currentTimeMillis() - lr.time <= 5 * 1000 && lr.location != null) {
                if (lr.location.getSpeed() > 10) {
                    return 2;
                }
            }
        }
        if (!isInAllowHfArea()) {
            return 3;
        }
        if (improveFreqCount > ConfigManager.getInstance().getLong("wifi_inc_freq_max_freq_count")) {
            return 4;
        }
        if (isLowPowerMode()) {
            return 5;
        }
        return 0;
    }

    /**
     * With an unknown state, the probe result arrives through the listeners, and this call returns
     * false even on a supported device; later calls return the cached answer.
     */
    public boolean isSupportImproveScan() {
        // #1 supported
        if (supportState == 1) {
            return true;
        }
        // #2 un supported
        if (supportState == 0) {
            return false;
        }
        // #3 check support or not.
        if (oppoScanClient == null) {
            supportState = 0;
            return false;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("TxWifiFreq", "isSupportImproveWifiScan start.");
        }
        OppoScanSession session = oppoScanClient.session;
        OcsCall call = new OcsCall();
        ServiceBinder binder = session.serviceBinder;
        if (binder.ensureConnected(call)) {
            ServiceHolder holder = binder.holder;
            if (holder.isConnected() && holder.available) {
                try {
                    call.setResult(holder.service.isSupportImproveWifiScan());
                } catch (RemoteException e) {
                    call.setException(e);
                }
            } else {
                call.setException(new RuntimeException("service is not available, please try later."));
            }
        }
        SuccessListener<Boolean> successListener = new SuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                supportState = result ? 1 : 0;
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose("HFW", "isSupportS:" + result + "," + supportState);
                }
            }
        };
        Executor executor = ExecutorProvider.defaultExecutor;
        Objects.requireNonNull(executor, "Executor is not null");
        call.listeners.add(new ExecutorTask(executor, successListener));
        // The call may already be complete (the probe above finishes synchronously when the
        // service is connected), so listeners added afterwards are flushed at once through the
        // executor.
        synchronized (call.lock) {
            if (call.complete) {
                call.listeners.flush(call);
            }
        }
        FailureListener failureListener = new FailureListener() {
            @Override
            public void onFailure(Exception e) {
                supportState = 0;
                if (Logger.isVerboseEnabled()) {
                    Logger.verbose("HFW", "isSupportF:0,1");
                }
                if (Logger.isDebugEnabled()) {
                    Logger.debug("TxWifiFreq", "isSupportImproveWifiScan failed", e);
                }
            }
        };
        Objects.requireNonNull(executor, "Executor is not null");
        call.listeners.add(new ExecutorTask(executor, failureListener));
        synchronized (call.lock) {
            if (call.complete) {
                call.listeners.flush(call);
            }
        }
        return false;
    }

    public boolean isInAllowArea() {
        long now = System.currentTimeMillis();
        // Cached for 30 s; the absolute difference also expires the cache if the clock moves
        // backwards.
        if (Math.abs(now - lastAreaCheckTime) < 30 * 1000) {
            // in 30 seconds.
            return inAllowArea;
        }
        lastAreaCheckTime = now;

        // refreshAllowAreas has its own 5-minute throttle, so most checks reuse the loaded list.
        refreshAllowAreas();
        inAllowArea = checkInAllowArea();
        return inAllowArea;
    }

    public final boolean checkInAllowArea() {
        if (scanMode != 1) {
            return false;
        }
        // The "all_area" configuration sets this flag and bypasses every location test.
        if (allAreaFlag) {
            return true;
        }
        if (location == null && locationRecords.isEmpty()) {
            return false;
        }

        LocationRecord lastRecord = locationRecords.isEmpty() ? null : locationRecords.getLast();

        long time1 = this.location == null ? 0L : this.location.getTime();
        long time2 = lastRecord == null ? 0L : lastRecord.time;

        double latitude = 0D;
        double longitude = 0D;
        // Uses the newer of the current location and the last record; when neither is strictly
        // newer, the coordinates stay 0.
        if (time1 != 0L && time1 > time2) {
            latitude = this.location.getLatitude();
            longitude = this.location.getLongitude();
        } else if (time2 != 0L && time2 > time1) {
            // Record coordinates come from the "lat" and "lng" extras; missing extras leave 0.
            Bundle ext = lastRecord.location == null ? null : lastRecord.location.getExtras();
            if (ext != null) {
                latitude = ext.getDouble("lat");
                longitude = ext.getDouble("lng");
            }
        }

        String cityCode = this.location == null ? "" : this.location.getCityCode();
        // Replaces the last two digits with "00" so a district code also matches its parent
        // city. Example: "440305" gives "440300".
        String similarCityCode = cityCode.length() < 6 ? "" : cityCode.substring(0, cityCode.length() - 2) + "00";
        boolean locValid = !NumberUtil.isInvalid(latitude);
        // Either valid coordinates or a city code is needed to test against the areas.
        if (!locValid && cityCode.isEmpty()) {
            return false;
        }

        // City-code matches are checked across all areas before any circle is tried.
        for (AllowArea area : allowAreas) {
            if (area.cityCode.isEmpty()) {
                continue;
            }
            if (area.cityCode.equals(cityCode) || area.cityCode.equals(similarCityCode)) {
                return true;
            }
        }

        for (AllowArea area : allowAreas) {
            if (NumberUtil.isInvalid(area.lat) || NumberUtil.isInvalid(area.lng)) {
                continue;
            }
            // A 0.5-degree box test skips the distance computation for far areas; an area whose
            // radius reaches beyond that box is still cut off by it.
            if (Math.abs(latitude - area.lat) > 0.5 || Math.abs(longitude - area.lng) > 0.5) {
                continue;
            }
            double distance = GeoUtil.distance(latitude, longitude, area.lat, area.lng);
            if (distance <= area.radius) {
                return true;
            }
        }

        return false;
    }

    public final void saveImproveFreqCount() {
        try {
            // The current time is stored alongside the count, so loadImproveFreqCount can tell
            // which UTC day the count belongs to.
            PrefsStore.put(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_utc", Long.valueOf(System.currentTimeMillis()));
            PrefsStore.put(PrefsStore.getPrefs(), "sp_key_wifi_scan_hf_count", Long.valueOf(improveFreqCount));
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                Logger.warn("TxWifiFreq", "recordImproveFreqCountToPref failed:" + e);
            }
        }
    }

    /**
     * Clears scan, error, result and start state, and sets support back to unknown so it is probed
     * again; location records, areas, the daily count and the interval are kept.
     */
    public void reset() {
        lastErrorCode = 0;
        lastScanTime = 0;
        prevScanResults = null;
        scanResults = null;
        wlanInfo = null;
        lastResultCode = -1;
        lastResultTime = 0;
        supportState = -1;
        lastStartTime = 0;
    }

    public boolean startWifiScan() {
        try {
            long now = System.currentTimeMillis();
            // With the 8000 ms base, a start within 6000 ms of the previous one is refused and
            // gives one unit back to the daily count.
            if (now - this.lastStartTime < baseScanIntervalMs - 2 * 1000L) {
                improveFreqCount--;
                saveImproveFreqCount();
                return false;
            }

            // Without the vendor client nothing is started, and false is returned.
            if (oppoScanClient != null) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("TxWifiFreq", "startWifiScan oppo start.");
                }
                OcsCall call = oppoScanClient.startScan(SessionIds.create());
                SuccessListener<Integer> successListener = new SuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        lastResultCode = result;
                        lastResultTime = System.currentTimeMillis();
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("TxWifiFreq", "startWifiScan oppo suc:" + result + "," + lastResultTime);
                        }
                    }
                };
                Executor executor = ExecutorProvider.defaultExecutor;
                Objects.requireNonNull(executor, "Executor is not null");
                call.listeners.add(new ExecutorTask(executor, successListener));
                synchronized (call.lock) {
                    if (call.complete) {
                        call.listeners.flush(call);
                    }
                }
                FailureListener failureListener = new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // 100 marks a failed start request, separate from the codes the service
                        // returns.
                        lastResultCode = 100;
                        lastResultTime = System.currentTimeMillis();
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("TxWifiFreq", "startWifiScan oppo fail:" + lastResultTime);
                        }
                    }
                };
                Objects.requireNonNull(executor, "Executor is not null");
                call.listeners.add(new ExecutorTask(executor, failureListener));
                synchronized (call.lock) {
                    if (call.complete) {
                        call.listeners.flush(call);
                    }
                }

                // No scan results for over interval + 10 s despite a start within interval + 5 s
                // marks the service unsupported. Example at 8000 ms: last result 19 s ago (above
                // 18 s), last start 10 s ago (below 13 s).
                if (lastScanTime != 0L && now - lastScanTime > getScanIntervalMs() + 10 * 1000L
                        && lastStartTime != 0L && now - lastStartTime < getScanIntervalMs() + 5 * 1000L) {
                    // 不支持
                    supportState = 0;
                    if (Logger.isVerboseEnabled()) {
                        Logger.verbose("HFW", "isSupportF:0,2");
                    }
                }
                // Recorded only after a request was sent, so refused or failed starts do not move
                // the start window.
                lastStartTime = now;
                return true;
            }
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("TxWifiFreq", "Start Improve WifiScan error.", e);
            }
        }

        return false;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void addLocationRecord(LocationRecord locationRecord) {
        if (!isSupportImproveScan()) {
            return;
        }
        // Records are dropped while unsupported; otherwise the oldest is evicted at 10 to keep the
        // cap.
        if (locationRecords.size() >= 10) {
            locationRecords.removeFirst();
        }
        locationRecords.addLast(locationRecord);
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    /**
     * Either a circle (lat, lng, radius) with an empty city code, so the city loop skips it, or a
     * city code with zeroed coordinates.
     */
    public static class AllowArea {
        public double lat;
        public double lng;
        public double radius;
        public String cityCode;

        public AllowArea(double lat, double lng, double radius) {
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
            this.cityCode = "";
        }

        public AllowArea(String cityCode) {
            this.lat = 0D;
            this.lng = 0D;
            this.radius = 0D;
            this.cityCode = cityCode;
        }
    }

    public final void refreshAllowAreas() {
        long now = System.currentTimeMillis();
        // Configuration is reloaded at most every 5 minutes; the absolute difference also handles
        // clock changes.
        if (Math.abs(now - lastAreaLoadTime) < 300000L) {
            return;
        }
        lastAreaLoadTime = now;

        try {
            String areaIdsStr = ConfigManager.getInstance().getString("wifi_inc_freq_allow_area");
            if (Logger.isDebugEnabled()) {
                Logger.info("TxWifiFreq", "getAllowAreaFromCC:" + (areaIdsStr == null ? "null" : (areaIdsStr.isEmpty() ? "empty" : areaIdsStr)));
            }
            // Missing or empty configuration keeps the previously loaded areas and flag.
            if (StringUtil.isEmpty(areaIdsStr)) {
                return;
            }

            allAreaFlag = false;
            allowAreas.clear();

            // "no_area" leaves the list empty with the flag cleared, so no configured area
            // matches.
            if ("no_area".equalsIgnoreCase(areaIdsStr)) {
                return;
            }
            if ("all_area".equalsIgnoreCase(areaIdsStr)) {
                allAreaFlag = true;
                return;
            }

            // Formats are "city:code;code", or otherwise "lat,lng,radius;..."; entries with fewer
            // than three fields, or with a field that is not a number, are skipped.
            if (areaIdsStr.startsWith("city:")) {
                // Every "city:" occurrence is removed before splitting; "city:A;;B" yields two
                // areas because empty entries are skipped.
                String[] areaIds = areaIdsStr.replace("city:", "").split(";");
                for (String areaId : areaIds) {
                    if (!StringUtil.isEmpty(areaId)) {
                        allowAreas.add(new AllowArea(areaId));
                    }
                }
                return;
            }

            String[] areas = areaIdsStr.split(";");
            for (String area : areas) {
                if (StringUtil.isEmpty(area)) {
                    continue;
                }
                // Example: "22.5,114.0,3000" yields one circle; fields after the third are
                // ignored.
                String[] vals = area.split(",");
                if (vals.length >= 3) {
                    try {
                        double lat = Double.parseDouble(vals[0]);
                        double lng = Double.parseDouble(vals[1]);
                        double radius = Double.parseDouble(vals[2]);
                        allowAreas.add(new AllowArea(lat, lng, radius));
                    } catch (NumberFormatException e) {
                        // An entry with a field that is not a number is skipped like a short one.
                    }
                }
            }

        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                Logger.warn("TxWifiFreq", "get cc area failed:" + e);
            }
        }
    }
}
