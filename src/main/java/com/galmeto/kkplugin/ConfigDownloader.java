/*
 * Downloads a JSON configuration on a background thread at most once per calendar day and saves it
 * as config.txt in the app cache directory. It then parses the file into a PluginConfig and hands
 * that to a callback. requestUpdate records today's date through PluginManager and starts the
 * thread. run fetches and saves the file, rereads it with readLocalFile, and then downloads the
 * splash image named in the config into the picture cache if it is not already there.
 */
package com.galmeto.kkplugin;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.util.PluginUtil;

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

public class ConfigDownloader extends Thread
{

    private static final String TAG = ConfigDownloader.class.getSimpleName();

    private Context context;
    private String configFilePath;
    private final String locale = "zh_CN";
    private ConfigCallback callback;

    public ConfigDownloader(Context context)
    {
        this.context = context;
        // This is the same path PluginConfig(Context) reads, so a finished download is picked up
        // by later PluginConfig instances.
        configFilePath = context.getCacheDir().getPath() + "/config.txt";
        DebugLog.logVerbose(TAG, "loadFilePath:" + configFilePath);
    }

    /**
     * Joins lines without any separator, so line breaks are dropped. On a missing or unreadable
     * file it prints the error and returns whatever was read before the failure. It is static and
     * synchronized, so reads from here and from PluginConfig happen one at a time.
     */
    public static synchronized String readLocalFile(File file)
    {
        DebugLog.logVerbose(TAG, "parseLocalData:" + file.getAbsolutePath());
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();

        try
        {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null)
                buffer.append(line);

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (null != reader)
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        DebugLog.logInfo(TAG, "buffer = " + buffer);
        return buffer.toString();
    }

    /**
     * A null callback does nothing. The date is stored before the thread starts, so another call
     * on the same day does not download again, even if this download fails. The check is an exact
     * string match, trailing space included. Thread.start works only once per instance, so each
     * day's request needs a new ConfigDownloader.
     */
    public void requestUpdate(ConfigCallback callback)
    {
        this.callback = callback;
        if (callback != null)
        {
            // at most one download per day
            String currentTimeString = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date());
            if (PluginManager.getInstance().getLastConfigDate() == null || !currentTimeString.equals(PluginManager.getInstance().getLastConfigDate()))
            {
                PluginManager.getInstance().setLastConfigDate(currentTimeString);
                start();
            }
        }
    }

    public void run()
    {
        DebugLog.logVerbose(TAG, " ==================run===");
        // Background priority keeps the download from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try
        {
        	StringBuilder urlBuilder = new StringBuilder();
        	// With locale fixed at zh_CN, the requested file name ends in
        	// config_studio_zh_CN.json.
        	urlBuilder.append("https://www.config.example").append("/share/mobile/config/config_studio_")
			.append(this.locale).append(".json");
            URL url = new URL(urlBuilder.toString());
            DebugLog.logInfo(TAG, "get configurl=" + url);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
            out = new BufferedOutputStream(new FileOutputStream(configFilePath), 1024);
            int b;
            // Copies one byte at a time; the 1024-byte buffers on both streams batch the actual
            // reads and writes.
            while ((b = in.read()) != -1)
            {
                out.write(b);
            }
            out.flush();
            // Closed here so the file is complete on disk before it is reread below.
            out.close();
            DebugLog.logVerbose(TAG, urlBuilder.toString() + " download ok ");

            File file = new File(configFilePath);
            if (file.exists())
            {
                String data = readLocalFile(file);
                PluginConfig config = new PluginConfig();
                config.parseConfig(context, data);
                // The callback runs on this background thread, not the main thread.
                if (callback != null)
                    callback.onConfigLoaded(config);
                String splashUrl = config.getSplashUrl();
                if (!TextUtils.isEmpty(splashUrl))
                {
                    // The file name is the URL's hashCode, so the same URL always maps to the same
                    // file and is fetched only once. A negative hashCode puts a minus sign in the
                    // name.
                    String splashFile = StudioPaths.PICTURE_CACHE_DIR + splashUrl.hashCode();
                    File localFile = new File(splashFile);
                    if (!localFile.exists())
                    {
                        // A non-zero result is only logged, with no retry.
                        int ret = PluginUtil.downloadFile(splashUrl, splashFile);
                        if (ret != 0)
                            DebugLog.logVerbose(TAG, "downloadFile " + splashUrl + "  failed:" + ret);
                    }
                }
            }
            else
            {
            	DebugLog.logError(TAG, "download complete but file not exists");
            }
        } catch (final Exception e)
        {
        	// Network and file errors are only logged. If one happens before the callback, the
        	// callback is never called, and the stored date blocks another attempt until the next
        	// day.
        	DebugLog.logError(TAG, "Error in configFile - " + e);
        } finally
        {
            // The connection is disconnected, and the output closed, whether or not the download
            // succeeded.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (final IOException e)
                {
                	DebugLog.logError(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
    }

    public interface ConfigCallback
    {
        void onConfigLoaded(PluginConfig config);
    }
}
