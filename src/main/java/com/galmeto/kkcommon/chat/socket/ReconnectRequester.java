package com.galmeto.kkcommon.chat.socket;

/**
 * Sets the stored request on the socket once it has connected.
 */
final
class ReconnectRequester implements SocketClient.SocketAction {

	final SocketClient client;

	ReconnectRequester(SocketClient client){
		this.client = client;
	}

	@Override
	public void execute() {
		// Requires client.socket to be non-null and sends the first stored filter.
		client.socket.setFilter(client.filter);
	}
}
