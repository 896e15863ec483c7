package com.galmeto.kkcommon.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files on disk, one per key (a url), named by the MD5 of the key. Downloads are written straight
 * to getFilePath(url); bitmaps made by the app are written by put. When the directory grows past
 * maxSize, the oldest files are deleted.
 */
public class DiskCache {
	private static final String TAG = "DiskCache";
	/** Size of the shared "picture" cache: 10 * 1024 * 1024 bytes. */
	private static final long PICTURE_CACHE_SIZE = 10 * 1024 * 1024L;
	private static DiskCache pictureCache;

	private final File dir;
	private final long maxSize;

	protected DiskCache(File dir, long maxSize) {
		this.dir = dir;
		this.maxSize = maxSize;
		dir.mkdirs();
	}

	public static DiskCache open(File dir, long maxSize) {
		return new DiskCache(dir, maxSize);
	}

	/**
	 * The directory name under StoragePaths.cacheDir ("picture" is StoragePaths.pictureCacheDir);
	 * under the app's own cache directory while StoragePaths is not set up.
	 */
	public static File getCacheDir(Context context, String name) {
		if (StoragePaths.rootDir == null) {
			return new File(context.getCacheDir(), name);
		}
		return new File(StoragePaths.cacheDir, name);
	}

	public static File getCacheDir(Context context) {
		return getCacheDir(context, "picture");
	}

	/** The shared cache of the "picture" directory. */
	public static synchronized DiskCache getInstance(Context context) {
		if (pictureCache == null) {
			pictureCache = open(getCacheDir(context), PICTURE_CACHE_SIZE);
		}
		return pictureCache;
	}

	public static DiskCache get(Context context) {
		return getInstance(context);
	}

	public static DiskCache create(Context context) {
		return getInstance(context);
	}

	public final String getFilePath(String key) {
		return new File(dir, hashKey(key)).getAbsolutePath();
	}

	/** The cached file of the key, or null if there is none. */
	public final File getFile(String key) {
		File file = new File(dir, hashKey(key));
		return file.exists() ? file : null;
	}

	public final Bitmap get(String key) {
		File file = getFile(key);
		if (file == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void put(String key, Bitmap bitmap, Bitmap.CompressFormat format) {
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFilePath(key));
			bitmap.compress(format, 90, out);
		} catch (IOException e) {
			DebugLog.logError(TAG, "put " + key + " : " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		trim();
	}

	/** Deletes the oldest files until the directory holds at most maxSize bytes. */
	public final synchronized void trim() {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		if (size <= maxSize) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > maxSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	static String hashKey(String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md5.digest(key.getBytes("UTF-8"))));
		} catch (NoSuchAlgorithmException | IOException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
