/*
 * Describes one parking seat in a room: the car, its owner, state, rank, level, expiry and price.
 * equals and hashCode use only carId, carThumbUrl and state. Two parks at different seats or with
 * different owners count as equal when those three match, and a HashSet keeps only one of them.
 * toString shows the car name, user name and thumbnail.
 */
package com.galmeto.meshow.room.model;

/**
 * 房间停车位
 */
public final class RoomPark {
	private int seatIndex;
	private long expireTime;
	private String carName;
	private String userName;
	private String carId;
	private String carThumbUrl;
	private int state;
	private int rank;
	private int level;
	private long price;


	public final int getSeatIndex() {
		return this.seatIndex;
	}


	public final void setSeatIndex(final int seatIndex) {
		this.seatIndex = seatIndex;
	}


	public final void setExpireTime(final long expireTime) {
		this.expireTime = expireTime;
	}


	public final void setCarName(final String carName) {
		this.carName = carName;
	}


	public final int getRank() {
		return this.rank;
	}


	public final void setRank(final int rank) {
		this.rank = rank;
	}


	public final void setPrice(final long price) {
		this.price = price;
	}


	public final void setUserName(final String userName) {
		this.userName = userName;
	}


	public final int getLevel() {
		return this.level;
	}


	public final void setLevel(final int level) {
		this.level = level;
	}
	
	
	public final void setCarId(final String carId) {
		this.carId = carId;
	}


	public final String getCarName() {
		return this.carName;
	}


	public final void setState(final int state) {
		this.state = state;
	}


	public final void setCarThumbUrl(final String carThumbUrl) {
		this.carThumbUrl = carThumbUrl;
	}


	public final String getUserName() {
		return this.userName;
	}


	public final long getExpireTime() {
		return this.expireTime;
	}


	public final String getCarId() {
		return this.carId;
	}


	public final String getCarThumbUrl() {
		return this.carThumbUrl;
	}


	public final int getState() {
		return this.state;
	}

	
	@Override
	public final boolean equals(final Object object) {
		if (this == object) return true;
		if (object == null) return false;
		// Requires the exact same class; because the class is final, this accepts only another
		// RoomPark.
		if (this.getClass() != object.getClass()) return false;
		
		final RoomPark other = (RoomPark) object;
		// Null-safe comparison: two null carIds match, while a null and a non-null do not.
		if (this.carId == null) {
			if (other.carId != null) return false;

		} else if (!this.carId.equals(other.carId)) {return false;}
		
		if (this.carThumbUrl == null) {
			if (other.carThumbUrl != null) return false;

		} else if (!this.carThumbUrl.equals(other.carThumbUrl)) {return false;}
		
		// state is the only numeric field in the identity; seatIndex, rank, level, price and
		// expireTime play no part.
		if (this.state != other.state) return false;
		
		return true;
	}

	
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		
		int result = 1;
		// Uses the same three fields as equals, so equal parks hash alike, and a null string adds
		// 0. For example, both strings null and state 2 give 31*(31*(31*1+0)+0)+2 = 29793.
		result = prime * result + ((carId == null) ? 0 : carId.hashCode());
		result = prime * result + ((carThumbUrl == null) ? 0 : carThumbUrl.hashCode());
		result = prime * result + this.state;
		
		return result;
	}

	
	@Override
	public final String toString() {
		return "RoomPark:[carName=" + this.carName + ",userName=" + this.userName + ",carThumbUrl=" + this.carThumbUrl + "]";
	}
	
	
	
}
