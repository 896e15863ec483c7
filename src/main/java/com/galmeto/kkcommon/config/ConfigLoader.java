/*
 * Downloads the zh_CN JSON config on a background thread at most once per calendar day, stores it
 * in the app cache, parses it into a MeshowConfig and hands that to a listener. setListener is the
 * entry point: it starts the thread only when today's date differs from the one saved in
 * CommonSetting. run writes to a temporary file, renames it into place, parses, notifies, then may
 * cache a splash image. Any exception clears the saved date, so a later setListener call retries.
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigLoader extends Thread {
	/**
	 * Picks which locale's config file the URL names.
	 */
	private final String locale = "zh_CN";
	private String configFilePath;
	private Context context;

	private static final String logTag = ConfigLoader.class.getSimpleName();
	public ConfigLoader(Context context) {
		super();
		this.context = context;
		// The final parsed file lives here, and downloads go to this path plus ".tmp" first.
		configFilePath = context.getCacheDir().getPath() + "/meshow_config.txt";
        DebugLog.logVerbose(logTag, "loadFilePath:" + configFilePath);
	}
	
	private ConfigListener listener;
	/**
	 * Passing null starts nothing. The date pattern keeps a trailing space, so the saved value and
	 * today's string must match exactly for the download to be skipped.
	 */
	public final void setListener(ConfigListener listener) {
		this.listener = listener;
		if (this.listener != null) {
			SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
			String date = simpDate.format(new Date());
			// If today's value is already saved, this instance's thread is never started.
			if (CommonSetting.getInstance().getMeshowUserUpdate() == null
					|| !date.equals(CommonSetting.getInstance().getMeshowUserUpdate())) {
				// The day is saved before the download starts; run() clears it again if the
				// download fails, so the next load retries.
				CommonSetting.getInstance().setMeshowUserUpdate(date);
				this.start();
			}
		}
	}
	
	@Override
	public void run() {
		DebugLog.logVerbose(logTag, " ==================run===");
		// The thread is lowered to background priority so the download does not compete with the
		// UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		StringBuilder urlBuilder = new StringBuilder("https://apk.downloads.example") ;
		urlBuilder.append("/share/mobile/config/config_a_");
		urlBuilder.append(locale);
		urlBuilder.append(".json");
		
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		try {
			URL url = new URL(urlBuilder.toString());
            DebugLog.logInfo(logTag, "get configurl=" + url);			
		    urlConnection = (HttpURLConnection) url.openConnection();
			// Bytes are copied one at a time through 1024-byte buffers.
			InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
			File tmpFile = new File(configFilePath + ".tmp");
			out = new BufferedOutputStream(new FileOutputStream(tmpFile), 1024);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			out.flush();
			out.close();
			// Writing to the temp file first means configFilePath only ever receives a complete
			// download. A failed rename becomes an IOException, which clears the saved date.
			if (!tmpFile.renameTo(new File(configFilePath))) {
				throw new IOException("rename of " + tmpFile + " failed");
			}
			DebugLog.logVerbose(logTag, urlBuilder.toString() + " download ok ");
			File file = new File(configFilePath);
			if(file.exists())
			{
				String content = readFileContent(file);
				// Parsing and the listener call both run on this loader thread, not the UI thread.
				final MeshowConfig config = new MeshowConfig();
                config.parseConfig(context,content);
			   if(listener != null) {
					listener.onConfigParsed(config);
			    }
				String photoUrl=config.getSplashUrl();
				if ( !TextUtils.isEmpty( photoUrl ) ) {
					// 缓存开屏图
					String localUrl=StoragePaths.pictureCacheDir + photoUrl.hashCode();
					// The cache name is the URL's hashCode, so the same URL maps to the same file
					// and the exists check skips a repeat download.
					File fileTemp = new File( localUrl );
					
					// The splash window comes from ConfigManager's current config, not from the
					// config parsed just above.
					long start = ConfigManager.getInstance().getMeshowConfig().getSplashStart();
					long end   = ConfigManager.getInstance().getMeshowConfig().getSplashEnd();
					long now = System.currentTimeMillis();
					DebugLog.logInfo(logTag, "start = " + start + "now = " + now + "   end = " + end);
					
					DebugLog.logVerbose( logTag,"file.exists() = " + fileTemp.exists() );
					DebugLog.logVerbose( logTag,"now > start = " + (now > start) );
					DebugLog.logVerbose( logTag,"now < end = " + (now < end) );
					// The window is strict on both ends. For example, with start=1000 and
					// end=2000, now=1500 downloads and now=2000 does not.
					if(!fileTemp.exists() && (now > start && now < end)) {
						int result = CommonUtil.downloadFile( photoUrl, localUrl );
						// A nonzero result is only logged, and the config still counts as loaded
						// for the day.
						if ( result != 0 ) {
							DebugLog.logVerbose( logTag,"downloadFile "+photoUrl+"  failed:"+result );
						}
					}
				}
			} else {
				DebugLog.logError(logTag, "download complete but file not exists");
			}
		} catch (final Exception e) {
			DebugLog.logError(logTag, "Error in configFile - " + e);
			// Clearing the saved date makes the next setListener comparison differ, so the
			// download runs again.
			CommonSetting.getInstance().setMeshowUserUpdate("");
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// This closes the stream when an exception skipped the close after the copy loop.
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					DebugLog.logError(logTag, "Error in downloadBitmap - " + e);
				}
			}
		}
	}
	

	/**
	 * Synchronized on the class, so only one read runs at a time. Lines are joined without
	 * separators. On an I/O error, whatever was read so far is returned, possibly an empty string.
	 */
	public static synchronized String readFileContent(File file) {
        DebugLog.logVerbose(logTag, "parseLocalData:" + file.getAbsolutePath());
		StringBuffer result = new StringBuffer();
		String line = null;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			while ((line = reader.readLine()) != null) {
				result.append(line);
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

		DebugLog.logInfo(logTag, "buffer = " + result);

		return result.toString();
	}



	/**
	 * Called on the loader thread once per successful download and parse.
	 */
	public interface ConfigListener {
		public void onConfigParsed(MeshowConfig config);
	}
	
}
