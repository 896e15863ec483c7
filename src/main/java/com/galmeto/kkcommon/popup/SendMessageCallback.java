/*
 * Receives the result of a group message send and records it on the sent message: state 6 when rc
 * is 0, and 5 for any other code.
 */
package com.galmeto.kkcommon.popup;

import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.group.message.ActorMessage;
import com.galmeto.kkcommon.util.DebugLog;

final class SendMessageCallback implements GroupManager.GroupCallback {

	final SendMessageTask task;
	final ActorMessage message;

	SendMessageCallback(SendMessageTask task, ActorMessage message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public final void onResult(GroupAction action, int rc, Object... obj) {
		int state = 6;
		if (rc != 0) {
			state = 5;
		}
		DebugLog.logVerbose(ContactListAdapter.TAG, "sendXmppMessage rc:" + rc);
		// Only the in-memory message changes; nothing is written to storage here.
		message.setState(state);
	}
}
