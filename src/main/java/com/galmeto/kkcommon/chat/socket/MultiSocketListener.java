/*
 * Fans every MessageEvents callback out to all listeners stored in one SparseArray, so one object
 * can be handed over where a single MessageEvents is expected while several receivers get each
 * event. Each method walks the array by index, looks the listener up by its key and forwards the
 * same arguments unchanged. The class has no add or remove method; the listeners field is
 * package-visible and is filled by code in the same package. Dispatch runs on whatever thread
 * calls the method, and only onError and onUnknown do anything beyond forwarding.
 */
package com.galmeto.kkcommon.chat.socket;

import android.util.SparseArray;

import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.parser2.AlertInfoParser;
import com.galmeto.kkcommon.parser2.BalanceParser;
import com.galmeto.kkcommon.parser2.RoomBalanceParser;
import com.galmeto.kkcommon.parser2.ChatMessageParser;
import com.galmeto.kkcommon.parser2.ContentParser;
import com.galmeto.kkcommon.parser2.CountInfoParser;
import com.galmeto.kkcommon.parser2.DialogParser;
import com.galmeto.kkcommon.parser2.GiftInfoParser;
import com.galmeto.kkcommon.parser2.GiftMessageParser;
import com.galmeto.kkcommon.parser2.GiftSendParser;
import com.galmeto.kkcommon.parser2.MsgListParser;
import com.galmeto.kkcommon.parser2.PlainContentParser;
import com.galmeto.kkcommon.parser2.PmcParser;
import com.galmeto.kkcommon.parser2.PosterParser;
import com.galmeto.kkcommon.parser2.RoomMemberParser;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONObject;

/**
 * A callback added to MessageEvents needs its own forwarding loop here.
 */
public final class MultiSocketListener implements MessageEvents {
	/**
	 * SparseArray keeps keys sorted, so every loop calls listeners in ascending key order; putting
	 * a second listener under a key already present replaces the first.
	 */
	SparseArray<MessageEvents> listeners = new SparseArray<MessageEvents>();

	/**
	 * Starts empty, and while empty every callback returns without effect.
	 */
	public MultiSocketListener() {

	}

