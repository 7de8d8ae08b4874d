package unnamed;

public class StringBuilderUtil {
    public static StringBuilder build(String prefix, String sep1, String sep2, int a, int b) {
        return new StringBuilder().append(prefix).append(a).append(sep1).append(b).append(sep2);
    }
}
