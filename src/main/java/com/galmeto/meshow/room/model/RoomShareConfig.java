/*
 * Share settings for a room: title, content text, url, image, a channel number and a type number,
 * all set through setters with no validation.
 */
package com.galmeto.meshow.room.model;

public final class RoomShareConfig {
	
	private String title;
	private String content;
	private String url;
	private String image;
	private int channel;
	private int type;
	
	public final void setType(int type) {
		this.type = type;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setChannel(int channel) {
		this.channel = channel;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final void setImage(String image) {
		this.image = image;
	}
}
