/*
 * Null or zero-length counts as empty; a string of spaces does not.
 */
package app.wifi.freq;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
