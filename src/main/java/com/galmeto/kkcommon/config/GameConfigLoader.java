/*
 * Downloads the remote game config on a background thread when no attempt is recorded for today,
 * caches it as game_config.txt in the app cache, and reports the parsed result. requestLoad
 * records today's date in CommonSetting and starts the thread; run fetches the JSON into a
 * temporary file, renames it over the cache file, parses it into a new GameConfig, hands it to the
 * listener, and then fetches the splash image if one is named and not yet cached. If any step
 * throws, the recorded date is cleared so the next requestLoad tries again. readLocalData is the
 * reader GameConfig also uses for the cached file.
 */
package com.galmeto.kkcommon.config;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameConfigLoader extends Thread {

	private static final String TAG = GameConfigLoader.class.getSimpleName();

	/**
	 * Same path that GameConfig's Context constructor reads, so a finished download is what the
	 * next startup loads.
	 */
	private String filePath;

	private Context context;

	/** Listener notified with the newly downloaded and parsed config */
	public static interface GameConfigListener {
		void onGameConfigReady(GameConfig config);
	}

	private GameConfigListener listener;

	public GameConfigLoader(Context ctx) {
		context = ctx;
		filePath = ctx.getCacheDir().getPath() + "/game_config.txt";
		DebugLog.logVerbose(TAG, "loadFilePath:" + filePath);
	}

	/**
	 * Fills the locale part of the remote file name built in run.
	 */
	private final String locale = "zh_CN";

    /**
     * Joins all lines with their line breaks removed and returns an empty string when the file
     * can't be opened or read; synchronized on the class, so concurrent callers read one at a
     * time.
     */
    public static synchronized String readLocalData(File file){
    	DebugLog.logVerbose(TAG, "parseLocalData:" + file.getAbsolutePath());
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(file));
			String str = null;
			while ((str = reader.readLine()) != null) {
				buffer.append(str);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		DebugLog.logInfo(TAG, "buffer = " + buffer);
		return buffer.toString();
    }

	/**
	 * Does nothing for a null listener. A Thread can be started only once, so each loader instance
	 * serves at most one download.
	 */
	public final void requestLoad(GameConfigListener listener) {
		this.listener = listener;

		if (this.listener != null) {
			// The pattern yields the date followed by a space, and the stored value has the same
			// form, so the comparison below matches only on the same day.
			String today = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date());
			// 检测远程文件是否需要更新
			if (( CommonSetting.getInstance().getGameUserUpdate() == null) || !today.equals(CommonSetting.getInstance().getGameUserUpdate())) {
				// The day is recorded before the thread starts; run() clears it again if the
				// download fails, so the next load retries.
				CommonSetting.getInstance().setGameUserUpdate(today);
				this.start();
			}
		}

	}

    @Override
    public void run() {
    	DebugLog.logVerbose(TAG, " ==================run===");
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		String configUrl = "https://apk.videoshow.example" + "/share/mobile/config/config_a_" + locale + ".json";
		DebugLog.logInfo(TAG, "get configurl=" + configUrl);

    	HttpURLConnection client = null;
	    BufferedOutputStream out = null;
		try {
			URL clientRequest = new URL(configUrl);
			client = (HttpURLConnection) clientRequest.openConnection();

			BufferedInputStream in = new BufferedInputStream(client.getInputStream(), 1024);
			// Writing to a .tmp file and renaming it afterwards means game_config.txt is replaced
			// only by a complete download.
			File tmpFile = new File(filePath + ".tmp");
			out = new BufferedOutputStream(new FileOutputStream(tmpFile), 1024);

			int aBit = 0;
			// Copies one byte per call; the 1024-byte buffers on both streams keep this from
			// reaching the socket or disk per byte.
			while ((aBit = in.read()) != -1) {
				out.write(aBit);
			}
			out.flush();
			out.close();
			if (!tmpFile.renameTo(new File(filePath))) {
				throw new IOException("rename of " + tmpFile + " failed");
			}

			DebugLog.logVerbose(TAG, configUrl + " download ok " );

			File filec = new File(filePath);			
			if (filec.exists()) {
				String configStr = readLocalData(filec);
				// Built with the no-argument constructor, so its context field stays null;
				// parseConfig still gets the loader's context for the resource defaults.
				GameConfig config = new GameConfig();
				config.parseConfig(context, configStr);				
				if (listener != null) {
					// Runs on this background thread, not on the thread that called requestLoad.
					listener.onGameConfigReady(config);
				}
				// download the splash image if it is not cached yet
				String url = config.getSplashUrl();
				if (!TextUtils.isEmpty(url)) {
					// The file name is the URL's hashCode, so the same URL always maps to the same
					// file and is downloaded once; a nonzero result from downloadFile is only
					// logged.
					String logoFilePath = StoragePaths.pictureCacheDir + url.hashCode();
					File logoFile = new File(logoFilePath);
					if (!logoFile.exists()) {
						int errno = CommonUtil.downloadFile(url, logoFilePath); 
						if (errno != 0) {
							DebugLog.logVerbose(TAG, "downloadFile " + url + "  failed:" + errno);
						}
					} 
				}
			} else {
				DebugLog.logError(TAG, "download complete but file not exists");
			}
		} catch (final Exception e) {
			DebugLog.logError(TAG, "Error in configFile - " + e);
			// Clearing the recorded date makes the next requestLoad's date check fail, so the
			// download is retried.
			CommonSetting.getInstance().setGameUserUpdate("");
		} finally {
			if (client != null) {
				client.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					DebugLog.logError(TAG, "Error in downloadBitmap - " + e);
				}
			}
		}

    }

}
