/*
 * Preset video sizes and bit rates, each with an integer code that fromCode looks up by linear
 * search.
 */
package com.galmeto.kkplugin.room;

public enum VideoQuality {
	
	/**
	 * 360 * 16 / 9 uses integer arithmetic: 5760 / 9 = 640.
	 */
	P360(-1, 360 * 16 / 9, 360, 600000),
	P480(0, 854, 480, 800000),
	P720(1, 1280, 720, 1000000),
	P1080(2, 1920, 1080, 1200000);
	
	public static VideoQuality fromCode(int code) {
		for (VideoQuality quality : VideoQuality.values()) {
			if (quality.getCode() == code) {
				return quality;
			}
		}
		
		// Any code outside -1 to 2 gives null, so callers must check the result.
		return null;
	}
	
	private VideoQuality(int code, int width, int height, int bitRate) {
		this.code = code;
		this.width = width;
		this.height = height;
		this.bitrate = bitRate;
	}

	public int getCode() {
		return code;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBitrate() {
		return bitrate;
	}

	int code;
	int width;
	int height;
	int bitrate;

}
