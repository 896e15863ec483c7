/*
 * Handles the Weibo user-info response that WeiboShareHelper requests. On the a(String) path it
 * sends message 10097 with result 0, which ShareActivity.onMsg turns into a checked Sina icon. It
 * then reads "name" into the helper and calls saveName when no Weibo session is valid. On the a(i)
 * path, and when parsing fails, it shows the share-failed toast if the helper uses ShareActivity,
 * and otherwise sends 10097 or 10001015 with result -1.
 */
package com.galmeto.kkcommon.share;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements com.weibo.sdk.android.net.e {

    final WeiboShareHelper helper;

    UserInfoCallback(WeiboShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void a(com.weibo.sdk.android.i e) {
        DebugLog.logError(WeiboShareHelper.tag,"WeiboException e=" + e.toString());

        if(helper.useShareActivity){
            CommonUtil.showToastResId(helper.context,ResourceIds.StringIds.share_failed);
        }else{
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, -1, -1, e.getMessage(), null, null));

        }

    }

    @Override
    public final void a(String response) {
        try {
            DebugLog.logInfo(WeiboShareHelper.tag,"onComplete==>" + response);

            // 这条消息不用管是否绑定成功
            MessageDispatcher.getInstance().send(
                    new AppMessage(10097, 0, 0, null, null, null));
            // Message 10097 is sent before parsing, so even an unparseable response reports result
            // 0 first.
            final JSONObject jsonObject = new JSONObject(response);
            String newShareUserName = jsonObject.optString("name");
            helper.userName = newShareUserName;
            if(!CommonSetting.getInstance().isWeiboSessionValid()) {
                helper.saveName();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        if(helper.useShareActivity){
            CommonUtil.showToastResId(helper.context,ResourceIds.StringIds.share_failed);
        }else{
            MessageDispatcher.getInstance().send(
                    new AppMessage(10001015, -1, -1, e.getMessage(), null, null));

        }
        }
    }
}
