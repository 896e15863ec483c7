/*
 * On a background thread, builds an actor message from the adapter's roomInfo, sends it to one
 * group and queues it for that group's message store. The send result arrives later through
 * SendMessageCallback.
 */
package com.galmeto.kkcommon.popup;

import android.text.TextUtils;

import com.galmeto.kkcommon.ResourceIds.StringIds;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.group.message.ActorMessage;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

final class SendMessageTask implements Runnable {

	final ContactListAdapter adapter;
	final GroupInfo contact;

	SendMessageTask(ContactListAdapter adapter, GroupInfo contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public final void run() {
		final ActorMessage message;
		message = new ActorMessage();
		message.setActorId(adapter.roomInfo.getUserId());
		int userType = adapter.roomInfo.getGender();
		// Values of 0 and below count as type 1, but appSource below still gets the raw value, so
		// gender 0 yields the type 1/3 fields with appSource 0.
		if (userType <= 0) {
			userType = 1;
		}
		// Types 1 and 3 fill nick and signature from different fields than types 2 and 5. Any
		// other type, such as 6, leaves both unset, and AddContactClickListener already rejects 4.
		if (userType == 1 || userType == 3) {
			message.setNick(adapter.roomInfo.getAlias());
			if (TextUtils.isEmpty(adapter.roomInfo.getNickName())) {
				message.setSignature(adapter.context
						.getString(StringIds.default_signature));
			} else {
				message.setSignature(adapter.roomInfo.getNickName());
			}
		} else if (userType == 2 || userType == 5) {
			message.setNick(adapter.roomInfo.getCity());
			message.setSignature(adapter.roomInfo.getAlias());
		}
		message.setPortraitUrl(adapter.roomInfo.getBirthday());
		message.setAppSource(adapter.roomInfo.getGender());
		DebugLog.logInfo(ContactListAdapter.TAG, message.toXml());
		message.setState(4);
		// With no group manager, nothing is sent or stored.
		if (ImManager.getInstance().getGroupManager() != null) {
			ImManager.getInstance().getGroupManager()
					.sendMessage(contact.getId(), message, new SendMessageCallback(this, message));
			// The store write is requested right after the send call, not after its result, while
			// the message still has state 4 unless the callback has already run.
			GroupMsgStore msgStore = ImManager.getInstance().getDbHelper().getGroupMessageDatabase(contact.getId());
			ArrayList<ChatMessage> msgs = new ArrayList<ChatMessage>();
			msgs.add(message);
			msgStore.asynUpdateDatabase(msgs, null);
		}
	}

}
