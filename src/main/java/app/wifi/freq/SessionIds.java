/*
 * Returns a fresh random UUID in its 36-character text form on each call.
 */
package app.wifi.freq;

import java.util.UUID;

public class SessionIds {
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
