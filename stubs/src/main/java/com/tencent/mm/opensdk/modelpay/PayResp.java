// Stand-in for the WeChat open SDK (billing, not to be had here): the answer to a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String extData;
}
