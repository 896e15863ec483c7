/*
 * Stand-in for the Alipay plugin's IRemoteServiceCallback interface: not the SDK. The app registers
 * one with IAlixPay; the stand-in service calls none of it.
 */
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
