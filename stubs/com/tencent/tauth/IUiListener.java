/*
 * Stand-in for the QQ SDK's IUiListener: not the SDK. Receives the answer of a sign-in, share or
 * user-info request: onComplete with a JSONObject, onError, onCancel.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
