/*
 * Builds ordered maps of device and app facts for reporting. LinkedHashMap keeps insertion order,
 * so keys come out in the order they are put. describe needs the app's own PackageInfo, while
 * identifiers reads only system settings.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The device and app facts that ad statistics report. */
public final class AdEnvironment {
    private AdEnvironment() {
    }

    public static Map<String, Object> describe(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 fill only basic PackageInfo fields, which is enough for the version name and
        // code.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        Map<String, Object> environment = new LinkedHashMap<>();
        environment.put("brand", Build.BRAND);
        environment.put("model", Build.MODEL);
        environment.put("osVersion", Build.VERSION.RELEASE);
        environment.put("sdkInt", Build.VERSION.SDK_INT);
        environment.put("packageName", context.getPackageName());
        environment.put("versionName", info.versionName);
        // getLongVersionCode exists only from API 28, so older devices use the int field; the
        // ternary widens both branches to long, so the stored value is always a Long.
        environment.put("versionCode", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        // A BCP 47 tag such as en-US.
        environment.put("locale", Locale.getDefault().toLanguageTag());
        return environment;
    }

    public static Map<String, Object> identifiers(Context context) {
        Map<String, Object> identifiers = new LinkedHashMap<>();
        // The value is whatever Settings.Secure returns; from Android 8 it differs per app signing
        // key and per user.
        identifiers.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return identifiers;
    }
}
