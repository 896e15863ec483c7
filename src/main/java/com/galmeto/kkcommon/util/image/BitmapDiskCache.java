package com.galmeto.kkcommon.util.image;

import java.io.File;

/**
 * The DiskCache as the blur loader names it.
 */
public class BitmapDiskCache extends DiskCache {

	private BitmapDiskCache(File dir, long maxSize) {
		super(dir, maxSize);
	}

	public static BitmapDiskCache open(File dir, long maxSize) {
		return new BitmapDiskCache(dir, maxSize);
	}

	public final String getPath(String key) {
		return getFilePath(key);
	}
}
