package com.galmeto.kkcommon.chat.socket;

import com.galmeto.kkcommon.net.socket.listener.ConnectListener;

final class ConnectBridge implements ConnectListener{

	final SocketClient client;

	ConnectBridge(SocketClient client){
		this.client = client;
	}

	@Override
	public void onConnected() {
		// The stored request is applied before the caller's onConnected runs.
		if(client.onConnected != null)
			client.onConnected.execute();
		if(client.connectListener != null)
			client.connectListener.onConnected();
	}
}
