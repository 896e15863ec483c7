/*
 * Holds one chat line's text plus sender, room, role and timestamp. Equality is identity unless
 * state is 1; then messages match on user, room and role within 10 seconds.
 */
package com.galmeto.kkplugin.room.chat;

public final class ChatMessage {
	
	private int state = 0;
	private int mode = 1;

	private long userId;
	private long timestamp;
	private int roomId;
	private int role;
	
	private CharSequence text;
	
	public final CharSequence getText() {
		return this.text;
	}

	@Override
	public final boolean equals(Object o) {
		if (state == 1) {
			final ChatMessage info = (ChatMessage) o;
			return (info != null && this.userId == info.userId && this.roomId == info.roomId
					&& this.role == info.role 
					&& Math.abs(this.timestamp - info.timestamp) < 1000 * 10);
		} else {
			return super.equals(o);
		}
	}
}
