/*
 * Stand-in for the WeChat SDK's ConstantsAPI: not the SDK. The type of a payment answer.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 5;
}
