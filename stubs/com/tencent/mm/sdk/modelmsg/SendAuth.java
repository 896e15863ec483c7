/*
 * Stand-in for the WeChat SDK's SendAuth: not the SDK. Req asks WeChat to sign the user in; Resp
 * carries the sign-in code and the state echoed back.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
