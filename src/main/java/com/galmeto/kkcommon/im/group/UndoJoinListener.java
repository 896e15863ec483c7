/*
 * Handles the reply that lists pending join requests for one group. For a GroupJoinRequestIQ it
 * counts applicants not already matched in stored group notifications and adds that number to the
 * global IM message count. It then saves the applicants and writes one type-13 message-sheet row
 * that summarizes the last applicant after sorting. A packet of any other type is only logged, and
 * in every case the listener removes itself from the connection.
 */
package com.galmeto.kkcommon.im.group;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.chat.db.GroupNotificationDb;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinRequestIQ;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * @description 获取所有申请加群的请求
 **/
final class UndoJoinListener implements PacketListener {

    final long groupId;
    final ImManager manager;

    UndoJoinListener(ImManager manager, long groupId) {
        this.manager = manager;
        this.groupId = groupId;
    }

    @Override
    public final void processPacket(Packet packet) {
        DebugLog.logInfo(ImManager.tag, "getUndoGroupJoinRequest processPacket: " + packet + "  " + packet.toXML());
        XMPPError error = packet.getError();
        DebugLog.logVerbose(ImManager.tag, "getUndoGroupJoinRequest error:" + error);
        if (packet instanceof GroupJoinRequestIQ) {
            List<GroupJoinInfoExtension> list = ((GroupJoinRequestIQ) packet).getItems();
            DebugLog.logVerbose(ImManager.tag, "getUndoGroupJoinRequest list:" + list);
            MessageSheetDatabase messageDatabase = MessageSheetDatabase.
                    getInstance(manager.context);
            // Number of new type-13 sheet entries for the profile user; it also sets how many
            // recent notifications are loaded for matching below.
            int count = messageDatabase.getNewCount(CommonSetting.getInstance().
                            getProfileUserId(),
                    13);
            GroupNotificationDb notificationDb = manager.dbHelper.getGroupNotificationDatabase();
            int uncheckedCount = 0;
            if (count > 0) {
                List<MessageInfo> messageInfos = notificationDb.
                        loadLatestMessages(922337203685477580L, count, -1L);
                // Each applicant counts as unchecked unless a loaded notification has msgId equal
                // to groupId and userId equal to the applicant. For example, 3 applicants with one
                // such match give 2.
                for (int i = 0, size = list.size(); i < size; i++) {
                    uncheckedCount++;
                    for (MessageInfo messageInfo : messageInfos) {
                        if (messageInfo.getMsgId() == groupId &&
                                messageInfo.getUserId() == list.get(i).getApplication()) {
                            uncheckedCount--;
                            break;
                        }
                    }
                }
                messageInfos.clear();
            } else {
                // With no new sheet entries nothing is loaded and every applicant counts.
                uncheckedCount = list.size();
            }
            int msgCount = CommonSetting.getInstance().getImMessageCount();
            msgCount += uncheckedCount;
            CommonSetting.getInstance().setMessageCount(msgCount, true);
            // Given the list in the order the IQ returned it, before the sort below.
            notificationDb.saveApplicantsAsync(list, groupId, null);
            // Sorts by GroupJoinInfoExtension's natural order; the last element afterwards is the
            // one used as newest.
            Collections.sort(list);
            // 没有待处理的申请时不写入消息
            if (!list.isEmpty()) {
                GroupJoinInfoExtension newest = list.get(list.size() - 1);
                MsgSheet msg = new MsgSheet();
                // The row stores the group id as userId, the applicant id as timestamp, the nick
                // as content, the desc as signature, and the unchecked count as unreadCount.
                msg.setTargetId(CommonSetting.getInstance().getProfileUserId());
                msg.setSignature(newest.getDesc());
                msg.setUserId(groupId);
                msg.setUnreadCount(uncheckedCount);
                msg.setCreateTime(newest.getDate());
                msg.setType(13);
                msg.setTimestamp(newest.getApplication());
                msg.setContent(newest.getNick());
                // 把群系统消息存入dataBase2
                ArrayList<BaseRecord> sheets = new ArrayList<BaseRecord>();
                sheets.add(msg);
                MessageSheetDatabase.getInstance(manager.context).saveSheets(null, sheets);
                sheets.clear();
            }
        }
        // Removed whether or not the packet was a GroupJoinRequestIQ, so only one reply is
        // handled.
        manager.connection.removePacketListener(this);
    }
}
