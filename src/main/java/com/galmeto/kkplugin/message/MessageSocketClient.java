/*
 * Adapts a WebSocket client to a MessageListener2, forwarding open, close, error and text-message
 * events to whichever listener was set last. Each callback checks for null first, so events that
 * arrive before setListener or after detach are dropped.
 */
package com.galmeto.kkplugin.message;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public final class MessageSocketClient extends WebSocketClient {
	private MessageListener2 listener;
	
	public MessageSocketClient(String url, int timeout) throws URISyntaxException {
		// The URL string must parse as a URI, or URISyntaxException is thrown. The null argument
		// sends no extra handshake headers, and timeout becomes the connect timeout.
		super(new URI(url), new Draft_6455(), null, timeout);
	}
	
	/**
	 * Clearing the listener before close() means any callback fired during or after it reaches no one.
	 */
	final void detach() {
		this.listener = null;
		close();
	}
	
	@Override
	public final void onClose(int code, String reason, boolean remote) {
		if (this.listener != null) {
			this.listener.onClose(code, reason, remote);
		}
	}
	
	public final void setListener(MessageListener2 listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onError(Exception e) {
		if (listener != null) {
			listener.onError(e);
		}
	}

	@Override
	public final void onMessage(String message) {
		if (listener != null) {
			listener.onMessage(message);
		}
	}

	@Override
	public final void onOpen(ServerHandshake handshake) {
		if (listener != null) {
			listener.onOpen();
		}
	}
}
