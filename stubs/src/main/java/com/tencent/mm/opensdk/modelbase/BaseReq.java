// Stand-in for the WeChat open SDK (billing and a host app, not to be had here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request holds what WeChat needs. */
    public abstract boolean checkArgs();
}
