package com.galmeto.meshow.util.image;

import android.content.Context;

import com.galmeto.kkcommon.util.image.DiskCache;

import java.io.File;

public final class CacheDirUtil {

	public static File getCacheDir(Context context) {
		return DiskCache.getCacheDir(context);
	}
}
