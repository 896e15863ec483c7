/*
 * Holds a queue list's time window, title, subtitle and its RoomNode members.
 */
package com.galmeto.meshow.room.model;

import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

/**
 * 排麦列表
 */
public final class RoomMemberList {
	private long startTime;
	private long endTime;
	private String title;
	private String subtitle;
	private ArrayList<RoomNode> members;
	
	
	/**
	 * Returns null until setMembers is called.
	 */
	public final ArrayList<RoomNode> getMembers() {
		return this.members;
	}
	
	
	public final void setStartTime(final long startTime) {
		this.startTime = startTime;
	}
	
	
	public final void setTitle(final String title) {
		this.title = title;
	}
	
	
	/**
	 * Keeps the caller's list itself rather than a copy, unlike GiftPack.setItems, so later
	 * changes the caller makes show through getMembers.
	 */
	public final void setMembers(final ArrayList<RoomNode> members) {
		this.members = members;
	}
	
	
	public final void setEndTime(final long endTime) {
		this.endTime = endTime;
	}
	
	
	public final void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}
	
}
