package com.galmeto.kkcommon.util.image;

import android.content.Context;

/**
 * The app-wide ImageCache over the shared "picture" disk cache.
 */
public class BitmapMemoryCache extends ImageCache {
	private static BitmapMemoryCache instance;

	private BitmapMemoryCache(Context context) {
		super(context, null);
	}

	public static synchronized BitmapMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapMemoryCache(context.getApplicationContext());
		}
		return instance;
	}

	static synchronized BitmapMemoryCache peek() {
		return instance;
	}
}
