/*
 * Loads a thumbnail off the UI thread. The image for a URL is cached in the picture cache
 * directory under the URL's hash code and downloaded only when absent. It is then decoded and
 * scaled to a square. On the UI thread it replaces the view's image, either directly or by a 200
 * ms fade from the current drawable.
 */
package com.galmeto.kkplugin.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.galmeto.kkplugin.StudioPaths;
import com.galmeto.kkplugin.util.PluginUtil;

import java.io.File;

final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
	final CircleDownloadImageView view;
	final boolean animate;

	ThumbnailLoadTask(CircleDownloadImageView view, boolean animate) {
		this.view = view;
		this.animate = animate;
	}

	private static Bitmap loadThumbnail(String... params) {
		String url = params[0];
		String filePath = StudioPaths.PICTURE_CACHE_DIR + url.hashCode();
		Bitmap bmp = null;

		// A download result of 0 counts as success.
		if (new File(filePath).exists() || PluginUtil.downloadFile(url, filePath) == 0) {
			Bitmap src = null;
			try {
				src = BitmapFactory.decodeFile(filePath);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (src != null) {
				// The side is 40 times the scale, e.g. a scale of 2.0 gives 80 px.
				int extent = (int) (40 * StudioPaths.scale);
				bmp = Bitmap.createScaledBitmap(src, extent, extent, true);
			}
		}

		return bmp;
	}

	@Override
	protected final Bitmap doInBackground(String... params) {
		return loadThumbnail(params);
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		// A null result leaves the current image unchanged.
		if (result != null) {
			if (animate) {
				TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { view.getDrawable(),
						new BitmapDrawable(view.context.getResources(), result) });
				view.setImageDrawable(drawable);
				drawable.startTransition(200);
			} else {
				view.setImageBitmap(result);
			}
		}
	}
}
