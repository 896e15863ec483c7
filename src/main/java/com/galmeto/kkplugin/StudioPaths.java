/*
 * Defines the app's folder layout under meShow on external storage, plus a few shared static
 * settings. The static block runs the first time the class is used: it creates the cache and log
 * folders, places a .nomedia file in the cache folder, and seeds scale, retryCount and statsUrl.
 * Each path is built by joining strings, so every folder constant ends with a separator. Static
 * fields are set in the order they are declared, so ROOT_DIR exists before the paths built from
 * it.
 */
package com.galmeto.kkplugin;

import android.os.Environment;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.io.IOException;

public final class StudioPaths {   
	/**
	 * The storage path is read once, at class load, and every path below is fixed from it.
	 */
	public static final String ROOT_DIR     = android.os.Environment.getExternalStorageDirectory().toString() + "/meShow/";
	public static final String STUDIO_DIR   = ROOT_DIR + "studio/";
	/**
	 * File.separator and the literal '/' are the same character on Android, so mixing them gives
	 * one consistent path.
	 */
	public static final String LOG_DIR      = STUDIO_DIR + "log"+File.separator+"studio"+File.separator;
	public static final String CACHE_DIR    = STUDIO_DIR + "cache/";
	public static final String AVATAR_CACHE_DIR    = STUDIO_DIR + "cache/avatar/";
	public static final String PLUGIN_CACHE_DIR    = STUDIO_DIR + "cache/plugins/";
	public static final String FILE_CACHE_DIR    = STUDIO_DIR + "cache/file/";
	
	public static final String PICTURE_CACHE_DIR    = STUDIO_DIR + "cache/picture/";
	public static final String SOUND_CACHE_DIR    = STUDIO_DIR + "cache/sound/";
	public static final String VIDEO_CACHE_DIR    = STUDIO_DIR + "cache/video/";
	public static final String AUDIO_CACHE_DIR    = STUDIO_DIR + "cache/audio/";
	public static final String GIFT_CACHE_DIR    = STUDIO_DIR + "cache/gift/";
	public static final String THUMBNAILS_CACHE_DIR    = STUDIO_DIR + "cache/.thumbnails/";
	public static final String POSTER_CACHE_DIR    = STUDIO_DIR + "cache/poster/";
    public static final String MYPHOTO_DIR    = STUDIO_DIR + "myphoto/";

    public static final String TEMP_APK_PATH = CACHE_DIR + "temp.apk";
	public static final String SHARE_STUDIO_PIC_PATH = PICTURE_CACHE_DIR + "new_share_studio_pic.jpg";
    public static final String SHARE_STUDIO_PIC2_PATH = PICTURE_CACHE_DIR + "new_share_studio_pic_2.jpg";
    /**
     * The default share picture is the same file as SHARE_STUDIO_PIC2_PATH.
     */
    public static final String SHARE_STUDIO_PIC_DEFAULT_PATH = SHARE_STUDIO_PIC2_PATH;
    public static final String SHARE_MUSPEAK_PIC_PATH = PICTURE_CACHE_DIR + "new_share_muspeak_pic.jpg";
    public static final String POSTER_FROM_ALBUM_PATH = POSTER_CACHE_DIR + "new_poster_image_from_album.jpg";

    /**
     * Plain mutable static fields with no locking, shared by every caller in the process.
     */
    public static String cpuHardware;
    public static String statsUrl;
    public static long lastUpdateTime;
    public static RoomNode eventListener;
    public static int pageIndex;
    public static int retryCount;
    public static int widthPx;
    public static int heightPx;
    public static float scale;
	
	static{
	    // mkdirs also creates missing parent folders. It returns false, without throwing, when a
	    // folder already exists or cannot be made, and that result is not checked here.
	    new File(ROOT_DIR).mkdirs();
	    new File(STUDIO_DIR).mkdirs();
	    new File(LOG_DIR).mkdirs();
	    new File(CACHE_DIR).mkdirs();
	    new File(AVATAR_CACHE_DIR).mkdirs();
	    new File(PLUGIN_CACHE_DIR).mkdirs();
	    new File(FILE_CACHE_DIR).mkdirs();
	    new File(PICTURE_CACHE_DIR).mkdirs();
	    new File(VIDEO_CACHE_DIR).mkdirs();
	    new File(GIFT_CACHE_DIR).mkdirs();
	    new File(THUMBNAILS_CACHE_DIR).mkdirs();
	    new File(POSTER_CACHE_DIR).mkdirs();
        try
        {
            // A .nomedia file tells the Android media scanner to skip this folder's media files.
            // If creating it fails, the error is logged and class loading continues.
            new File(CACHE_DIR+".nomedia").createNewFile();
        }
        catch(IOException e)
        {
            DebugLog.logError("TAG", "create dir failed , no sdcard?");
            e.printStackTrace();
        }
	    // Starting values for the shared settings; scale stays 0.0 until something assigns it.
	    scale = 0.0f;
        retryCount = 6;
        statsUrl = "http://fms.media.example/123?get_url=3";
	}
}
