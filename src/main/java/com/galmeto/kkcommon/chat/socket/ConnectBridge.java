package com.galmeto.kkcommon.chat.socket;

final class ConnectBridge implements SocketClient2.ConnectListener{

	final SocketClient client;

	ConnectBridge(SocketClient client){
		this.client = client;
	}

	@Override
	public void onConnect() {
		// The stored request is applied before the caller's onConnect runs.
		if(client.onConnected != null)
			client.onConnected.execute();
		if(client.connectListener != null)
			client.connectListener.onConnect();
	}
}
