/*
 * Handles message 1 from the authorization prompt. For authMode 2 it creates the
 * com.weibo.sdk.android.b_2 object from the app key, redirect URL and scope list, stores it as
 * weiboAuth, wraps it with the activity in the a_2 object kept as ssoHandler, and passes that a
 * WeiboAuthListener carrying a WeiboShareHelper for the current title and target id. Other
 * messages and modes are ignored.
 */
package com.galmeto.game.room.openplatform.share;

import android.os.Handler;
import android.os.Message;

final class ShareMessageHandler extends Handler {
    final ShareActivity activity;

    ShareMessageHandler(ShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Overriding dispatchMessage means this switch runs in place of handleMessage, and any
        // Message callback or Handler.Callback is bypassed.
        switch (msg.what) {
            case 1:
                switch (activity.authMode) {
                    case 2:
                        activity.weiboAuth = com.weibo.sdk.android.b_2.a("YOUR_WEIBO_APP_KEY",
                                "http://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                        activity.ssoHandler = new com.weibo.sdk.android.a.a_2(activity, activity.weiboAuth);
                        activity.ssoHandler.a(new WeiboAuthListener(activity, new WeiboShareHelper(true,
                                activity.shareInfo.getTitle(), String.valueOf(activity.shareInfo
                                .getTargetId()))));
                        break;
                }
                break;
        }
    }
}
