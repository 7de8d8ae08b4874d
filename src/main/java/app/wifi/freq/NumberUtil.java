/*
 * Flags zero, NaN or infinite doubles as invalid and rounds to a decimal scale; for example,
 * round(3.14159, 2) gives 3.14.
 */
package app.wifi.freq;

public class NumberUtil {
    public static boolean isInvalid(double d) {
        return d == 0D || Double.isNaN(d) || Double.isInfinite(d);
    }

    public static double round(double d, int scale) {
        double factor = Math.pow(10, scale);
        return Math.round(d * factor) / factor;
    }
}
