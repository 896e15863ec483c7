package com.galmeto.meshow.util.image;

import com.galmeto.kkcommon.util.image.DiskCache;
import com.galmeto.kkcommon.util.image.ImageCache;

/**
 * ImageCache.ImageCacheConfig as the meshow files name it: cache is its diskCache and cacheSize
 * its memCacheSize (ImageLoadListeners joins them).
 */
public class ImageConfig extends ImageCache.ImageCacheConfig {
	public DiskCache cache;
	public int cacheSize;

	public ImageConfig(String name) {
		super(name);
	}
}
