package com.galmeto.kkcommon.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a bitmap for an ImageView off the main thread: from the memory cache at once, else
 * processBitmap in the background, then onLoadResult on the main thread. A view that is given
 * another load meanwhile drops the older result. Callers name the same setters in several ways
 * (setLoadingImage, setPlaceholder, setDefaultImage ...; setImageFadeIn, setFadeIn, setCircle ...).
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	private static final int FADE_IN_TIME = 200;

	protected Context context;
	private ImageCache imageCache;
	private Drawable loadingDrawable;
	private boolean fadeIn = true;
	private boolean pauseWork;
	private final Object pauseLock = new Object();
	private final Map<ImageView, LoadTask> pending = new WeakHashMap<ImageView, LoadTask>();

	protected ImageWorker(Context context) {
		this.context = context;
	}

	/** Makes the bitmap of the data (a url, or what a subclass takes); runs in the background. */
	protected abstract Bitmap processBitmap(Object data);

	public void loadImage(Object data, ImageView imageView) {
		load(data, null, 0, imageView);
	}

	public void loadImage(Object data, int loadingRes, ImageView imageView) {
		load(data, null, loadingRes, imageView);
	}

	public void loadImage(String url, Bitmap loadingBitmap, ImageView imageView) {
		load(url, loadingBitmap, 0, imageView);
	}

	public void load(String url, ImageView imageView) {
		loadImage(url, imageView);
	}

	public void load(String url, Bitmap loadingBitmap, ImageView imageView) {
		loadImage(url, loadingBitmap, imageView);
	}

	public void display(String url, ImageView imageView) {
		loadImage(url, imageView);
	}

	public void display(String url, int loadingRes, ImageView imageView) {
		loadImage(url, loadingRes, imageView);
	}

	public void displayImage(String url, ImageView imageView) {
		loadImage(url, imageView);
	}

	public void displayImage(String url, int loadingRes, ImageView imageView) {
		loadImage(url, loadingRes, imageView);
	}

	private void load(Object data, Bitmap loadingBitmap, int loadingRes, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		String key = String.valueOf(data);
		LoadTask old = pending.remove(imageView);
		if (old != null) {
			if (key.equals(old.key)) {
				pending.put(imageView, old);
				return;
			}
			old.cancel(true);
		}
		Bitmap bitmap = imageCache == null ? null : imageCache.get(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		} else if (loadingRes != 0) {
			imageView.setImageResource(loadingRes);
		} else {
			imageView.setImageDrawable(loadingDrawable);
		}
		LoadTask task = new LoadTask(data, key, loadingRes, imageView);
		pending.put(imageView, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shows a loaded bitmap (faded in from the loading image when fade-in is on). A null bitmap
	 * leaves the loading image.
	 */
	protected void onLoadResult(ImageView imageView, Bitmap bitmap, int def, Object loadData, boolean success) {
		if (imageView == null || bitmap == null) {
			return;
		}
		if (fadeIn) {
			Drawable start = imageView.getDrawable() != null ? imageView.getDrawable() : new ColorDrawable(0);
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { start,
					new BitmapDrawable(context.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		final Object data;
		final String key;
		final int loadingRes;
		final ImageView imageView;

		LoadTask(Object data, String key, int loadingRes, ImageView imageView) {
			this.data = data;
			this.key = key;
			this.loadingRes = loadingRes;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (pauseLock) {
				while (pauseWork && !isCancelled()) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (isCancelled()) {
				return null;
			}
			Bitmap bitmap = null;
			try {
				bitmap = processBitmap(data);
			} catch (OutOfMemoryError e) {
				DebugLog.logError(TAG, "processBitmap " + key + " : " + e);
			}
			if (bitmap != null && imageCache != null) {
				imageCache.getMemoryCache().put(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (pending.get(imageView) != this) {
				return;
			}
			pending.remove(imageView);
			onLoadResult(imageView, bitmap, loadingRes, data, bitmap != null);
		}
	}

	public final ImageCache getImageCache() {
		return imageCache;
	}

	public final ImageCache getCache() {
		return imageCache;
	}

	public final ImageCache getInstance() {
		return imageCache;
	}

	public final ImageWorker getRequestQueue() {
		return this;
	}

	public final ImageCache.MemoryCache getTagFilter() {
		return imageCache == null ? null : imageCache.getTagFilter();
	}

	public final ImageCache getConfig() {
		return imageCache;
	}

	public final ImageCache.MemoryCache getMemoryCache() {
		return imageCache == null ? null : imageCache.getMemoryCache();
	}

	public void setImageCache(ImageCache cache) {
		imageCache = cache;
	}

	public final void setLoadListener(ImageCache cache) {
		setImageCache(cache);
	}

	public final ImageWorker getImageWorker() {
		return this;
	}

	public final ImageWorker getTask() {
		return this;
	}

	public final ImageWorker getTaskHolder() {
		return this;
	}

	public final ImageWorker getRequest() {
		return this;
	}

	/** Cancels every load still running; their views keep the loading image. */
	public final void cancel() {
		for (LoadTask task : new ArrayList<LoadTask>(pending.values())) {
			task.cancel(true);
		}
		pending.clear();
		setPauseWork(false);
	}

	public final void cancelAll() {
		cancel();
	}

	/** While paused (e.g. while a list scrolls) background loads wait. */
	public final void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Brings the disk level of the cache within its size before the first load. */
	public final void prepare() {
		if (imageCache != null) {
			imageCache.getDiskCache().trim();
		}
	}

	public final void close() {
		cancel();
		if (imageCache != null) {
			imageCache.close();
		}
	}

	public final void setLoadingImage(Drawable drawable) {
		loadingDrawable = drawable;
	}

	public final void setLoadingImage(Bitmap bitmap) {
		loadingDrawable = new BitmapDrawable(context.getResources(), bitmap);
	}

	public final void setLoadingImage(int resId) {
		loadingDrawable = context.getResources().getDrawable(resId);
	}

	public final void setLoadingDrawable(Drawable drawable) {
		setLoadingImage(drawable);
	}

	public final void setDefaultDrawable(Drawable drawable) {
		setLoadingImage(drawable);
	}

	public final void setDefaultImage(int resId) {
		setLoadingImage(resId);
	}

	public final void setPlaceholder(int resId) {
		setLoadingImage(resId);
	}

	public final void setDefaultRes(int resId) {
		setLoadingImage(resId);
	}

	public final void setLoadingColor(int colorRes) {
		setLoadingImage(new ColorDrawable(context.getResources().getColor(colorRes)));
	}

	public final void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	public final void setFadeIn(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setShowAnimation(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setCircle(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setCircular(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setCropCircle(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setCircleShape(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}

	public final void setCacheEnabled(boolean fadeIn) {
		setImageFadeIn(fadeIn);
	}
}
