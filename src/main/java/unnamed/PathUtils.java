package unnamed;

public final class PathUtils {
    private PathUtils() {
    }

    public static String append(String first, String second) {
        return first + second;
    }
}
