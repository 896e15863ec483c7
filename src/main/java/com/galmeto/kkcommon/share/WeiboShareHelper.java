/*
 * Continues a Weibo share after login in one of two modes fixed at construction. With
 * useShareActivity it opens ShareActivity for a ShareContent of type 2 built from the title and
 * room id. Without it, it sends message 10089 and shares the default text and picture straight to
 * Weibo. Both modes also request the user's profile, and UserInfoCallback fills userName from it
 * and may call saveName.
 */
package com.galmeto.kkcommon.share;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.ShareContent;
import com.galmeto.kkcommon.task.NetTasks;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class WeiboShareHelper {
    String userName;
    /**
     * Set by share and read by UserInfoCallback for toasts; it is null until share runs.
     */
    Context context;

    boolean useShareActivity = true;
    private String content;
    private String roomId;

    static final String tag = WeiboShareHelper.class.getSimpleName();

    public WeiboShareHelper(boolean useShareActivity, String content, String roomId) {
        this.useShareActivity = useShareActivity;
        this.content = content;
        this.roomId = roomId;
    }

    private void requestUserInfo() {
        DebugLog.logInfo(tag,"Weibo.showUser().url " + "https://api.weibo.com/2/users/show.json");

        // The token and uid come from CommonSetting, so they must already be stored, as
        // WeiboAuthListener does before it calls share.
        com.weibo.sdk.android.j params = new com.weibo.sdk.android.j();
        params.a("source", "YOUR_WEIBO_APP_KEY");
        params.a("access_token", CommonSetting.getInstance().getWeiboToken());
        params.a("uid", CommonSetting.getInstance().getWeiboUid());

        com.weibo.sdk.android.net.a_2.a("https://api.weibo.com/2/users/show.json", params, "GET",
                new UserInfoCallback(this));
    }

    public void saveName() {
        NetTasks.requestMeShowUrl(userName);
    }

    public void share(Context context) {
        this.context = context;

        if (useShareActivity) {
            // 调用新浪的分享页面
            Intent intent = new Intent(context, ShareActivity.class);
            // REORDER_TO_FRONT brings an existing ShareActivity forward instead of stacking a new
            // one; its onNewIntent only calls super, so the new extra is not re-read there.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ShareContent shareContent = new ShareContent();
            shareContent.setContentType(2);

            try {
                // A non-numeric room id leaves the target id at whatever ShareContent holds by
                // default.
                shareContent.setTargetId(Long.valueOf(roomId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            shareContent.setTitle(content);
            intent.putExtra("share", shareContent);
            context.startActivity(intent);

            requestUserInfo();
        } else {
            MessageDispatcher.getInstance().send(
                    new AppMessage(10089, 0, 0, null, null, null));

            requestUserInfo();

            String picUrl = StoragePaths.sharePicPath;
            CommonUtil.shareToWeibo(context, new ShareLogCallback(this), picUrl, context.getString(ResourceIds.StringIds.weibo_default_share_text));
        }
    }
}
