package com.galmeto.kkcommon.util.image;

import android.content.Context;

public class UrlImageLoader extends BaseImageLoader {

	public UrlImageLoader(Context context) {
		this(context, 0, 0, 0, false);
	}

	protected UrlImageLoader(Context context, int imageWidth, int imageHeight, int bitmapType, boolean recycle) {
		super(context, imageWidth, imageHeight, bitmapType, recycle);
	}

	/** Empties the memory level of the app-wide cache (see ImageCache.init). */
	public static void reset() {
		BitmapMemoryCache cache = BitmapMemoryCache.peek();
		if (cache != null) {
			cache.clearCache();
		}
	}
}
