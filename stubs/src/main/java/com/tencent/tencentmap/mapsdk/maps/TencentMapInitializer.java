// Stand-in for the Tencent map SDK's privacy switch (an SDK that cannot be had here): it keeps the
// consent it is given.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    public static volatile Boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agreed) {
        agreePrivacy = agreed;
    }
}
