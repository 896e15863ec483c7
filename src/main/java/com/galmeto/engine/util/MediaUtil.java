package com.galmeto.engine.util;

/** Media files written by the engine. */
public final class MediaUtil {

	/** A file the preview saved, waiting for the media scanner. */
	public static final class MediaFile {
	}
}
