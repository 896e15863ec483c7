/*
 * Pairs a numeric tag id with its display label, both readable and writable.
 */
package com.galmeto.meshow.room.model;

public final class RoomTag {
	
	private String label;
	private int id;
	
	public final void setId(int id) {
		this.id = id;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getLabel() {
		return label;
	}
	public final int getId() {
		return id;
	}

}
