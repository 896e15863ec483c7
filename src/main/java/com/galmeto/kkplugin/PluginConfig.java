/*
 * Holds settings parsed from the downloaded JSON configuration: a splash URL and time window, an
 * audience URL prefix and suffix, and several switches and lists. The Context constructor loads
 * the cached config.txt written by ConfigDownloader when that file exists. parseConfig reads each
 * key through a small opt helper that catches its own JSONException, so one unreadable field does
 * not stop the rest. Only the splash URL and the audience prefix and suffix have getters.
 */
package com.galmeto.kkplugin;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginConfig
{
    private static final String TAG = PluginConfig.class.getSimpleName();
    private String splashUrl;
    private long splashStart;
    private long splashEnd;
    /**
     * These defaults remain when the JSON lacks audiencePrefix or audienceSuffix, because
     * parseConfig passes the current value as the fallback.
     */
    private String audiencePrefix = "http://ures.media.example/live";
    private String audienceSuffix = "!128";
    private boolean xiaomiPlayVideo = false;
    private boolean notLimitRoomSource = false;
    private long xmppDisconnectTime;
    private String supportedRoomSources;
    private String taobaoShortLinkHosts;

    public PluginConfig()
    {
        super();
    }

    /**
     * Without a cached file only xmppDisconnectTime is set, to 300000; the other fields keep their
     * declared defaults.
     */
    public PluginConfig(Context ctx)
    {
        this();
        if (ctx.getCacheDir() != null && ctx.getCacheDir().getPath() != null)
        {
            String configFile = ctx.getCacheDir().getPath() + "/config.txt";
            File file = new File(configFile);
            if (file.exists())
            {
                String data = ConfigDownloader.readLocalFile(file);
                parseConfig(ctx, data);
            } else
            {
            	xmppDisconnectTime = 300000;
            }
        }
    }

    private static int optIntOrDefault(JSONObject jobj, String key, int defValue)
    {
        int i = 0;
        if(jobj.has(key)){
        	try
        	{
        		i = jobj.getInt(key);
        	} catch (JSONException e)
        	{
        		e.printStackTrace();
        	}
        }else {
			i = -1;
		}
        return i;
    }

    private static long optLongOrDefault(JSONObject jobj, String key, long defValue)
    {
        long l = 0;
        if (jobj.has(key))
        {
            try
            {
                l = jobj.getLong(key);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return l;
    }

    /**
     * Returns defValue when the key is absent or getString throws; otherwise it returns the string
     * read.
     */
    private static String optStringOrDefault(JSONObject jobj, String key, String defValue)
    {
    	String s = null;
    	if (jobj.has(key))
    	{
    		try
    		{
    			s = jobj.getString(key);
    		} catch (JSONException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	if(s == null){
    		return defValue;
    	}else {
    		return s;
		}
    }
    
    private static boolean optBooleanOrDefault(JSONObject jobj, String key, boolean defaultValue) {
        boolean s = false;
        if (jobj.has(key))
        {
            try
            {
                s = jobj.getBoolean(key);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return s;
    }

    public String getSplashUrl()
    {
        return splashUrl;
    }

    public void parseConfig(Context ctx, String data)
    {
        try
        {
        	// Strips a leading byte order mark, which would otherwise stop the text from parsing
        	// as JSON.
        	if (data != null && data.startsWith("\uFEFF")) {
        		data = data.substring(1);
        	}
        	// Set before parsing, so it stays 300000 if the text is not valid JSON; on success it
        	// is overwritten below.
        	xmppDisconnectTime = 300000;
            // If the text is not valid JSON, the JSONException from this line skips every
            // assignment below, and all fields keep their earlier values.
            JSONObject json = new JSONObject(data);
            splashUrl = optStringOrDefault(json, "kk_splash_url", null);
            splashStart = optLongOrDefault(json, "kk_splash_start", 0);
            splashEnd = optLongOrDefault(json, "kk_splash_end", 0);
            audiencePrefix = optStringOrDefault(json, "audiencePrefix", audiencePrefix);
            audienceSuffix = optStringOrDefault(json, "audienceSuffix", audienceSuffix);
            xmppDisconnectTime = optIntOrDefault(json, "kk_xmpp_disconnect_time", -1);
            xiaomiPlayVideo = optBooleanOrDefault(json, "kk_xiaomi_play_video", false);
            // When these keys are missing, the fixed lists given here are used instead.
            supportedRoomSources = optStringOrDefault(json, "kk_supported_room_source", "1,4");
            taobaoShortLinkHosts = optStringOrDefault(json, "kk_supported_taobao_short_link", "b.mashort.cn,m.tb.cn");
            notLimitRoomSource = optBooleanOrDefault(json, "kk_not_limit_room_source", false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getAudiencePrefix()
    {
        return audiencePrefix;
    }

    public String getAudienceSuffix()
    {
        return audienceSuffix;
    }
}
