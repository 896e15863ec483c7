package com.galmeto.kkplugin.message;

import android.content.Context;

import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.parser2.PosterParser;
import com.galmeto.kkplugin.parser2.RoomOwnerParser;

import java.net.SocketException;
import java.net.URISyntaxException;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 房间长连接: the going-live room's socket to the room's chat server. On open it enters the room
 * (joinRoomMsg) and sends a heartbeat every five minutes; what the server sends goes to the
 * listener on the socket's thread, chat, gifts, the room's owner and its poster parsed, anything
 * else as its JSON.
 */
public final class ChatMessenger implements MessageListener2 {

	private static final String TAG = "SocketMessageManager";

	private final Context context;
	private final long roomId;
	private RoomEventListener listener;
	private MessageSocketClient client;
	private Timer timer;
	private boolean connected;

	/**
	 * Sends each message through the open socket; set while connected.
	 */
	MessageWorker worker;

	public ChatMessenger(Context context, long roomId) {
		this.context = context;
		this.roomId = roomId;
	}

	public final void setListener(RoomEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops any earlier connection, then opens the socket at the room's address.
	 */
	public final void connect(String address) {
		disconnect();
		DebugLog.logInfo(TAG, "connect " + address + " room " + roomId);
		try {
			client = new MessageSocketClient(address, 20000);
		} catch (URISyntaxException e) {
			if (listener != null) {
				listener.onError(e);
			}
			return;
		}
		client.setListener(this);
		client.connect();
	}

	public final boolean isConnected() {
		return connected;
	}

	public final void sendMessage(String message) {
		DebugLog.logInfo(TAG, "send " + message);
		if (worker != null && message != null) {
			worker.dispatch(message);
		}
	}

	/**
	 * The same as sendMessage.
	 */
	public final void send(String message) {
		sendMessage(message);
	}

	/**
	 * Closes the socket; the listener hears nothing more from it.
	 */
	public final void disconnect() {
		connected = false;
		worker = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (client != null) {
			client.detach();
			client = null;
		}
	}

	public final void destroy() {
		disconnect();
		listener = null;
	}

	@Override
	public final void onOpen() {
		DebugLog.logInfo(TAG, "onOpen room " + roomId);
		final MessageSocketClient open = client;
		worker = new MessageWorker() {
			@Override
			protected void handleMessage(String s) {
				try {
					open.send(s);
				} catch (Exception e) {
					DebugLog.logError(TAG, "send failed: " + e);
				}
			}
		};
		connected = true;
		sendMessage(MessageBuilder.joinRoomMsg(roomId, null));
		timer = new Timer();
		timer.schedule(new HeartbeatTask(this), 300000L, 300000L);
	}

	@Override
	public final void onClose(int code, String reason, boolean remote) {
		DebugLog.logError(TAG, "onClose->(" + code + "," + reason + "," + remote + ")");
		boolean wasConnected = connected;
		connected = false;
		worker = null;
		Timer t = timer;
		if (t != null) {
			t.cancel();
			timer = null;
		}
		if (wasConnected && listener != null) {
			listener.onError(new SocketException("closed: " + code + " " + reason));
		}
	}

	@Override
	public final void onError(Exception e) {
		DebugLog.logError(TAG, "onError:" + e);
		if (listener != null) {
			listener.onError(e);
		}
	}

	@Override
	public final void onMessage(String s) {
		DebugLog.logInfo(TAG, "message->" + s);
		RoomEventListener l = listener;
		if (l == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(s);
			int tag = json.optInt("MsgTag");
			switch (tag) {
			case 10010209: // 聊天
			case 10010300:
				ChatMessageParser chat = new ChatMessageParser(json);
				chat.parse();
				l.onChatMessage(chat);
				break;
			case 10010208: // 礼物
				GiftSendParser gift = new GiftSendParser(json);
				gift.parse();
				l.onGiftMessage(gift);
				break;
			case 10010204: // 房主
				RoomOwnerParser owner = new RoomOwnerParser(json);
				owner.parseRoomOwner();
				l.onRoomOwner(owner, false);
				break;
			case 10010358: // 海报
				PosterParser poster = new PosterParser(json);
				poster.parseFields();
				l.onPoster(poster);
				break;
			default:
				l.onJsonResult(tag, json);
				break;
			}
		} catch (Exception e) {
			DebugLog.logError(TAG, "bad message " + e);
		}
	}
}
