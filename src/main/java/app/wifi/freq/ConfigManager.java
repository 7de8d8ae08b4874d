/*
 * Stores cloud config strings by key in one shared instance and reads them back as strings or
 * parsed longs.
 */
package app.wifi.freq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Cloud config values by key, as the cloud-config side hands them in.
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    public final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        // ConcurrentHashMap rejects null values, so a null value clears the key instead of being
        // stored.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key) {
        return values.get(key);
    }

    public long getLong(String key) {
        String value = values.get(key);
        // An absent key reads as 0; surrounding spaces are trimmed, so " 30 " gives 30, while
        // "12.5" throws NumberFormatException.
        return value == null ? 0L : Long.parseLong(value.trim());
    }
}
