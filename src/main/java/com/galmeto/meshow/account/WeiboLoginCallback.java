/*
 * Weibo login platform with type code 2. requestUserInfo hands the response to
 * WeiboUserInfoListener, which fills userInfo and sends message 301 with 0 for success or -1 for
 * failure. registerUser queues enqueueLogin, and login queues enqueueOpenPlatformRegister with
 * userInfo. login should only follow that success, because userInfo is null until then and again
 * after release.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.game.login.LoginPlatform;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.model.WeiboUserInfo;
import com.galmeto.kkcommon.util.DebugLog;

public final class WeiboLoginCallback implements LoginPlatform {
    public WeiboUserInfo userInfo;

    public WeiboLoginCallback() {
    }

    /**
     * 重新请求获得微博的用户信息
     */
    @Override
    public void requestUserInfo(Context context) {
        String accessToken = GameSettings.getInstance().getWeiboToken();
        String appkey = GameSettings.getInstance().getWeiboUid();
        // Both the stored token and the stored uid must be non-empty. Otherwise message 301 goes
        // out at once with -1, the same failure code the listener uses.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(appkey)) {
            String url = "https://api.weibo.com/2/users/show.json";
            DebugLog.logInfo("WeiboLoginer", "Weibo.showUser().url " + url);
            // The listener built below receives this instance and writes userInfo back onto it.
            com.weibo.sdk.android.j params = new com.weibo.sdk.android.j();
            params.a("source", "YOUR_WEIBO_APP_KEY");
            params.a("access_token", accessToken);
            params.a("uid", appkey);

            com.weibo.sdk.android.net.a_2.a(url, params, "GET",
                    new WeiboUserInfoListener(this));
        } else {
            MessageDispatcher.getInstance().send(
                    new AppMessage(301, -1,
                            -1, null, null, null));
        }
    }

    /**
     * 询问用户注册
     */
    @Override
    public void registerUser() {
        // Message 10090 goes out before the login request is queued with type 2, the same code
        // getPlatformType returns.
        MessageDispatcher.getInstance().send(
                new AppMessage(10090, 0, 0, null, null, null));
        HttpManager.getInstance().enqueueLogin(2,
                GameSettings.getInstance().getWeiboUid(),
                GameSettings.getInstance().getWeiboToken());
    }

    /**
     * 进行用户登录
     */
    @Override
    public void login(Context context) {
        // 进行用户登录
        HttpManager.getInstance().enqueueOpenPlatformRegister(userInfo);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void release() {
        userInfo = null;
    }

    /**
     * 显示微博分享对话框
     */
    public void showShareDialog(Context context) {

        WeiboShareListener listener = new WeiboShareListener(this);
        RoomDialogUtil.uploadToWeibo(context, listener, StoragePaths.sharePicPath, context.getString(R.string.kk_wibo_auto_share_hint_com));
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public int getPlatformType() {
        return 2;
    }
}
