package app.wifi.freq;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class DeviceStatusProvider {
    // Battery temperature in °C from the sticky battery intent; 0 when it cannot be read.
    public static double getBatteryTemp() {
        try {
            Intent battery = AppContextHolder.getContext().getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The extra is in tenths of a degree, so 357 becomes 35.7.
            return battery == null ? 0D : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10D;
        } catch (Throwable e) {
            return 0D;
        }
    }
}
