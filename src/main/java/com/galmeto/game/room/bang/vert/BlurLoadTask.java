/*
 * Downloads an image in the background if its disk-cache file is missing. It then decodes and
 * blurs the file, puts the result into the loader's memory cache under the suffixed key, and
 * passes it to the callback on the UI thread. The callback gets null when decoding fails or memory
 * runs out.
 */
package com.galmeto.game.room.bang.vert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ImageUtils;

final class BlurLoadTask extends AsyncTask {
	final String url;
	final BlurImageLoader loader;
	final BlurImageLoader.BlurCallback callback;

	BlurLoadTask(BlurImageLoader loader, String url, BlurImageLoader.BlurCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	private Bitmap decodeBlur(String... params) {
		// 下载图片
		File cacheFile = new File(loader.diskCache.getPath(url));
		if (!cacheFile.exists()) {
			// The download result is only logged. A failed download leaves no file, decodeFile
			// returns null, and the task yields null.
			int ret = CommonUtil.downloadFile(params[0],
					cacheFile.getAbsolutePath());
			DebugLog.logVerbose(loader.TAG, "getImage from downloadFile : "
					+ ret + " , " + params[0]);
		} else {
			DebugLog.logVerbose(loader.TAG, "getImage from hallCcacheFile : "
					+ params[0]);
		}

		// 高斯模糊
		try {
			Bitmap temp = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (temp != null) {
				Bitmap blurBmp = ImageUtils
						.blurBitmap(temp);
				loader.bitmapCache.put(url + BlurImageLoader.CACHE_SUFFIX,
						blurBmp);
				DebugLog.logVerbose(loader.TAG, "decode blurBmp : " + blurBmp);
				return blurBmp;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The loader passes a String[] to execute, and that array arrives here as params, so this
		// cast holds.
		String[] urls = (String[]) params;
		return decodeBlur(urls);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bmp = (Bitmap) result;
		if (callback != null)
			callback.onBitmapLoaded(bmp);
	}
	
}
