/*
 * Turns each incoming private chat message into a type 11 MsgSheet and saves it through the
 * manager's message store. The store reports completion to PrivateChatManager.onUpdated, which
 * broadcasts the result.
 */
package com.galmeto.kkcommon.im.group;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;

final class PrivateMessageListener implements MessageListener {
	final PrivateChatManager chatManager;
	
	PrivateMessageListener(PrivateChatManager chatManager){
		this.chatManager = chatManager;
	}

	@Override
	public final void processMessage(Chat chat, Message message) {
		String from = message.getFrom();
		long fromId =0;
		// The name part of the sender address must parse as a long, so 77@host gives 77; if it
		// does not, the message is logged and dropped.
		String userId = StringUtils.parseName(from);
		try{
			fromId = Long.parseLong(userId);
		}catch(Exception e){
			DebugLog.logError(PrivateChatManager.logTag, "processMessage but "+e.getMessage());
			return;
		}
		// The sender id goes into both timestamp and avatar (as text), the body into signature,
		// the logged-in user into targetId and the local receive time into createTime.
		MsgSheet record = new MsgSheet();
		record.setTimestamp(fromId);
		record.setSignature(message.getBody());
		record.setTargetId(Long.valueOf(CommonSetting.getInstance().getProfileUserId()));
		record.setCreateTime(Long.valueOf(System.currentTimeMillis()));
		record.setAvatar(String.valueOf(fromId));
		record.setType(11);
		ArrayList<BaseRecord> records = new ArrayList<BaseRecord>();
		records.add(record);
		chatManager.messageStore.saveMessages(chatManager, records);
	}

}
