package com.galmeto.meshow;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The meshow pages' view of the app state: the screen metrics and cache paths they use, and the
 * settings store, which is the one GameSettings instance of the process.
 */
public final class AppState {

	public static float density = 0;
	public static int screenWidth = 0;
	public static int statusBarHeight = 0;
	/**
	 * The room the user is in; 0 when in none.
	 */
	public static long currentRoomId = 0;
	public static String IMAGE_CACHE_DIR;
	public static String avatarDir;
	public static String shareImagePrefix;
	public static String defaultSharePic;

	/**
	 * Runs after KKCommonInit, so the cache paths of StoragePaths are set.
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		if (statusBarHeight == 0) {
			statusBarHeight = CommonUtil.getStatusBarHeightOrDefault(context);
		}
		IMAGE_CACHE_DIR = StoragePaths.pictureCacheDir;
		avatarDir = StoragePaths.avatarCacheDir;
		shareImagePrefix = StoragePaths.pictureCacheDir;
		defaultSharePic = StoragePaths.sharePicPath;
	}

	public static GameSettings getInstance() {
		return GameSettings.getInstance();
	}

	public static Playlist getUserProfile() {
		return GameSettings.getInstance().getUserProfile();
	}
}
