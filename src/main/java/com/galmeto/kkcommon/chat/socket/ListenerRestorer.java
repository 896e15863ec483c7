/*
 * Copies each id and listener held by the client onto its current socket under the same id.
 */
package com.galmeto.kkcommon.chat.socket;

/**
 * Adds the stored listeners to a newly created socket.
 */
final  class ListenerRestorer implements SocketClient.SocketAction {

	final SocketClient client;

	ListenerRestorer(SocketClient client){
		this.client = client;
	}

	@Override
	public void execute() {
		// Needs client.socket and client.listeners set.
		for(int i =0 ; i< client.listeners.size() ; i++){
			int k = client.listeners.keyAt(i);
			MessageEvents listener = client.listeners.get(k);
			client.socket.addListener(k, listener);
		}
	}
}
