package unnamed;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {
    }

    public static String extension(File file) {
        return FilesKt.getExtension(file);
    }
}
