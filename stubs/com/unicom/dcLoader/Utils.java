/*
 * Stand-in for the China Unicom billing SDK's Utils: not the SDK, and nothing is paid. pay answers,
 * on the main thread as the SDK does, through the listener the app hands it: flag 2 (failed) with
 * the reason, unless a test has called setAnswerForTests (flag 1 is paid).
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

    private static final Utils instance = new Utils();
    private static volatile int answerFlag = 2;

    private Utils() {
    }

    public static Utils getInstances() {
        return instance;
    }

    public void init(Context context, String appKey, String appId, String channel, String company,
            String phone, String game, UnipayPayResultListener listener) {
    }

    public void setBaseInfo(Context context, boolean showResult, boolean isUnicom, String channel) {
    }

    public void pay(Context context, final String productId, String productDesc, String propsDesc,
            String money, String tradeNo, String transactionId, VacMode mode,
            final UnipayPayResultListener listener) {
        final int flag = answerFlag;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PayResult(productId, flag, 0, flag == 1 ? null : "Payment not completed");
            }
        });
    }

    /** Only tests call this: the flag that later payments are answered with (1 is paid). */
    public static void setAnswerForTests(int flag) {
        answerFlag = flag;
    }

    public enum VacMode {
        single
    }

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }
}
