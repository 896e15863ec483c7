/*
 * Sends one chat message to a group as a queued task. It looks up the group's chat, wraps the
 * message in a groupchat packet addressed to the group's room, and gives the callback exactly one
 * result code per run.
 */
package com.galmeto.kkcommon.im.group;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.TaskQueue;

/**
 * Send group message task.
 */
final class SendGroupMessageTask extends TaskQueue.Task {

	final GroupManager groupManager;
	final long groupId;
	final ChatMessage message;
	final GroupManager.GroupCallback callback;
	
	SendGroupMessageTask(GroupManager groupManager, long groupId, ChatMessage message, GroupManager.GroupCallback callback) {
		this.groupManager = groupManager;
		this.groupId = groupId;
		this.message = message;
		this.callback = callback;
	}
	
	@Override
	public void execute() {
		MultiUserChat muc = groupManager.getChat(groupId);
		if(muc!=null) {
			Message msg = new Message(GroupMessageParser.mucJid(groupId), Message.Type.groupchat);
			// The packet id is the message's own id, and the body is the message's XML form.
			msg.setPacketID(message.getMsgId());
			msg.setBody(message.toXml());
			try {
				muc.sendMessage(msg);
				// 0 is reported as soon as sendMessage returns without throwing.
				if(callback!=null) {
					callback.onResult(GroupAction.sendGroupMessage, 0);
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				// Failure codes: the XMPP error code when present, else -1; -100 for
				// IllegalStateException, and -101 when the group has no chat.
				int errCode = -1;
				if(e.getXMPPError()!=null) {
					errCode = e.getXMPPError().getCode();
				} 
				if(callback!=null) {
					callback.onResult(GroupAction.sendGroupMessage, errCode);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				if(callback!=null) {
					callback.onResult(GroupAction.sendGroupMessage, -100);
				}
			}
		} else {
			DebugLog.logError(GroupManager.TAG, "sendMessage but muc null");
			if(callback!=null) {
				callback.onResult(GroupAction.sendGroupMessage, -101);
			}
		}
	}
}
