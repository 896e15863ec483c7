/*
 * Declines a group join request on tap: it asks the group manager to deny the join for the
 * MessageInfo in the view's tag, passing the activity as callback, and shows the loading dialog.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.MessageInfo;

final class IgnoreGroupClickListener implements View.OnClickListener {
    final NewsGroupNotify activity;

    IgnoreGroupClickListener(NewsGroupNotify act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            MessageInfo messageInfo = (MessageInfo) v.getTag();
            ImManager.getInstance().getGroupManager()
                    .denyGroupJoin(messageInfo.getMsgId(), messageInfo.getUserId(),
                            messageInfo.getTitle(), activity);
            activity.loadingDialog.show();
        }
    }
}
