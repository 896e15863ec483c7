/*
 * Turns each incoming group-chat packet into a ChatMessage and stores it in that group's message
 * store. For live messages it also updates the unread count, the message-box sheet and the UI
 * events. The packet's from address carries both ids: its name part is parsed as the group id and
 * its resource part as the sender id. Packets where either id is not a nonzero long are only
 * logged. Notification depends on the owner's cached group info, which GroupCardCallback first
 * fetches when the group is not cached.
 */
package com.galmeto.kkcommon.im.group;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.message.MessageSheetDatabase;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.SystemMessage;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

final class ChatMessageListener implements PacketListener {

	final GroupManager owner;
	
	ChatMessageListener(GroupManager owner){
		this.owner = owner;
	}
	
	@Override
	public final void processPacket(Packet packet) {
		DebugLog.logInfo(GroupManager.TAG, "processPacket:"+packet.toXML());
		Message msg = (Message) packet;
		// Despite its name, to holds the sender's full address; for example 123@x/456 gives group
		// id 123 and sender id 456.
		String to = msg.getFrom();
		String msgBody = msg.getBody();
		DebugLog.logInfo(GroupManager.TAG, "from:" + to);
		DebugLog.logInfo(GroupManager.TAG, "body:" + msgBody);

		// Both ids stay 0 when the address is empty or a part is not numeric, and 0 then rejects
		// the packet below.
		long toId = 0;
		long fromId = 0;
		if (!TextUtils.isEmpty(to)) {
			String gId = StringUtils.parseName(to);
			try {
				toId = Long.parseLong(gId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String uId = StringUtils.parseResource(to);
			try {
				fromId = Long.parseLong(uId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} 
		if (fromId != 0 && toId != 0) {

			boolean offline = false;
			long time = 0;
			// Only a Long "time" property is used; a missing property or any other type leaves 0.
			time = msg.getProperty("time") instanceof Long ? (Long) msg.getProperty("time") : 0;

			// The jabber:x:delay stamp is used only when no time property was found, and its
			// presence alone marks the message offline; with neither, sortTime stays 0.
			if (time == 0) {
				PacketExtension packetExtension = msg
						.getExtension("jabber:x:delay");
				if (packetExtension != null
						&& packetExtension instanceof DelayInformation) {
					DelayInformation delayInformation = (DelayInformation) packetExtension;
					time = delayInformation.getStamp().getTime();
					offline = true;
				}
			}
			DebugLog.logInfo(GroupManager.TAG, "time:" + time);
			ChatMessage chatMessage = GroupMessageParser.parseGroupMessage(this.owner.context, msgBody);
			if (chatMessage != null) {
				// The sender id is stored through setUserId and the group id through
				// setGroupId. The self-quit check below reads getUserId as the sender.
				chatMessage.setUserId(fromId);
				chatMessage.setGroupId(toId);
				chatMessage.setSortTime(time);
				// State 6 marks a packet without an error and state 5 one that carries an error;
				// the message is stored in both cases.
				if(packet.getError() == null){
					chatMessage.setState(6);
				}else{
					DebugLog.logInfo(GroupManager.TAG, "msg error:"+ packet.getError().toXML());
					chatMessage.setState(5);
				}
				
				DebugLog.logInfo(GroupManager.TAG, "chatMessage:"+chatMessage.toXml());
										  
				// 更新群聊天记录
				GroupMsgStore recordStore = ImManager
						.getInstance().getDbHelper().getGroupMessageDatabase(toId);
				// Offline messages go only to the offline store and skip the self-quit filter,
				// counters, message box and UI events, but they still reach the group-card and
				// notification step below.
				if (offline) {
					// 离线消息
					recordStore.asynUpdateOfflineDatabase(chatMessage);
				} else {
					// 实时消息
					if(chatMessage.getMsgType() == 10){
						//过滤自己退群和自己解散群的消息
						SystemMessage systemMessage = (SystemMessage)chatMessage;
						// Type 10 is cast to SystemMessage. A live quit or destroy notice sent by
						// the logged-in user returns early, so it is neither stored, counted,
						// shown nor notified.
						if((TextUtils.equals(systemMessage.getReason(), "quit") && chatMessage.getUserId() == CommonSetting.getInstance().getProfileUserId()) ||
								(TextUtils.equals(systemMessage.getReason(), "destroy") && chatMessage.getUserId() == CommonSetting.getInstance().getProfileUserId())){
							return ;
						}
					}
					
					// asynUpdateDatabase takes a list, so the single message is wrapped in one; no
					// completion callback is passed.
					List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
					chatMessages.add(chatMessage);	
					recordStore.asynUpdateDatabase(chatMessages, null);
					chatMessages.clear();

					//更新群消息盒子
					int newMsgCount = 0;
					// The user's own non-system messages add 0 to the unread count, and everything
					// else adds 1, so a count of 4 becomes 5.
					if(chatMessage.getMsgType() != 10 && fromId == CommonSetting.getInstance().getProfileUserId()){
						//我自己发的消息
						newMsgCount = 0;
					}else{
						newMsgCount = 1;
					}
					MsgSheet msgSheet = new MsgSheet(chatMessage,newMsgCount);	
					CommonSetting.getInstance().setMessageCount(newMsgCount + CommonSetting
							.getInstance().getImMessageCount(), true);
					MessageDispatcher.getInstance().sendEvent(new XmppMessage(GroupAction.IM_MSGBOX_MSG_REFRESH, 0, msgSheet));
	
					//群消息盒子
					ArrayList<BaseRecord> sheets = new ArrayList<BaseRecord>();
					// The same MsgSheet that was dispatched for refresh is saved as the group's
					// message-box entry.
					sheets.add(msgSheet);
					MessageSheetDatabase.getInstance(this.owner.context).saveMessages(null, sheets);
					sheets.clear();
					
					// 需要通知UI层的事件
					MessageDispatcher.getInstance().sendEvent(
							new XmppMessage(GroupAction.IM_MUC_CHAT_MSG,
									0, chatMessage));
					
					// promptToAdmin raises setGroupAdmin and kick raises kickUser, each carrying
					// the sender id; other reasons send nothing extra.
					if(chatMessage instanceof SystemMessage){
						SystemMessage systemMessage = (SystemMessage)chatMessage;
						if ("promptToAdmin".equals(systemMessage.getReason())){
							//通知自己升级为管理员
							MessageDispatcher.getInstance().sendEvent(
									new XmppMessage(GroupAction.setGroupAdmin,
											0, fromId));
						}else if ("kick".equals(systemMessage.getReason())){
							//移出群
							MessageDispatcher.getInstance().sendEvent(
									new XmppMessage(GroupAction.kickUser,
											0, fromId));
						}
					}
				}
				//更新群卡片
				if (this.owner.groupInfos.get(toId) == null) {
					// With no cached info for the group, the card is fetched first, and
					// GroupCardCallback, which holds the message and both ids, makes the
					// notification decision.
					this.owner.getGroupCardInfo(
							toId, new GroupCardCallback(this, toId, fromId, chatMessage));
				} else {
					//最近接收的群的信息
					boolean notify = false;
					// Notifies when notifySetting is 0, or when it is 1 and fromId equals the cached
					// ownerId.
					if(this.owner.groupInfos.get(toId).notifySetting == 0 ||
							(this.owner.groupInfos.get(toId).notifySetting == 1
							&& (fromId == this.owner.groupInfos.get(toId).ownerId))){
						notify = true;
					}
					
					DebugLog.logInfo(GroupManager.TAG, "notifySet = "+this.owner.groupInfos.get(toId).notifySetting);
					DebugLog.logInfo(GroupManager.TAG, "ownerid = "+this.owner.groupInfos.get(toId).ownerId);
					DebugLog.logInfo(GroupManager.TAG, "notify = "+notify);
					
					if(notify){
						//免打扰设置为不开启，即可以提示消息
						this.owner.showNotification(chatMessage);
					}
				}

			} else {
				// Reached when parseGroupMessage returns null; the packet is dropped without
				// storing anything.
				DebugLog.logError(GroupManager.TAG, "undefine chat message : " + msgBody );
			}

		} else {
			// Reached when either id is 0, meaning an empty from address or a non-numeric part;
			// nothing is stored or dispatched.
			DebugLog.logError(GroupManager.TAG, "fromId:" + fromId);
			DebugLog.logError(GroupManager.TAG, "toId:" + toId);
		}

	
	}
	
	
}
