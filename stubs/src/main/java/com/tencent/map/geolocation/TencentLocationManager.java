// Stand-in for the Tencent location SDK's privacy switch (an SDK that cannot be had here): it keeps
// the consent it is given.
package com.tencent.map.geolocation;

public class TencentLocationManager {
    public static volatile Boolean userAgreePrivacy;

    public static void setUserAgreePrivacy(boolean agreed) {
        userAgreePrivacy = agreed;
    }
}
