/*
 * Asks the package manager which app installed this one, using the single-name query before
 * Android 11 and InstallSourceInfo from Android 11 on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.os.Build;

public final class InstallSources {
    private InstallSources() {
    }

    /** The package manager's install source of this app; never throws. */
    public static InstallInfo resolve(Context context) {
        try {
            // Below API 30 only the installer name is available, so initiator is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return new InstallInfo(context.getPackageManager().getInstallerPackageName(context.getPackageName()), null);
            }
            InstallSourceInfo source = context.getPackageManager().getInstallSourceInfo(context.getPackageName());
            return new InstallInfo(source.getInstallingPackageName(), source.getInitiatingPackageName());
        } catch (Exception e) {
            return new InstallInfo(null, null);
        }
    }
}
