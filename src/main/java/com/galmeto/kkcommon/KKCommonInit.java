/*
 * Starts up and tears down the common module through static calls. init measures the screen, loads
 * three native libraries, and initialises settings, configuration and the request, connection,
 * download, video and resource helpers. It then builds the storage paths for the channel, sets the
 * chat-room port and name, and copies two share images into the picture cache. shutdown clears
 * request callbacks, resets settings, cancels downloads, disconnects and releases video.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.config.AppConfig;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigManager;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.download.DownloadManager;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.util.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化与退出
 */
public class KKCommonInit {


    private static final String TAG = KKCommonInit.class.getSimpleName();

    static List<KKCommon.CommonListener> commonListeners = new ArrayList<KKCommon.CommonListener>();


    public static void shutdown() {

        // Shutdown
        RequestManager.getInstance().clearCallbacks();
        // None of these steps is guarded, so an exception thrown by one call leaves the later
        // managers untouched.
        CommonSetting.reset();
        DownloadManager.getInstance().cancelAll();
        ConnectionManager.getInstance().disconnect();
        VideoManager.getInstance().release();

    }


    public static void init(Context context, int appChannel) {

        DebugLog.logVerbose(TAG, "==init==");

        // This runs first, so density, screen sides and status bar height are already set before
        // any manager below is created.
        initParameters(context);

        // Load SO
        loadSo();
        // Configure
        CommonSetting.init(context);
        StatsReporter.setLevel(2);
        ConfigManager.init(context);
        RequestManager.init();
        // These two calls are made only for their getInstance() side effect; the returned managers
        // are not kept.
        ConnectionManager.getInstance();
        DownloadManager.getInstance();
        ResourceHelper.setContext(context);
        VideoManager.getInstance().setContext(context);
        ChatRoomConfig.setChatMode(2);

        // chatmode＝1:10040  chatmode=2:10030
        StoragePaths.initDirectories(appChannel);
        AppConfig.appId = appChannel;
        // A chatMode other than 1 or 2 leaves chatPort and StoragePaths.chatRoomName at their
        // previous values, and chatRoomName starts out as "game.chatroom".
        if (ChatRoomConfig.chatMode == 1) {
            ChatRoomConfig.chatPort = 10040;
            StoragePaths.chatRoomName = "meshow.chatroom";
        } else if (ChatRoomConfig.chatMode == 2) {
            ChatRoomConfig.chatPort = 10030;
            StoragePaths.chatRoomName = "game.chatroom";
        }

        for (KKCommon.CommonListener l : commonListeners) {
        }

        // Copy share picture cache
        CommonUtil.copyAssetIfMissing(StoragePaths.pictureCacheDir, "new_share_pic.jpg", context);
        CommonUtil.copyAssetIfMissing(StoragePaths.pictureCacheDir, "new_share_muspeak_pic.jpg", context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        StoragePaths.density = metrics.density;
        if (metrics.widthPixels > metrics.heightPixels) {
            StoragePaths.screenShortSide = metrics.heightPixels;
            StoragePaths.screenLongSide = metrics.widthPixels;
        } else {
            StoragePaths.screenShortSide = metrics.widthPixels;
            StoragePaths.screenLongSide = metrics.heightPixels;
        }

        if (StoragePaths.statusBarHeight == 0 && context != null) {
            StoragePaths.statusBarHeight = CommonUtil.getStatusBarHeightOrDefault(context);
            DebugLog.logVerbose(TAG, "statusBarHeight = " + StoragePaths.statusBarHeight);
        }

    }

    private static void initParameters(Context context) {

        DebugLog.logVerbose(TAG, ">>>initParameters<<<<");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        StoragePaths.density = dm.density;
        // The short and long sides are taken regardless of orientation: a 1080x1920 portrait
        // screen and a 1920x1080 landscape screen both give a short side of 1080 and a long side
        // of 1920.
        if (dm.widthPixels > dm.heightPixels) {

            StoragePaths.screenShortSide = dm.heightPixels;
            StoragePaths.screenLongSide = dm.widthPixels;
        } else {
            StoragePaths.screenShortSide = dm.widthPixels;
            StoragePaths.screenLongSide = dm.heightPixels;
        }


        // The status bar is measured only while the stored height is still 0, so later passes keep
        // the first value found.
        if (StoragePaths.statusBarHeight == 0 && context != null) {
            StoragePaths.statusBarHeight = CommonUtil.getStatusBarHeightOrDefault(context);
            DebugLog.logVerbose(TAG, "statusBarHeight = " + StoragePaths.statusBarHeight);
        }
    }


    private static void loadSo() {

        // The SDK level is only logged; the same three libraries are tried on every version, in
        // the listed order.
        int api = Build.VERSION.SDK_INT;
        DebugLog.logInfo(TAG, "loadSo , SDK Version: " + api);
        // A missing library is logged and skipped, so init goes on with CommonSetting and the
        // managers; only the native calls into that library fail later.
        for (String lib : new String[]{"vlcjni", "encode", "game"}) {
            try {
                System.loadLibrary(lib);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.logError(TAG, "loadSo failed: " + lib);
            }
        }
    }
}
