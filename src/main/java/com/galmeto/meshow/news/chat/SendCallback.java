package com.galmeto.meshow.news.chat;

import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Completion callback for sending one message. It writes state 6 on success (rc 0) or 5 otherwise
 * directly on the message object, then asks the adapter's handler to redraw.
 */
final class SendCallback implements GroupManager.GroupCallback {
	
	final ChatAdapter chat;
	final ChatMessage message;
	SendCallback(ChatAdapter chat,ChatMessage message){
		this.chat=chat;
		this.message=message;
	}
	@Override
    public final void onResult(GroupAction action, int rc, Object... results) {
        int state = 5;
        if (rc == 0) {
            state = 6;
        }
        DebugLog.logVerbose(ChatAdapter.logTag, "sendXmppMessage rc:" + rc);
        message.setState(state);
        // Redraws are merged: if one is already queued, it will also show this state.
        if (!chat.handler.hasMessages(MessageHandler.MSG_REDRAW)) {
            chat.handler.sendMessage(chat.handler.obtainMessage(MessageHandler.MSG_REDRAW));
        }
    }
}
