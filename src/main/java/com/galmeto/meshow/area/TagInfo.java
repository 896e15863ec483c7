package com.galmeto.meshow.area;

/**
 * A room tag: its id and name.
 */
public final class TagInfo {
	private int tagId;
	private String tagName;

	public final int getTagId() {
		return tagId;
	}

	public final void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public final String getTagName() {
		return tagName;
	}

	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
