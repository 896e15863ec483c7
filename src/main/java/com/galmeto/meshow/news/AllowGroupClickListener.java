/*
 * Approves a group join request on tap: it takes the MessageInfo held in the view's tag, sends the
 * approval through the group manager and shows the activity's loading dialog.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.MessageInfo;

final class AllowGroupClickListener implements View.OnClickListener {
    final NewsGroupNotify activity;

    AllowGroupClickListener(NewsGroupNotify act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            MessageInfo messageInfo = (MessageInfo) v.getTag();
            // The group name is kept on the activity, which is also passed as the request's
            // callback.
            activity.groupName = messageInfo.getTitle();
            ImManager.getInstance().getGroupManager()
                    .agreeGroupJoin(messageInfo.getMsgId(), messageInfo.getUserId(),
                            messageInfo.getTitle(), activity);
            activity.loadingDialog.show();
        }
    }
}
