package com.galmeto.kkcommon.util.image.cache;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.util.image.DiskCache;

import java.io.File;

/**
 * Settings of an ImageCache. The disk level is taken from diskCache if set, else from the
 * directory in diskCacheDir or cacheDir (one value under two names), else from the cache
 * directory named by name.
 */
public class ImageCacheConfig {
	public final String name;
	public DiskCache diskCache;
	public File diskCacheDir;
	public File cacheDir;
	/** Memory level size in kilobytes; 0 takes the default. */
	public int memCacheSize;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	public ImageCacheConfig(String name) {
		this.name = name;
	}
}
