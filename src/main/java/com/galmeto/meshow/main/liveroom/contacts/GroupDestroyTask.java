/*
 * Finishes a group dissolve on the card. It always dismisses the loading dialog first. On result 0
 * it removes the group from the group DAO, deletes its stored messages and notification entries,
 * announces the change on both dispatchers, cancels the group's notification and finishes the
 * card. Any other result only shows a failure toast.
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

final class GroupDestroyTask implements Runnable {

    GroupDestroyTask(final GroupCard groupcard, final int rc) {
        this.card = groupcard;
        resultCode = rc;
    }

    @Override
    public final void run() {
        // Dismissed before the result is checked, so the dialog closes on failure too.
        card.loadingDialog.dismiss();
        if (resultCode == 0) {
            ImManager.getInstance().getGroupManager().getGroupDao().removeGroup(card.groupId);
            MessageSheetDatabase.getInstance(card.getApplicationContext())
                    .postDeleteMessages(null, 12, card.groupId);

            ImManager.getInstance().getDbHelper().getGroupMessageDatabase(card.groupId).clearMessages();

            ImManager.getInstance().getDbHelper().clearGroupMessageDatabase(card.groupId);

            // Tells listeners on the app dispatcher which group is gone, passing the group id as a
            // Long.
            MessageDispatcher.getInstance().send(
                    new AppMessage(2016, 0, 0, null, null, Long
                            .valueOf(card.groupId)));
            ImManager.getInstance().getDbHelper().getGroupNotificationDatabase().deleteMessage(0L,
                    card.groupId, 0L);

            CommonUtil.showToastResId(card,
                    R.string.kk_group_card_destroy_group_success);
            // Sends IM_MODIFY_GROUP_SUCCESS with the result code, which is always 0 on this path.
            com.galmeto.kkcommon.im.group.MessageDispatcher.getInstance()
                    .sendEvent(
                            new XmppMessage(
                                    GroupAction.IM_MODIFY_GROUP_SUCCESS,
                                    resultCode));

            // 删除通知
            NotificationManager manager = (NotificationManager) card
                    .getSystemService("notification");
            // The notification id is the hash of the group id text. For example, group 42 gives
            // "42".hashCode(), which is 52*31+50 = 1662, with the tag "immsg".
            manager.cancel("immsg", String.valueOf(card.groupId).hashCode());
            card.finish();
        } else
            CommonUtil.showToastResId(card,
                    R.string.kk_group_card_quit_group_failed);
    }

    final GroupCard card;
    final int resultCode;
}
