/*
 * Runs when the user confirms deleting a group notification. If the item is the newest and others
 * remain, it saves a summary record built from the next item and broadcasts a message-box refresh;
 * if it is the only item, it sends an app message instead. Then, in every case, it deletes the
 * item from the notification database, removes it from the adapter and posts message 4 with arg1 8
 * to the owner's handler.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteNewsClickListener parent;

    DeleteConfirmListener(DeleteNewsClickListener act) {
        parent = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugLog.logVerbose(parent.owner.owner.TAG,
                "News Notify getGroupId = " + parent.item.getMsgId() + ",reason = "
                        + parent.item.getBody());
        // Index 1 is read here, before the removal below, because once the newest item is gone
        // that entry heads the list.
        if (parent.owner.owner.adapter.isLatestNews(parent.item)
                && parent.owner.owner.adapter.getNewsCount() > 1) {
            MessageInfo nextMessage = parent.owner.owner.adapter.getNewsList().get(1);
            MsgSheet msgSheet = new MsgSheet();
            msgSheet.setCreateTime(Long.valueOf(nextMessage.getSendTime()));
            msgSheet.setContent(nextMessage.getBody());
            msgSheet.setTimestamp(nextMessage.getUserId());
            msgSheet.setUserId(nextMessage.getMsgId());
            msgSheet.setTimestamp(Long.valueOf(GameSettings.getInstance()
                    .getStartTime()));
            msgSheet.setType(13);
            // The same MsgSheet object is both saved and carried in the refresh event.
            parent.owner.owner.messageDatabase.saveMessage(msgSheet, true);
            MessageDispatcher.getInstance()
                    .sendEvent(
                            new XmppMessage(
                                    GroupAction.IM_MSGBOX_GROUP_REFRESH,
                                    0, msgSheet));
        } else {
            // With one item there is no other entry to summarize, so an AppMessage is sent
            // instead.
            if (parent.owner.owner.adapter.getNewsCount() == 1) {
                com.galmeto.kkcommon.message.MessageDispatcher.getInstance().send(
                        new AppMessage(2015, 0, 0, null, null, null));
            }
        }
        // The database delete and the list removal use the same key of user id, message id and
        // send time.
        parent.owner.owner.notificationDb.deleteMessage(parent.item.getUserId(),
                parent.item.getMsgId(), parent.item.getSendTime());
        parent.owner.owner.adapter.removeNews(parent.item.getUserId(),
                parent.item.getMsgId(), parent.item.getSendTime());
        parent.owner.owner.handler.obtainMessage(4, 8, 0).sendToTarget();
    }
}
