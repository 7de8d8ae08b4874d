package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Kind 9: finds the emoji-font provider that a system app installs. */
public final class EmojiFonts {
    private EmojiFonts() {
    }

    /** The first system provider of the emoji-font action, or null when the device has none. */
    public static FontResult find(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // Providers are checked in the order the package manager returns them, and the first
        // system one wins.
        for (ResolveInfo info : manager.queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            // Only system apps count, so a provider from an app the user installed is skipped.
            if (provider == null || provider.applicationInfo == null
                    || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            // The provider's own signatures are the certificates that the request expects.
            Signature[] signatures = manager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures;
            List<byte[]> certificates = new ArrayList<>();
            for (Signature signature : signatures) {
                certificates.add(signature.toByteArray());
            }
            // This query string names the emoji font to the provider.
            FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font",
                    Collections.singletonList(certificates));
            // All of the provider's signatures form one certificate set, which is the only entry
            // in the list.
            return new FontResult(new FontProvider(context, request));
        }
        return null;
    }
}
