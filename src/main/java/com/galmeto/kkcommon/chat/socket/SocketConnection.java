package com.galmeto.kkcommon.chat.socket;

import android.content.Context;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.net.socket.listener.ConnectListener;
import com.galmeto.kkcommon.util.DebugLog;

import java.net.URISyntaxException;
import java.util.Timer;

/**
 * One room's chat connection: the ChatSocket, its inbound and outbound message threads, the
 * heartbeat and the listeners, which it fans out through a MultiSocketListener. WebSocketListener
 * writes its state. disconnect drops the current connection and opens a new one to the same URL;
 * release ends it for good.
 */
final class SocketConnection {

	enum ConnectionState {
		CONNECTING, CONNECTED, CLOSED
	}

	String tag = "SocketClient2";
	Context context;
	long roomId;
	int sourceType;
	volatile ConnectionState state = ConnectionState.CLOSED;
	MultiSocketListener listener = new MultiSocketListener();
	ConnectListener callback;
	ChatSocket webSocketClient;
	InboundMessageThread inboundThread;
	OutboundMessageThread outboundThread;
	Timer timer = new Timer(true);
	HeartbeatTask heartbeatTask;
	private MessageFilter filter;
	private String url;

	SocketConnection(Context context, long roomId, int roomSrc) {
		this.context = context;
		this.roomId = roomId;
		this.sourceType = roomSrc;
		this.tag = "SocketClient2:" + roomId;
	}

	/**
	 * Opens the socket to url; WebSocketListener.onOpen then enters the room.
	 */
	void connect(String url) {
		DebugLog.logDebug(tag, "connect " + url);
		this.url = url;
		state = ConnectionState.CONNECTING;
		listener.onReady();
		try {
			webSocketClient = new ChatSocket(url, ChatRoomConfig.chatPort);
			webSocketClient.setCallback(new WebSocketListener(this));
			webSocketClient.connect();
		} catch (URISyntaxException e) {
			state = ConnectionState.CLOSED;
			listener.onError(e);
		}
	}

	/**
	 * Closes the current socket without telling the listeners and connects again to the same URL.
	 */
	void disconnect() {
		DebugLog.logDebug(tag, "disconnect");
		close();
		if (url != null)
			connect(url);
	}

	/**
	 * Ends the connection for good.
	 */
	void release() {
		DebugLog.logDebug(tag, "release");
		url = null;
		close();
		timer.cancel();
	}

	/**
	 * Stops the heartbeat until the next connection opens.
	 */
	void pause() {
		if (heartbeatTask != null)
			heartbeatTask.cancel();
	}

	private void close() {
		state = ConnectionState.CLOSED;
		pause();
		// The outbound thread is stopped before the socket closes, so a message that it still sends
		// fails without telling the listeners (OutboundMessageThread).
		if (outboundThread != null)
			outboundThread.interrupt();
		if (webSocketClient != null)
			webSocketClient.disconnect();
		if (inboundThread != null) {
			inboundThread.setState(state);
			inboundThread.interrupt();
		}
	}

	/**
	 * False once the socket has closed, whether by release, by disconnect or from the server.
	 */
	boolean isAlive() {
		return state != ConnectionState.CLOSED;
	}

	/**
	 * True while the connection is open.
	 */
	boolean isConnected() {
		return state == ConnectionState.CONNECTED;
	}

	/**
	 * The URL of the open connection, null while none is open.
	 */
	String getConnectedUrl() {
		return state == ConnectionState.CONNECTED ? url : null;
	}

	void setConnectListener(ConnectListener listener) {
		callback = listener;
	}

	void addListener(int id, MessageEvents events) {
		listener.listeners.put(id, events);
	}

	void removeListener(int id) {
		listener.listeners.remove(id);
	}

	void setFilter(MessageFilter filter) {
		this.filter = filter;
		if (inboundThread != null)
			inboundThread.setFilter(this.filter);
	}

	void sendMessage(String message) {
		if (outboundThread != null)
			outboundThread.enqueue(message);
	}
}
