package unnamed;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class InstallPackageReader {
    private InstallPackageReader() {
    }

    /** The invitation stamped into the package file as its ZIP comment, or null; an unreadable file throws. */
    public static String read(String apkPath) throws IOException {
        // The ZipFile is closed on return; a file without a comment gives null.
        try (ZipFile apk = new ZipFile(apkPath)) {
            return apk.getComment();
        }
    }
}
