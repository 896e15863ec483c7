package com.galmeto.engine.live.lib;

/** Rotation of the image drawn from a camera frame, in steps of 90 degrees. */
public enum ImageRotation {
	NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

	/** 0, 90, 180, 270 (and 360 as 0); any other value throws IllegalStateException. */
	public static ImageRotation fromInt(int degrees) {
		switch (degrees) {
			case 0:
			case 360:
				return NORMAL;
			case 90:
				return ROTATION_90;
			case 180:
				return ROTATION_180;
			case 270:
				return ROTATION_270;
			default:
				throw new IllegalStateException(degrees + " is an unknown rotation.");
		}
	}
}
