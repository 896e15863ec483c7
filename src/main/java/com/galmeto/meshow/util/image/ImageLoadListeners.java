package com.galmeto.meshow.util.image;

import android.content.Context;

import com.galmeto.kkcommon.util.image.ImageCache;

/**
 * Makes the ImageCache of an ImageConfig.
 */
public final class ImageLoadListeners {

	public static ImageCache create(Context context, ImageConfig config) {
		if (config.cache != null) {
			config.diskCache = config.cache;
		}
		if (config.cacheSize > 0) {
			config.memCacheSize = config.cacheSize;
		}
		return ImageCache.create(context, config);
	}

	public static ImageCache createCache(Context context, ImageConfig config) {
		return create(context, config);
	}
}
