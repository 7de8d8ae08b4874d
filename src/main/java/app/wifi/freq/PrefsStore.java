/*
 * Reads and writes long values in the private SharedPreferences file named by NAME, which is
 * opened through the shared application context; any other value type throws
 * IllegalArgumentException.
 */
package app.wifi.freq;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static final String NAME = "wifi_scan_freq";

    public static SharedPreferences getPrefs() {
        return AppContextHolder.getContext().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // Reads the key by the default value's type.
    public static Object get(SharedPreferences prefs, String key, Object def) {
        // The default decides the type: a Long default reads a long, and any other default, null
        // included, is rejected.
        if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        }
        throw new IllegalArgumentException("unsupported type: " + def);
    }

    public static void put(SharedPreferences prefs, String key, Object value) {
        if (value instanceof Long) {
            // apply saves in the background, so this returns before the value is on disk, though
            // later reads see the new value at once.
            prefs.edit().putLong(key, (Long) value).apply();
            return;
        }
        throw new IllegalArgumentException("unsupported type: " + value);
    }
}
