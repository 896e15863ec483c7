/*
 * Performs one-time plugin startup from a Context. It initializes PluginManager, gets the download
 * and connection singletons and records screen density, size and pageIndex in StudioPaths. It then
 * starts StartupTask on a new thread and initializes StatService with ids read from PluginManager,
 * so PluginManager.init must come first. Two native libraries are loaded last. pendingTasks is
 * shared with StartupTask, which reads it on that background thread.
 */
package com.galmeto.kkplugin;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.stats.PluginStatusChecker;
import com.galmeto.kkplugin.util.PluginUtil;
import com.galmeto.kkplugin.util.StatCodes;
import com.galmeto.statistics.StatService;

import java.util.List;

public class PluginInitializer {

	private static final String TAG = PluginInitializer.class.getSimpleName();
	/**
	 * Read by StartupTask on its own thread; null means there is nothing to iterate.
	 */
	static List<KKLive.RunOnBackground> pendingTasks;

	public static void initialize(Context context) {
		DebugLog.logVerbose(TAG, "==init==");

		DebugLog.logVerbose(TAG, ">>>initParameters<<<<");

		PluginManager.init(context);
		// Both getInstance calls are made only for effect; their results are discarded.
		DownloadManager.getInstance();
		ConnectionManager.getInstance();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		StudioPaths.scale = metrics.density;

		// keep the short side as width and the long side as height, whatever the orientation
		if (metrics.widthPixels > metrics.heightPixels) {
			StudioPaths.widthPx = metrics.heightPixels;
			StudioPaths.heightPx = metrics.widthPixels;
		} else {
			StudioPaths.widthPx = metrics.widthPixels;
			StudioPaths.heightPx = metrics.heightPixels;
		}

		// Filled only while still zero, so calling initialize again keeps the first value.
		if (StudioPaths.pageIndex == 0) {
			if (null!=context) {
				StudioPaths.pageIndex =PluginUtil.getStatusBarHeightOrDefault(context);
				DebugLog.logVerbose(TAG, "statusBarHeight = " + StudioPaths.pageIndex);
			}

		}

		// StartupTask runs alongside everything below; nothing in this method waits for it.
		new Thread(new StartupTask(context)).start();

		StatService.getInstance().init(
				new PluginStatusChecker() ,
				PluginManager.getInstance().getUserId(),
				context,
				PluginManager.getInstance().getStatisticsId(),
				PluginUtil.getLoginState(),
				PluginUtil.currentTimeString(),
				StatCodes.CODE_9, 4, CommonUtil.getVersionCode(context));
		context.getCacheDir().getParentFile().getPath();
		int sdk = Build.VERSION.SDK_INT;
		DebugLog.logInfo(TAG, "loadSo , SDK Version: " + sdk);
		// A missing library is logged and skipped, as KKCommonInit does; only the native calls
		// into it fail later.
		for (String lib : new String[]{"codec", "pushengine"}) {
			try {
				System.loadLibrary(lib);
			} catch (UnsatisfiedLinkError e) {
				DebugLog.logError(TAG, "loadSo failed: " + lib);
			}
		}

	}
}
