/*
 * Holds the module's storage locations and display measurements as mutable static fields.
 * initDirectories(appId) rebuilds the paths under a meShow/<appId>/ folder in external storage,
 * creates part of that tree and drops a .nomedia file in the cache folder. KKCommonInit calls it
 * with the app channel and also fills the display fields.
 */
package com.galmeto.kkcommon;

import android.os.Environment;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * 主要是sdcard上存放目录声明
 */
public final class StoragePaths {
    public static String chatRoomName = "game.chatroom";
    public static float density = 0;
    public static int statusBarHeight = 0;
    public static int screenShortSide = 0;
    public static int screenLongSide = 0;
    public static int cacheVersion = 6;
    public static long lastUpdateTime = 0;
    public static String liveUrlFormat = "http://fms.stream.example/live/%s?get_url=3";
    public static String USER_VALUE_URL = "http://api.live.example/uservalue/%d";
    /**
     * This field has no initializer, so it is null when the derived fields below are first built;
     * those paths only hold real locations after initDirectories reassigns them.
     */
    public static String rootDir;
    public static String logDir = rootDir + "log/";
    public static String releaseLogDir = logDir + "release/";
    public static String debugLogDir = logDir + "debug/";
    private static String NOMEDIA_MARKER = ".nomedia";
    public static String cacheDir = rootDir + "cache/";
    public static String avatarCacheDir = rootDir + "cache/avatar/";
    public static String pluginsCacheDir = rootDir + "cache/plugins/";
    public static String pictureCacheDir = rootDir + "cache/picture/";
    public static String soundCacheDir = rootDir + "cache/sound/";
    /**
     * Re-derived by initDirectories along with the other paths.
     */
    public static String videoCacheDir = rootDir + "cache/video/";
    public static String audioCacheDir = rootDir + "cache/audio/";
    public static String giftCacheDir = rootDir + "cache/gift/";
    public static String thumbnailCacheDir = rootDir + "cache/.thumbnails/";
    /**
     * This is a fixed path that does not depend on rootDir or appId; initDirectories sets it to
     * the same literal again.
     */
    public static String sdcardRoot = "/sdcard/meShow/";
    /**
     * Re-derived by initDirectories along with the other paths.
     */
    public static String emoCacheDir = rootDir + "cache/emo/";
    public static String myPhotoDir = rootDir + "myphoto/";
    public static String tvDirName = "KKTV/";
    public static String downloadDir = rootDir + "download/";
    public static String tempApkPath = cacheDir + "temp.apk";
    public static String sharePicPath = pictureCacheDir + "new_share_pic.jpg";
    public static String sharePicUrl = sharePicPath;
    public static String sharePicMuSpeakPath = pictureCacheDir + "new_share_muspeak_pic.jpg";

    public static void initDirectories(int appId) {

        // Example: appId 3 gives rootDir <external>/meShow/3/, logDir <external>/meShow/3/log/,
        // debugLogDir <external>/meShow/3/log/debug/ and tempApkPath
        // <external>/meShow/3/cache/temp.apk.
        rootDir = Environment.getExternalStorageDirectory().toString()
                + "/meShow/" + appId + "/";
        logDir = rootDir + "log/";
        releaseLogDir = logDir + "release/";
        debugLogDir = logDir + "debug/";
        cacheDir = rootDir + "cache/";
        avatarCacheDir = rootDir + "cache/avatar/";
        pluginsCacheDir = rootDir + "cache/plugins/";
        pictureCacheDir = rootDir + "cache/picture/";
        soundCacheDir = rootDir + "cache/sound/";
        videoCacheDir = rootDir + "cache/video/";
        audioCacheDir = rootDir + "cache/audio/";
        giftCacheDir = rootDir + "cache/gift/";
        thumbnailCacheDir = rootDir + "cache/.thumbnails/";
        sdcardRoot = "/sdcard/meShow/";

        myPhotoDir = rootDir + "myphoto/";
        emoCacheDir = rootDir + "cache/emo/";


        downloadDir = rootDir + "download/";
        // These paths are rebuilt after cacheDir and pictureCacheDir, which they are derived from;
        // moving them above those lines would reuse the old values.
        tempApkPath = cacheDir + "temp.apk";
        sharePicPath = pictureCacheDir + "new_share_pic.jpg";
        sharePicUrl = sharePicPath;
        sharePicMuSpeakPath = pictureCacheDir + "new_share_muspeak_pic.jpg";

        // mkdirs also creates missing parents, and its boolean result is not checked; the sound,
        // video, audio, emo, myphoto and download folders are not created here.
        new File(rootDir).mkdirs();
        new File(debugLogDir).mkdirs();
        new File(releaseLogDir).mkdirs();


        new File(cacheDir).mkdirs();
        new File(avatarCacheDir).mkdirs();
        new File(pluginsCacheDir).mkdirs();
        new File(pictureCacheDir).mkdirs();
        new File(giftCacheDir).mkdirs();
        new File(thumbnailCacheDir).mkdirs();


        try {
            // A .nomedia file tells Android's media scanner to skip this folder. createNewFile
            // leaves an existing file alone, and an IOException, for example when external storage
            // is missing, is only logged.
            new File(cacheDir + NOMEDIA_MARKER).createNewFile();
        } catch (IOException e) {
            DebugLog.logError("TAG", "create dir failed , no sdcard?");
            e.printStackTrace();
        }

    }
}
