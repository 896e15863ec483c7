/*
 * Stand-in for the Weibo SDK's authorization dialog error under its shortened name
 * (com.weibo.sdk.android.h): not the SDK. Only the f listeners' signature names it; the stand-in
 * authorization never fails with it.
 */
package com.weibo.sdk.android;

public class h extends Exception {
}
