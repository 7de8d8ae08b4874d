// Stand-in for the WeChat open SDK (billing and a host app, not to be had here). WeChat counts as
// installed when the package manager knows com.tencent.mm; a sent request is only recorded in
// sentRequests and reaches nobody, so no payment ever completes (unpaid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String registeredAppId) {
                return isWXAppInstalled() && registeredAppId != null && !registeredAppId.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || !req.checkArgs()) {
                    return false;
                }
                sentRequests.add(req);
                return true;
            }
        };
    }
}
