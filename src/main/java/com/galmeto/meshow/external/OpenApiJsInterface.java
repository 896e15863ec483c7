/*
 * Connects script in an OpenPlatformWebview page to the app's login, payment and session state. A
 * user counts as logged in on the platform only when they are not a guest and already hold the
 * open code "20010". When that code is missing, it is requested through RankService, so a later
 * call may see a different result.
 */
package com.galmeto.meshow.external;

import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.Logger;

class OpenApiJsInterface {
    private final OpenPlatformWebview webview;

    OpenApiJsInterface(final OpenPlatformWebview webview){
       this.webview = webview;
    }

    @android.webkit.JavascriptInterface
    public String getUserInfo() {
        // Guests get null, which page script receives as null.
        if (UserSession.getInstance().isGuest()) {
            return null;
        }
        // Reads the user JSON while holding the webview's shared lock, so it cannot interleave
        // with other code that uses the same lock.
        synchronized (this.webview.lock) {
            return this.webview.getUserInfoJson();
        }
    }

    @android.webkit.JavascriptInterface
    public void startLoginPage() {
        if (UserSession.getInstance().isGuest()){
            Intent intent;
            try {
                // The activity class is looked up by name at runtime; if the lookup fails, the
                // trace is printed and nothing opens.
                intent = new Intent(this.webview, Class.forName("com.galmeto.meshow.account.UserLogin"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.webview.startActivity(intent);
        }else {
            // Logged-in users without the code see a dialog while the code is fetched.
            if (TextUtils.isEmpty(UserSession.getInstance().getOpenCode("20010"))){
                this.webview.showLoginDialog();
                RankService.getInstance().requestOpenCode("20010");
            }else {
                Logger.debug(OpenPlatformWebview.TAG,"already logined.");
            }
        }
    }

    /**
     * 调用kk本身支付页面
     */
    @android.webkit.JavascriptInterface
    public void startPaymentPage(String strOrderId, int nAmount, String clientId, String strBody) {
        // The toast shows every argument, even when clientId is empty.
        AppUtils.showToastMessage(webview, "orderId =" + strOrderId + ",amount=" + nAmount + "clientId=" + clientId + ",title=" + strBody);
        // A null or empty clientId skips the payment page silently.
        if (!TextUtils.isEmpty(clientId)) {
            Intent intent;
            try {
                intent = new Intent(this.webview, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));

                intent.putExtra("kk_appid", clientId);
                intent.putExtra("kk_orderId",strOrderId);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            this.webview.startActivity(intent);
        }
    }


    @android.webkit.JavascriptInterface
    public int isLogin() {
        // Returns 1 only when the code is already held; a missing code returns 0 and starts a
        // request.
        if (!UserSession.getInstance().isGuest()) {
            if (TextUtils.isEmpty(UserSession.getInstance().getOpenCode("20010"))) {
                RankService.getInstance().requestOpenCode("20010");
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    //分享语
    @android.webkit.JavascriptInterface
    public void share(String context, String url) {
        Logger.debug(OpenPlatformWebview.TAG, "content=" + context + ",url=" + url);
        // Only logs; nothing is shared in either case.
        if ((TextUtils.isEmpty(context)) && TextUtils.isEmpty(url)) {
            Logger.debug(OpenPlatformWebview.TAG, "error share context and url is null");
        }
    }

}
