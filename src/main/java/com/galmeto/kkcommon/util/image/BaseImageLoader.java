package com.galmeto.kkcommon.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

/**
 * Loads images by url: the file is downloaded once into the shared "picture" disk cache, then
 * decoded no larger than needed for width x height (0 keeps that side whole).
 */
public abstract class BaseImageLoader extends ImageWorker {
	private static final String TAG = "BaseImageLoader";

	protected int imageWidth;
	protected int imageHeight;
	private final Bitmap.Config bitmapConfig;

	/**
	 * bitmapType 1 decodes as RGB_565 (half the memory, no alpha), else ARGB_8888. recycle makes
	 * the memory cache recycle what it evicts, asking the TagChecker that callers set on it.
	 */
	protected BaseImageLoader(Context context, int imageWidth, int imageHeight, int bitmapType, boolean recycle) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.bitmapConfig = bitmapType == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		setImageCache(new ImageCache(context, null, recycle));
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		String url = String.valueOf(data);
		DiskCache diskCache = getImageCache() != null ? getImageCache().getDiskCache() : DiskCache.getInstance(context);
		String path = diskCache.getFilePath(url);
		File file = new File(path);
		if (!file.exists()) {
			int ret = CommonUtil.downloadFile(url, path);
			if (ret != 0) {
				DebugLog.logError(TAG, "download " + url + " failed : " + ret);
				file.delete();
				return null;
			}
			diskCache.trim();
		}
		return decodeFile(path, imageWidth, imageHeight, bitmapConfig);
	}

	/** Decodes with the largest power-of-two sample size that keeps both sides at least as asked. */
	static Bitmap decodeFile(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The cached download of the url, or null if there is none. */
	public static File getCacheFile(Context context, String url) {
		return url == null ? null : DiskCache.getInstance(context).getFile(url);
	}
}
