/*
 * Stand-in for the WeChat SDK's BaseReq: not the SDK. A request that IWXAPI.sendReq hands on.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
