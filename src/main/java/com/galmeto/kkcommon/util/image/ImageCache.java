package com.galmeto.kkcommon.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in two levels: memory (an LRU of decoded bitmaps, keyed by url) and disk (a
 * DiskCache). A loader that recycles keeps its evicted bitmaps out of the heap by recycling them,
 * unless the TagChecker set on its memory level says a view still shows them.
 */
public class ImageCache {

	public static class ImageCacheConfig extends com.galmeto.kkcommon.util.image.cache.ImageCacheConfig {
		public ImageCacheConfig(String name) {
			super(name);
		}
	}

	public static class CacheParams extends ImageCacheConfig {
		public CacheParams(String name) {
			super(name);
		}
	}

	public static class ImageCacheBuilder extends ImageCacheConfig {
		public ImageCacheBuilder(String name) {
			super(name);
		}
	}

	/** The memory level; sizes are counted in kilobytes. */
	public static final class MemoryCache extends LruCache<String, Bitmap> {
		private final boolean recycle;
		private TagChecker tagChecker;

		MemoryCache(int sizeKb, boolean recycle) {
			super(sizeKb);
			this.recycle = recycle;
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getByteCount() / 1024);
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			if (evicted && recycle && (tagChecker == null || tagChecker.canRecycleBitmap(key))) {
				oldValue.recycle();
			}
		}

		public void setTagChecker(TagChecker checker) {
			tagChecker = checker;
		}

		public void setChecker(TagChecker checker) {
			setTagChecker(checker);
		}

		public void clear() {
			evictAll();
		}
	}

	/** Default memory level: an eighth of the heap. */
	static int defaultMemCacheSize() {
		return (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
	}

	private final MemoryCache memoryCache;
	private final DiskCache diskCache;
	private final Bitmap.CompressFormat compressFormat;

	/**
	 * A null config takes the shared "picture" disk cache and the default memory size.
	 */
	public ImageCache(Context context, com.galmeto.kkcommon.util.image.cache.ImageCacheConfig config) {
		this(context, config, false);
	}

	ImageCache(Context context, com.galmeto.kkcommon.util.image.cache.ImageCacheConfig config, boolean recycle) {
		int memSize = config != null && config.memCacheSize > 0 ? config.memCacheSize : defaultMemCacheSize();
		memoryCache = new MemoryCache(memSize, recycle);
		if (config == null) {
			diskCache = DiskCache.getInstance(context);
			compressFormat = Bitmap.CompressFormat.JPEG;
		} else {
			java.io.File dir = config.diskCacheDir != null ? config.diskCacheDir : config.cacheDir;
			if (config.diskCache != null) {
				diskCache = config.diskCache;
			} else if (dir != null) {
				diskCache = DiskCache.open(dir, 10 * 1024 * 1024L);
			} else {
				diskCache = DiskCache.open(DiskCache.getCacheDir(context, config.name), 10 * 1024 * 1024L);
			}
			compressFormat = config.compressFormat;
		}
	}

	public static ImageCache create(Context context, com.galmeto.kkcommon.util.image.cache.ImageCacheConfig config) {
		return new ImageCache(context, config);
	}

	/** Sets up the app-wide cache (BitmapMemoryCache). */
	public static void init(Context context) {
		BitmapMemoryCache.getInstance(context);
	}

	public final MemoryCache getMemoryCache() {
		return memoryCache;
	}

	/** The memory level where it recycles (and so takes a TagChecker), else null. */
	public final MemoryCache getTagFilter() {
		return memoryCache.recycle ? memoryCache : null;
	}

	public final MemoryCache getTagDispatcher() {
		return getTagFilter();
	}

	public final DiskCache getDiskCache() {
		return diskCache;
	}

	public final Bitmap get(String key) {
		return memoryCache.get(key);
	}

	/** From memory, else decoded from disk and kept in memory. */
	public final Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			bitmap = getFromDisk(key);
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public final Bitmap loadCached(String key) {
		return getBitmap(key);
	}

	public final Bitmap getFromDisk(String key) {
		return diskCache.get(key);
	}

	/** Keeps the bitmap in memory and writes it to disk. */
	public final void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
		diskCache.put(key, bitmap, compressFormat);
	}

	/** Empties the memory level; the disk level stays. */
	public final void clearCache() {
		memoryCache.evictAll();
	}

	public final void clearCaches() {
		clearCache();
	}

	public final void clear() {
		clearCache();
	}

	public final void release() {
		clearCache();
	}

	public final void close() {
		clearCache();
		diskCache.trim();
	}
}
