package com.galmeto.meshow.util;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

/**
 * A MessageDispatcher listener of the meshow pages: each AppMessage reaches onMessage as a
 * MessageEvent.
 */
public interface MessageListener extends MessageDispatcher.AppMessageListener {

	void onMessage(MessageEvent event);

	@Override
	default void onMsg(AppMessage msg) {
		onMessage(msg instanceof MessageEvent ? (MessageEvent) msg : new MessageEvent(msg));
	}
}
