/*
 * Turns the Weibo profile response into a WeiboUserInfo on its owner and reports through message
 * 301. The second field is 0 when parsing succeeded, or -1 on a request error or malformed JSON.
 * The token is read from settings, not from the response.
 */
package com.galmeto.meshow.account;

import android.text.TextUtils;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.model.WeiboUserInfo;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserInfoListener implements com.weibo.sdk.android.net.e {

    private final WeiboLoginCallback owner;

    WeiboUserInfoListener(WeiboLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void a(com.weibo.sdk.android.i exception) {
        DebugLog.logError("WeiboLoginer",
                "WeiboException e=" + exception.toString());

        // Sends exception.a() as the third field, where the parse failure sends -1.
        MessageDispatcher.getInstance().send(
                new AppMessage(301, -1,
                        exception.a(), exception.getMessage(), null, null));
    }

    /**
     * 填充用户信息，通知用户登陆
     */
    @Override
    public final void a(String response) {
        try {
            DebugLog.logInfo("WeiboLoginer", "onComplete==>" + response);
            // Only this constructor can throw here, since optString returns an empty string for a
            // missing key. So malformed JSON leaves owner.userInfo unchanged.
            JSONObject jso = new JSONObject(response);
            String uid = jso.optString("id");
            String token = GameSettings.getInstance().getWeiboToken();

            owner.userInfo = new WeiboUserInfo();
            owner.userInfo.setAccessToken(token);
            owner.userInfo.setUid(uid);
            String gender = jso.optString("gender");
            int sex = 0;
            // Only "f" maps to 0; "m", any other value or a missing gender gives 1.
            if (TextUtils.isEmpty(gender) || !gender.equals("f")) {
                sex = 1;
            }
            owner.userInfo.setGender(sex);
            String nickName = jso.optString("name");
            if (nickName != null) {
                int len = nickName.length();
                // Names longer than 15 characters keep their first 15, and that same value is also
                // stored in GameSettings.
                if (len > 15) {
                    nickName = nickName.substring(0, 15);
                }
            }
            owner.userInfo.setName(nickName);
            GameSettings.getInstance().setWeiboNickname(nickName);

            String imgUrl = jso.optString("profile_image_url");
            // 通过返回的small_imgUrl去获的big_imgUrl
            imgUrl = imgUrl.replace("/50/", "/180/");
            owner.userInfo.setProfileImageUrl(imgUrl);
            MessageDispatcher.getInstance().send(
                    new AppMessage(301,
                            0, -1, null, null, null));
        } catch (JSONException e) {
            e.printStackTrace();
            MessageDispatcher.getInstance().send(
                    new AppMessage(301, -1,
                            -1, e.getMessage(), null, null));
        }
    }
}
