package com.galmeto.meshow.room.chat;

import java.io.Serializable;

/**
 * Serializable post data with no checks on input. Any string field may be null, and color is
 * stored as text and never parsed here.
 */
public final class RoomPost implements Serializable {

	private String content;

	private String color;

	private int type;

	private String mobileUrl;

	/**
	 * @return the content
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public final void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the color
	 */
	public final String getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public final void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @param mobileUrl
	 *            the mobileUrl to set
	 */
	public final void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	/**
	 * @return the mobileUrl
	 */
	public final String getMobileUrl() {
		return mobileUrl;
	}

	/**
	 * Prints all four fields for logging. Null fields appear as "null".
	 */
	public final String toString() {
		return "RoomPost:[content=" + content + ",color = " + color
				+ ",type=" + type + ",mobileUrl=" + mobileUrl + "]";
	}
}
