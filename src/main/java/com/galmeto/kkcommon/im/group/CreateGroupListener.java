/*
 * Handles the server's reply to a room-creation request. On an error it passes the code on with
 * group id 0. On success it writes a local createTip system message into the new group's message
 * store and message box, and raises the unread count by one. It then caches a GroupInfo built from
 * the name, description and icon given at construction, joins the room and raises the created and
 * joined counters. In either case the optional callback receives the code and group id, and the
 * listener removes itself from the connection.
 */
package com.galmeto.kkcommon.im.group;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.group.packet.RoomCreateIQ;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

final class CreateGroupListener implements PacketListener {
	
	final GroupManager owner;
	final String roomName;
	final String description;
	final String iconUrl;
	final GroupManager.GroupCallback callback;
	
	CreateGroupListener(GroupManager owner,
			String roomName,
			String description,
			String iconUrl,
			GroupManager.GroupCallback callback){
		this.owner = owner;
		this.roomName = roomName;
		this.description = description;
		this.iconUrl = iconUrl;
		this.callback = callback;
	}

    @Override
    public final void processPacket(Packet packet) {
        // Both values stay 0 unless the reply sets them, so the callback sees (error code, 0) on
        // failure and (0, room id) on success.
        long gid = 0;
        int rc = 0;
        // The cast assumes this listener is registered only for RoomCreateIQ replies; any other
        // packet type throws ClassCastException.
        RoomCreateIQ createIQ = (RoomCreateIQ)packet;
        XMPPError err = createIQ.getError();
        if (err != null) {
            rc = err.getCode();
            DebugLog.logInfo(GroupManager.TAG, "createRoom failed:"
                    + rc);
        } else {
            gid = createIQ.getRoomId();
            DebugLog.logInfo(GroupManager.TAG, "createRoom ok,groupid:" + gid);
            List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
            // The createTip notice is attributed to the current user and becomes the first record
            // in the new group's history.
            SystemMessage chatMessage = new SystemMessage();
            chatMessage.setSortTime(createIQ.getOwnerId());
            chatMessage.setUserId(CommonSetting.getInstance().getProfileUserId());
			chatMessage.setGroupId(gid);
			chatMessage.setReason("createTip");
            //更新群聊天记录
            GroupMsgStore recordStore = ImManager
                    .getInstance().getDbHelper().getGroupMessageDatabase(gid);
            chatMessages.add(chatMessage);
            recordStore.asynUpdateDatabase(chatMessages,  null);
            chatMessages.clear();
         
            // It is counted as one unread entry, which matches the +1 on the message count below.
            MsgSheet msgSheet = new MsgSheet(chatMessage,1);
            ArrayList<BaseRecord> sheets = new ArrayList<BaseRecord>();
            sheets.add(msgSheet);
            MessageSheetDatabase.getInstance(this.owner.context).saveMessages(null, sheets);
            sheets.clear();
            CommonSetting.getInstance().setMessageCount(1 + CommonSetting
                    .getInstance().getImMessageCount(), true);
            MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_MSGBOX_MSG_REFRESH, 0, msgSheet));
            // The card starts with one member, the creator, and uses the current time as its
            // timestamp.
            GroupInfo groupCard = new GroupInfo();
            groupCard.setId(gid);
            groupCard.setGroupName(roomName);
            groupCard.setCreateUserId(CommonSetting.getInstance().getProfileUserId());
            groupCard.setDesc(description);
            groupCard.setIconUrl(iconUrl);
            groupCard.setTimestamp(System.currentTimeMillis());
            groupCard.setNowCount(1);
            this.owner.groupDao.addGroup(groupCard);
          
            // 创建群组后，自动加入房间
            int enterRc = this.owner.joinGroup(gid,
                    0L);
            // enterRc from the automatic join is only logged, so a failed join does not change rc
            // or what the callback receives.
            DebugLog.logInfo(GroupManager.TAG,
                    "createGroup enterGroup enterRc:" + enterRc);
			// Both counters rise by one only on success, because the creator also counts as a
			// joined member.
			ImManager.getInstance().setCreatedGroupCount(
					ImManager.getInstance().getCreatedGroupCount() + 1);
			ImManager.getInstance().setJoinedGroupCount(
					ImManager.getInstance().getJoinedGroupCount() + 1);
        }
        if (this.callback != null) {
            this.callback.onResult(GroupAction.createGroup, rc, gid);
        }
        // Removal follows the callback, so the listener is detached whether or not creation
        // succeeded.
        this.owner.connection.removePacketListener(this);
    }

}
