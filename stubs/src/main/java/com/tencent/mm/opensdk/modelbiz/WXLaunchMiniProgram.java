// Stand-in for the WeChat open SDK (a host app, not to be had here): launching a mini program, and its answer.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;

        @Override
        public boolean checkArgs() {
            return userName != null && !userName.isEmpty();
        }
    }

    public static class Resp extends BaseResp {
        /** What the mini program hands back to the app. */
        public String extMsg;
    }
}
