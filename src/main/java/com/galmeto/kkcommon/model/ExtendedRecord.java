package com.galmeto.kkcommon.model;

/**
 * A BaseRecord plus the URL of a large image; equality still comes only from BaseRecord.
 */
public final class ExtendedRecord extends BaseRecord {

	private String largeImageUrl;

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}
}
