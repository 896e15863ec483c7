/*
 * A Serializable holder for a line name, a RoomInfo.LineType and a gender value, set and read
 * through plain accessors.
 */
package com.galmeto.meshow.room.model;

import java.io.Serializable;

public final class LineInfo implements Serializable{

	private String name;
	/**
	 * Java serializes enums by constant name, so renaming a LineType constant breaks reading
	 * LineInfo objects serialized earlier.
	 */
	private RoomInfo.LineType lineType;
	private int gender;


	public final int getGender() {
		return this.gender;
	}


	public final void setGender(final int gender) {
		this.gender = gender;
	}


	public final void setLineType(final RoomInfo.LineType lineType) {
		this.lineType = lineType;
	}


	public final void setName(final String name) {
		this.name = name;
	}


	public final String getName() {
		return this.name;
	}


	public final RoomInfo.LineType getLineType() {
		return this.lineType;
	}

}
