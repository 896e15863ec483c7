/*
 * Delivers a blurred bitmap for an image URL to a callback. It looks first in the memory cache,
 * then on disk, and only starts a BlurLoadTask when both miss. Every cache key is the url with
 * CACHE_SUFFIX appended, and BlurLoadTask stores its result under that same key. A cache hit calls
 * back right away on the caller's thread; a miss calls back later from the task.
 */
package com.galmeto.game.room.bang.vert;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.BitmapDiskCache;
import com.galmeto.kkcommon.util.image.BitmapMemoryCache;

public class BlurImageLoader {

	BitmapDiskCache diskCache;

	/** The mem cache. */
	BitmapMemoryCache bitmapCache;

	String TAG = BlurImageLoader.class.getSimpleName();

	/**
	 * The suffix keeps blurred entries under a key that differs from the bare url.
	 */
	static String CACHE_SUFFIX = "gsmh";

	public BlurImageLoader(Context context) {
		bitmapCache = BitmapMemoryCache.getInstance(KKCommonApplication
				.getInstance());
		File dir = BitmapDiskCache.getCacheDir(context, "picture");
		// The disk cache is opened with 10 * 1024 * 1024 = 10,485,760 as its size argument.
		diskCache = BitmapDiskCache.open(dir, 10 * 1024 * 1024L);
	}

	public final void release() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
	}

	/**
	 * A null url does nothing, and the callback is not called.
	 */
	public final void loadBlur(final String url, BlurCallback callback) {
		DebugLog.logVerbose(TAG, "loadBlurBitmap : " + url);
		if (url != null) {
			boolean needDownload = true;
			Bitmap bmp = bitmapCache.get(url + CACHE_SUFFIX);
			if (bmp != null) {
				DebugLog.logVerbose(TAG, BlurImageLoader.this
						+ " getImage getBitmapFromMemCache : " + bmp + " , "
						+ url);
				needDownload = false;
			}

			// 从disk中读
			if (bmp == null) {
				bmp = bitmapCache.getFromDisk(url + CACHE_SUFFIX);
				if (bmp != null) {
					DebugLog.logVerbose(TAG, BlurImageLoader.this
							+ " getImage getBitmapFromDiskCache : " + bmp
							+ " , " + url);
					needDownload = false;
				}

				// 放到内存中
				if ((bmp != null) && (bitmapCache.getMemoryCache() != null)) {
					DebugLog.logVerbose(TAG, BlurImageLoader.this
							+ " getImage put bmp in memoryCache : " + bmp
							+ " , " + url);
					bitmapCache.getMemoryCache().put(url + CACHE_SUFFIX, bmp);
				}

			}
			if (bmp != null) {
				DebugLog.logVerbose(TAG, "getImage from cache : " + url);
			}
			if (needDownload) {
				new BlurLoadTask(this, url, callback).execute(new String[] { url });
			} else {
				if (callback != null)
					callback.onBitmapLoaded(bmp);
			}
		}
	}

	public interface BlurCallback {
		void onBitmapLoaded(Bitmap bmp);
	}
}
