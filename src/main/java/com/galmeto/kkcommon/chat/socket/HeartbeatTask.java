/*
 * Timer task that, on each run, builds a platform message and queues it on the client's outbound
 * thread when both that thread and the message exist.
 */
package com.galmeto.kkcommon.chat.socket;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{

	HeartbeatTask(WebSocketListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		String platformMsg = SocketMessages.buildPlatformMessage();
		if (listener.client.outboundThread != null && platformMsg != null) {
			listener.client.outboundThread.enqueue(platformMsg);
		}
	}

	final WebSocketListener listener;
}
