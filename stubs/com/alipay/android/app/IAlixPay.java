/*
 * Stand-in for the Alipay plugin's IAlixPay service interface: not the SDK, and nothing is paid.
 * Stub.asInterface gives a service that answers every Pay unpaid, with Alipay's "cancelled by the
 * user" result (resultStatus 6001).
 */
package com.alipay.android.app;

import android.os.IBinder;

public interface IAlixPay {

    String Pay(String orderInfo);

    void registerCallback(IRemoteServiceCallback callback);

    void unregisterCallback(IRemoteServiceCallback callback);

    final class Stub {

        private Stub() {
        }

        public static IAlixPay asInterface(IBinder binder) {
            return new IAlixPay() {
                @Override
                public String Pay(String orderInfo) {
                    return "resultStatus={6001};memo={cancelled};result={}";
                }

                @Override
                public void registerCallback(IRemoteServiceCallback callback) {
                }

                @Override
                public void unregisterCallback(IRemoteServiceCallback callback) {
                }
            };
        }
    }
}
