/*
 * Keeps one shared Android Context, null until setContext runs; the field is volatile so every
 * thread sees the latest one set.
 */
package app.wifi.freq;

import android.content.Context;

public class AppContextHolder {
    private static volatile Context context = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
