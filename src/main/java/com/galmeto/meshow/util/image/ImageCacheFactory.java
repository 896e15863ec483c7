package com.galmeto.meshow.util.image;

import android.content.Context;

import com.galmeto.kkcommon.util.image.DiskCache;

import java.io.File;

/**
 * DiskCache's factories as the meshow files name them, and the memory size of a cache.
 */
public final class ImageCacheFactory {

	public static DiskCache create(Context context) {
		return DiskCache.getInstance(context);
	}

	public static File getCacheDir(Context context) {
		return DiskCache.getCacheDir(context);
	}

	/** An eighth of the heap, in kilobytes. */
	public static int getMemCacheSize(Context context) {
		return (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	}

	public static int getCacheSize(Context context) {
		return getMemCacheSize(context);
	}
}
