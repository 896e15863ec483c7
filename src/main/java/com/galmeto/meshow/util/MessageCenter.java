package com.galmeto.meshow.util;

import com.galmeto.kkcommon.message.MessageDispatcher;

/**
 * The meshow pages' name for MessageDispatcher: the same process-wide dispatcher, so what
 * HttpManager sends through it reaches these listeners, and the other way round.
 */
public final class MessageCenter {
	private static final MessageCenter instance = new MessageCenter();

	public static MessageCenter getInstance() {
		return instance;
	}

	public String register(MessageListener listener) {
		return MessageDispatcher.getInstance().register(listener);
	}

	public String addListener(MessageListener listener) {
		return register(listener);
	}

	public String registerListener(MessageListener listener) {
		return register(listener);
	}

	public void unregister(String key) {
		MessageDispatcher.getInstance().unregister(key);
	}

	public void removeListener(String key) {
		unregister(key);
	}

	public void unregisterListener(String key) {
		unregister(key);
	}

	public void send(MessageEvent event) {
		MessageDispatcher.getInstance().send(event);
	}

	public void sendMessage(MessageEvent event) {
		send(event);
	}

	public void sendEvent(MessageEvent event) {
		send(event);
	}

	public void post(MessageEvent event) {
		send(event);
	}
}
