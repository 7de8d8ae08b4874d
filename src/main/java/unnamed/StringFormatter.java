package unnamed;

public class StringFormatter {
    public static StringBuilder formatParams(int n, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(n).append(suffix);
    }
}
