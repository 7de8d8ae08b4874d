// Stand-in for the WeChat open SDK (billing and a host app, not to be had here): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -2 cancelled by the user, any other value failed. */
    public int errCode;
    public String transaction;
}
