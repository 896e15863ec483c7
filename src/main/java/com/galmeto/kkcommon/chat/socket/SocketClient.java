package com.galmeto.kkcommon.chat.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.net.socket.listener.ConnectListener;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Holds listeners and a request filter until a SocketConnection exists, then hands them over, so
 * callers may register before or after connect.
 */
public final class SocketClient {

	public SocketClient()
	{
	}

	public SocketClient(Context context)
	{
		this.context = context;
	}

	/**
	 * A task run when the socket is created or connected.
	 *
	 * @see ListenerRestorer
	 * @see ReconnectRequester
	 */
	interface SocketAction {
		void execute();
	}

	SparseArray<MessageEvents> listeners;

	SocketConnection socket;
	MessageFilter filter;
	ConnectListener connectListener;
	SocketAction reconnectTask;
	SocketAction onConnected;
	private Context context;

	public SocketClient removeListener(int id) {
		if (listeners != null && listeners.get(id) != null) {
			listeners.remove(id);
		}

		if(socket != null)
			socket.removeListener(id);

		return this;
	}

	public SocketClient addListener(int id, MessageEvents listener) {
		if (listener == null)
			throw new NullPointerException("initSocketListener() return null");


		// With a socket present the listener goes straight to it and is also kept in the pending
		// list, so a socket built later by connect gets it back.
		if(socket != null) {
			socket.addListener(id, listener);
			if(listeners == null)
				listeners = new SparseArray<MessageEvents>(5);
			listeners.put(id, listener);
			if(reconnectTask == null ){
				reconnectTask = new ListenerRestorer(this);
			}
		} else {
			if(listeners == null)
				listeners = new SparseArray<MessageEvents>(5);
			listeners.put(id, listener);

			// Created only here, after listeners is set, so ListenerRestorer never iterates a null
			// list.
			if(reconnectTask == null ){
				reconnectTask = new ListenerRestorer(this);
			}
		}
		return this;
	}

	public SocketClient connect(long roomId, int roomSrc, String url){
		DebugLog.logDebug("roomlife","socket connect..."+url+" roomid "+roomId);

		if (socket != null && socket.isAlive()){
			if (socket.isConnected()){
				socket.disconnect();
			}
		}else{
			// A socket closed by the server still has its heartbeat timer.
			if (socket != null)
				socket.release();
			socket = new SocketConnection(context,roomId,roomSrc);

			// Runs after socket is assigned, since ListenerRestorer adds to client.socket, and
			// before connect is called.
			if(reconnectTask != null)
				reconnectTask.execute();

			socket.setConnectListener(new ConnectBridge(this));
			socket.connect(url);
		}

		return this;
	}

	public SocketClient setFilter(MessageFilter filter) {
		// Only the first filter is kept; later filters are ignored.
		if(this.filter == null)
			this.filter = filter;

		if(socket != null && socket.isAlive()){
			socket.setFilter(this.filter);
		}else{
			onConnected = new ReconnectRequester(this);
		}

		return this;
	}

	public SocketClient setConnectListener(ConnectListener listener) {
		connectListener = listener;
		return this;
	}

	public SocketClient sendMessage(String message) {
		if(socket != null){
			socket.sendMessage(message);
		}
		return this;
	}

	/**
	 * Disconnects the socket; with reconnect set, only while it is connecting.
	 */
	public SocketClient disconnect(boolean reconnect) {
		// socket must be non-null here. With reconnect true, this returns early unless the socket
		// is connecting.
		if(reconnect && (!socket.isConnected()))
			return this;
		socket.disconnect();
		return this;
	}

	public boolean isConnected(){
		return socket != null && !TextUtils.isEmpty(socket.getConnectedUrl());
	}

	public void reconnect(){
		if(socket != null && socket.isConnected()){
			disconnect(true);
		}
	}

	public void release(){
		if(socket != null){
			socket.release();
			// Cleared so the next connect builds a new socket and replays the stored listeners.
			socket = null;
		}
	}

	public void pause(){
		if(socket != null){
			socket.pause();
		}
	}


}
