/*
 * Holds one event between StatService.recordEvent, which fills it, and flushQueue, which passes
 * its fields to StatDatabase.insertRecord. Plain getters and setters with no validation. Unset
 * strings stay null, and insertRecord substitutes defaults for an empty action, remark, workId or
 * roomId.
 */
package com.galmeto.statistics;

/**
 * 事件
 */

public final  class StatEvent {
	private String page;
	private String sessionId;
    private String action;
	private int isActive;
	private long userId;
	/**
	 * Event time as a decimal string of milliseconds from System.currentTimeMillis;
	 * deleteOlderThan compares it with lastPostTime.
	 */
	private String issueTime;
	private String remark;
	private String workId;
	/**
	 * Copied from a numeric "roomId" in the remark JSON, when present.
	 */
	private String roomId;

	public final String getPage() {
		return page;
	}

	public final void setPage(String pageName) {
		this.page = pageName;
	}


	public final void setIsActive(int appId) {
		this.isActive = appId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final String getAction() {
		return action;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final int getIsActive() {
		return isActive;
	}

	public final void setIssueTime(String curTime) {
		this.issueTime = curTime;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getIssueTime() {
		return issueTime;
	}
	
	/**
	 * Stores the room id.
	 */
	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	public final String getRemark() {
		return remark;
	}

	public final String getWorkId() {
		return workId;
	}

	public final String getRoomId() {
		return roomId;
	}

}
