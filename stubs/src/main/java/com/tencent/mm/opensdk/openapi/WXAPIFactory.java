// Stand-in for the WeChat open SDK (billing and a host app, not to be had here). WeChat counts as
// installed when the package manager knows com.tencent.mm; a sent request is only recorded in
// sentRequests and reaches nobody, so no payment ever completes (unpaid). WeChat's answer comes only when a
// test, playing WeChat, opens the app's wxapi entry with extras of this stand-in's own: "wx_resp_type" ("pay" or
// "miniProgram"), "wx_resp_errCode" (int; -1 when missing), "wx_resp_transaction", "wx_resp_extData" (a payment's)
// and "wx_resp_extMsg" (a mini program's); handleIntent reads them back.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<>();

    /**
     * checkSignature is ignored here, so WeChat counts as installed by package name alone. The SDK
     * also checks WeChat's signature when checkSignature is true.
     */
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

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String type = intent.getStringExtra("wx_resp_type");
                BaseResp resp;
                if ("pay".equals(type)) {
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra("wx_resp_extData");
                    resp = pay;
                } else if ("miniProgram".equals(type)) {
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    mini.extMsg = intent.getStringExtra("wx_resp_extMsg");
                    resp = mini;
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("wx_resp_errCode", -1);
                resp.transaction = intent.getStringExtra("wx_resp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
