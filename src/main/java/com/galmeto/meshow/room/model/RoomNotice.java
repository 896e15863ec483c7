/*
 * Holds a notice's content text, time and level, each stored as passed.
 */
package com.galmeto.meshow.room.model;

public final class RoomNotice {
	private String content;
	private long time;
	private int level;
	
	public final void setContent(String content) {
		this.content = content;
	}
	public final void setLevel(int level) {
		this.level = level;
	}
	public final void setTime(long time) {
		this.time = time;
	}
}
