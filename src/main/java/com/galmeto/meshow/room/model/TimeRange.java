package com.galmeto.meshow.room.model;

/**
 * One ticket the user holds: its user-ticket id, its ticket id and how many uses remain.
 */
public final class TimeRange {

	private long startTime;
	private long endTime;
	private int count;

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setRemainCount(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}
}
