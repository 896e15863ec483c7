/*
 * Stand-in for the WeChat SDK's BaseResp: not the SDK. The answer that IWXAPIEventHandler.onResp
 * receives: errCode (one of ErrCode) and the type of the request answered.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String transaction;

    public abstract int getType();

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_SENT_FAILED = -3;
        public static final int ERR_AUTH_DENIED = -4;
    }
}
