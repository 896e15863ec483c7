/*
 * One seat in the mic queue: occupant id, name, avatar, gender, join time, status and lock flag. A
 * seat counts as empty when userId is 0, and equality and hashing use only userId.
 */
package com.galmeto.meshow.room.model;

/**
 * 麦序信息
 */
public final class RoomSeat {
	/** 在麦用户的userid */
	private int userId;
	/** 用户昵称 */
	private String name;
	/** 用户头像 */
	private String seatAvatar;
	/** 用户性别 */
	private int gender;
	/** 上麦时间 */
	private long joinTime;
	/** 用户在麦序上的状态 */
	private int status;
	/** 是否上锁 */
	private boolean locked;


	public final void setGender(final int gender) {
		this.gender = gender;
	}


	public final void setJoinTime(final long time) {
		this.joinTime = time;
	}


	public final void setName(final String name) {
		this.name = name;
	}


	public final void setLocked(final boolean isLocked) {
		this.locked = isLocked;
	}


	public final boolean isEmpty() {
		// Treats 0 as no occupant; the lock flag and any leftover name or status do not affect the
		// result.
		return (this.userId == 0);
	}


	public final int getGender() {
		return this.gender;
	}


	public final void setUserId(final int userId) {
		this.userId = userId;
	}


	public final void setSeatAvatar(final String seatAvatar) {
		this.seatAvatar = seatAvatar;
	}


	public final String getSeatAvatar() {
		return this.seatAvatar;
	}


	public final void setStatus(final int status) {
		this.status = status;
	}


	public final String getName() {
		return this.name;
	}


	public final long getJoinTime() {
		return this.joinTime;
	}


	public final int getStatus() {
		return this.status;
	}


	public final boolean isLocked() {
		return this.locked;
	}
	
	
	@Override
	public final boolean equals(final Object object) {
		if (this == object) return true;
		if (object == null) return false;
		if (this.getClass() != object.getClass()) return false;

		final RoomSeat other = (RoomSeat) object;
		// Only userId decides equality. Any two empty seats are equal, and so are two snapshots of
		// the same user with different status or lock state.
		if (this.userId != other.userId) return false;

		return true;
	}


	@Override
	public final int hashCode() {
		final int prime = 31;
		
		final int result = 1;
		// Works out to 31 + userId, so userId 1001 hashes to 1032; this matches equals because
		// both use only userId.
		return prime * result + this.userId;
	}


	@Override
	public final String toString() {
		// Leaves out userId, status and lock state, so two unequal seats can print the same.
		return "RoomSeat[name:" + this.name + ",gender:" + this.gender + ",seatAvatar=" + this.seatAvatar + "]";
	}
	
}
