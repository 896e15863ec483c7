/*
 * Turns socket callbacks into changes on the shared SocketConnection. On open it marks the
 * connection CONNECTED and creates inbound and outbound message threads named after the room id.
 * It then notifies the callback and listener, queues the enter-room message and schedules the
 * heartbeat. Text that arrives while the inbound thread is null is logged and dropped. On close,
 * CLOSED is pushed to the inbound thread and status 201, -1 goes to the listener; errors are
 * forwarded unchanged.
 */
package com.galmeto.kkcommon.chat.socket;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Bridges socket events into SocketConnection state and its message threads; every callback writes
 * through the shared client.
 */
final class WebSocketListener implements SocketCallback
{

	WebSocketListener(SocketConnection connection)
	{
		this.client = connection;
	}

	@Override
	public final void onOpen()
	{
		DebugLog.logInfo(client.tag, "==========1202 onOpen");
		client.state = SocketConnection.ConnectionState.CONNECTED;
		client.inboundThread = new InboundMessageThread(client.context, client.listener);
		client.inboundThread.setName("MessageInThread:" + client.roomId);
		if (client.callback != null)
			client.callback.onConnected();
		
		// The outbound thread wraps webSocketClient and must exist before the enter-room message
		// and the heartbeat can be queued.
		client.outboundThread = new OutboundMessageThread(client.context, client.listener, client.webSocketClient);
		client.outboundThread.setName("MessageOutThread:" + client.roomId);
		client.listener.onFinish();
		String enterRoomMsg = SocketMessages.buildEnterRoomMessage(client.roomId, client.sourceType);
		client.outboundThread.enqueue(enterRoomMsg);
		// 启动心跳循环
		if (client.timer != null) {
			client.heartbeatTask = new HeartbeatTask(this);
		}
		// A zero delay runs the first heartbeat at once, then again every 300000 ms, which is five
		// minutes.
		client.timer.schedule(client.heartbeatTask, 0L, 300000L);
	
	}

	@Override
	public final void onClose(int code, String reason, boolean remote) {
		client.state = SocketConnection.ConnectionState.CLOSED;
		if( client.inboundThread!=null) {
			client.inboundThread.setState(client.state);
		}
		DebugLog.logError(client.tag, "918918onClose->(" + code + "," + reason +","+ remote +")");
		client.listener.onStatus(201,-1);
	}

	@Override
	public final void onError(Exception ex)
	{
		DebugLog.logError(client.tag, "onError:" + ex);
		client.listener.onError(ex);
	}

	@Override
	public final void onMessage(String s) {
		DebugLog.logInfo(client.tag, "message->" + s);
		if (client.inboundThread != null) {
			client.inboundThread.enqueue(s);
		} else {
			DebugLog.logError(client.tag, "mMsgInThread null");
		}
	}

	final SocketConnection client;
}
