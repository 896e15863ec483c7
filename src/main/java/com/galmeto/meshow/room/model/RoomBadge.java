/*
 * Holds a badge's numeric id and image url, written through its two setters.
 */
package com.galmeto.meshow.room.model;

/**
 * 房间用户徽章
 */
public final class RoomBadge {
	private int id;
	private String url;

	public final void setUrl(final String url) {
		this.url = url;
	}


	public final void setId(final int id) {
		this.id = id;
	}

}
