/*
 * Finishes leaving a group on the card, with the same shape as GroupDestroyTask. It dismisses the
 * loading dialog, then on result 0 shows a toast, clears the group's stored messages, announces
 * the change, cancels the notification and finishes. Unlike the dissolve path, it neither removes
 * the group from the DAO nor deletes notification entries.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.app.NotificationManager;

import com.galmeto.game.R;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.util.CommonUtil;

final class GroupQuitTask implements Runnable {

    GroupQuitTask(final GroupCard groupcard, final int rc) {
        this.card = groupcard;
        resultCode = rc;
    }

    @Override
    public final void run() {
        card.loadingDialog.dismiss();
        if (resultCode == 0) {
            // On success the toast comes first, before any cleanup.
            CommonUtil.showToastResId(card, R.string.kk_group_card_quit_group_success);
            MessageSheetDatabase.getInstance(card.getApplicationContext()).postDeleteMessages(null, 12, card.groupId);

            ImManager.getInstance().getDbHelper().getGroupMessageDatabase(card.groupId).clearMessages();

            ImManager.getInstance().getDbHelper().clearGroupMessageDatabase(card.groupId);
            com.galmeto.kkcommon.im.group.MessageDispatcher.getInstance().sendEvent(
                    new XmppMessage(GroupAction.IM_MODIFY_GROUP_SUCCESS, resultCode));
            MessageDispatcher.getInstance().send(new AppMessage(2016, 0, 0, null, null, Long.valueOf(card.groupId)));
            NotificationManager manager = (NotificationManager) card.getSystemService("notification");
            // The same tag and id as GroupDestroyTask: the hash of the group id text under the tag
            // "immsg".
            manager.cancel("immsg", String.valueOf(card.groupId).hashCode());
            card.finish();
            
        } else
            CommonUtil.showToastResId(card, R.string.kk_group_card_quit_group_failed);
    }

    final GroupCard card;
    final int resultCode;
}
