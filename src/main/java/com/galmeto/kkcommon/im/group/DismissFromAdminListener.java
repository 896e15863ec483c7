package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * listen group admin dismissed extension
 */
final class DismissFromAdminListener implements PacketListener {

	final GroupManager groupManager;
	
	DismissFromAdminListener(GroupManager groupManager) {
		this.groupManager = groupManager;
	}


	
	/**
	 * Handles a notice that admin rights were removed. It stores a system message, bumps the
	 * message count, posts refresh events and may raise a notification.
	 */
	public void processPacket(Packet packet) {
		long groupId = 0;
		long userId = 0;
		boolean notify = false;
		DebugLog.logInfo(GroupManager.TAG, packet.getTo()+"");

		String address = packet.getFrom();
		if(!TextUtils.isEmpty(address)) {
			// Each id is the text before '@': the sender's gives groupId and the recipient's gives
			// userId, so "42@host" gives 42. A failed parse leaves the id at 0.
			String groupNode = address.substring(0, address.indexOf("@"));
			try {
				groupId = Long.valueOf(groupNode);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try{
				address = packet.getTo();
				String userNode = address.substring(0, address.indexOf("@"));
				try {
					userId = Long.valueOf(userNode);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				final SystemMessage msg = new SystemMessage();
				msg.setSortTime(System.currentTimeMillis());
				// These SystemMessage fields are reused, with receive time holding userId
				// and server time holding groupId.
				msg.setUserId(userId);
				msg.setGroupId(groupId);
				msg.setReason("dismissFromAdmin");
				// The message goes into groupId's group message store. The count is then incremented
				// and saved before the message-box refresh event is posted.
				GroupMsgStore groupMsgStore = ImManager.getInstance().getDbHelper().getGroupMessageDatabase(groupId);
				List<ChatMessage> messages = new ArrayList<ChatMessage>();
				messages.add(msg);
				groupMsgStore.asynUpdateDatabase(messages, null);
				messages.clear();

				final MsgSheet sheet  = new MsgSheet(msg, 1);
				int count = CommonSetting.getInstance().getImMessageCount() + 1;
				CommonSetting.getInstance().setMessageCount(count, true);
				MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_MSGBOX_MSG_REFRESH, 0, sheet));
				List<BaseRecord> records = new ArrayList<BaseRecord>();
				records.add(sheet);
				MessageSheetDatabase.getInstance(groupManager.context).saveMessages(null, records);
				records.clear();
				MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_MUC_CHAT_MSG,0,msg));
				MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.removeGroupAdmin,0,userId));

				// groupInfos is looked up by groupId here. A notification fires when notifySetting is 0,
				// or when it is 1 and ownerId equals userId. With no holder, the card is fetched
				// first and GroupCardNotifyCallback decides.
				if(groupManager.groupInfos.get(groupId)!=null){
					if(groupManager.groupInfos.get(groupId).notifySetting==0||(groupManager.groupInfos.get(groupId).notifySetting==1&&userId==groupManager.groupInfos.get(groupId).ownerId)){
						notify = true;
					}
					DebugLog.logInfo(GroupManager.TAG, "notifySet = "+groupManager.groupInfos.get(groupId).notifySetting);
					DebugLog.logInfo(GroupManager.TAG, "ownerid = "+groupManager.groupInfos.get(groupId).ownerId);
					DebugLog.logInfo(GroupManager.TAG, "notify = "+notify);
					if(notify){
						groupManager.showNotification(msg);
					}
				}else{
					groupManager.getGroupCardInfo(groupId, new GroupCardNotifyCallback(this,groupId,userId,msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