	@Override
	public final  void onNotice() {
		// The size check only skips the loop; with zero entries the loop would make no passes
		// anyway.
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				// keyAt gives the key at this index and get finds the same entry by that key; for
				// keys {3, 7}, listener 3 is called first, then listener 7.
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// An exception thrown by a listener leaves this loop, so listeners with larger
				// keys miss the event and the exception reaches the caller.
				listener.onNotice();
			}
		}
	}

	@Override
	public final  void onTagEvent(int tag) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// The tag is handed on as received, with no check of its value.
				listener.onTagEvent(tag);
			}
		}

	}

	@Override
	public final  void onStatus(int onlineAudienceCount, int enabledAudienceCount) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Both counts reach each listener unchanged and in the order received.
				listener.onStatus( onlineAudienceCount,  enabledAudienceCount);
			}
		}

	}

	/**
	 * One of two onAlert overloads; the compiler picks this one for an AlertInfoParser argument
	 * and the other for a MsgListParser.
	 */
	@Override
	public final  void onAlert(AlertInfoParser alert) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onAlert(alert);
			}
		}
	}

	@Override
	public final  void onGiftWin(GiftWinMessage message) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Every listener gets the same message object, so a change one listener makes to
				// it is seen by the listeners called after it.
				listener.onGiftWin(message);
			}
		}
	}

	@Override
	public final  void onActivity(CountInfoParser counts) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onActivity(counts);
			}
		}
	}

	/**
	 * The MsgListParser overload of onAlert; it forwards only to the matching overload on each
	 * listener.
	 */
	@Override
	public final  void onAlert(MsgListParser msgList) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onAlert(msgList);
			}
		}
	}

	@Override
	public final  void onPopup(PosterParser poster) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onPopup(poster);
			}
		}
	}

	@Override
	public final  void onEntry(ChatMessageParser message) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onEntry(message);
			}
		}
	}

	@Override
	public final  void onTask(BalanceParser task) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onTask(task);
			}
		}
	}

	@Override
	public final  void onGiftCount(Gift gift, int count) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Gift and count travel together; count is not checked, so zero or negative values
				// are forwarded as they are.
				listener.onGiftCount(gift, count);
			}
		}
	}

	@Override
	public final  void onProgress(PmcParser progress) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// The loop reads size() before each pass, so it uses the array's length at that
				// moment.
				listener.onProgress(progress);
			}
		}
	}

	@Override
	public final  void onChat(GiftMessageParser message) {
		if (listeners.size() > 0) {

			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onChat(message);
			}
		}
	}

	@Override
	public final  void onRoomInfo(RoomBalanceParser info) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onRoomInfo(info);
			}
		}
	}

	@Override
	public final  void onAward(RoomMemberParser member) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onAward(member);
			}
		}
	}

	@Override
	public final  void onLegacy(RoomOwnerParser owner) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// The owner object goes to every listener without a copy being made.
				listener.onLegacy(owner);
			}
		}
	}

	@Override
	public final  void onMenu(GiftSendParser message) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onMenu(message);
			}
		}
	}

	@Override
	public final  void onSession(DialogParser dialog) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onSession(dialog);
			}
		}
	}

	@Override
	public final  void onRoomUpdate(GiftInfoParser room) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onRoomUpdate(room);
			}
		}
	}

	@Override
	public final  void onAppMessage(ContentParser content) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// No filtering by content happens here; every listener gets every message and must
				// ignore what it does not handle.
				listener.onAppMessage(content);
			}
		}
	}

	@Override
	public final  void onPrivateMessage(PlainContentParser content) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onPrivateMessage(content);
			}
		}
	}

	@Override
	public final  void onVideoInfo(VideoInfo info) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// The VideoInfo reference is passed as is; a null argument reaches each listener
				// as null.
				listener.onVideoInfo(info);
			}
		}
	}

	@Override
	public final  void onError(Exception e) {
		// Logging and the stack trace come before the fan-out, so the error is recorded even when
		// no listener is registered.
		DebugLog.logError("soccket", "==========onerror  1"+e.getMessage());
		e.printStackTrace();
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Each listener gets the same exception instance that was logged above.
				listener.onError(e);
			}
		}
	}

	@Override
	public final  void onReady() {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onReady();
			}
		}
	}

	@Override
	public final  void onCountdown(int type, int seconds) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Type and seconds are forwarded unchanged; nothing here counts down.
				listener.onCountdown(type, seconds);
			}
		}
	}

	@Override
	public final  void onActivityEnd(CountInfoParser counts) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onActivityEnd(counts);
			}
		}
	}

	@Override
	public final  void onExit(ChatMessageParser message) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onExit(message);
			}
		}
	}

	@Override
	public final  boolean onUnknown(int type, JSONObject message) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Each listener's boolean result is discarded.
				listener.onUnknown(type, message);
			}
		}
		// Returns false regardless of what the listeners returned, and also with none registered.
		return false;
	}

	@Override
	public final  void onAwardRevoked(RoomMemberParser member) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onAwardRevoked(member);
			}
		}
	}

	@Override
	public final  void onRoomClose(GiftInfoParser room) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// onRoomClose and onRoomUpdate both take a GiftInfoParser and forward it the same
				// way; only the callback name differs.
				listener.onRoomClose(room);
			}
		}
	}

	@Override
	public final  void onPrivateAlert(PlainContentParser content) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onPrivateAlert(content);
			}
		}
	}

	@Override
	public final  void onFinish() {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Like the other no-argument callbacks, onFinish only signals; listeners get no
				// data with it.
				listener.onFinish();
			}
		}
	}

	@Override
	public final  void onGiftRecord(ChatMessageParser message) {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// The same ChatMessageParser type also drives onEntry and onExit; which callback
				// fires is decided by the caller, not here.
				listener.onGiftRecord(message);
			}
		}
	}

	@Override
	public final  void onRefresh() {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				listener.onRefresh();
			}
		}
	}

	@Override
	public final  void onClear() {
		if (listeners.size() > 0) {


			for (int i = 0; i < listeners.size(); i++) {
				int key = listeners.keyAt(i);
				MessageEvents listener = listeners.get(key);
				// Last of the forwarding loops; onClear follows the same order and exception rules
				// as the rest.
				listener.onClear();
			}
		}

	}

}
