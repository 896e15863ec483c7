/*
 * Starts an upload by asking the application server for storage credentials; the request carries
 * the local path, user, picture type and token, and the reply handler drives the rest. startUpload
 * leads through FileNameHandler to a flow that registers the file with the server after storing
 * it. startUploadWithTime leads through FileNameTimedHandler to a flow that reports as soon as
 * storage finishes. Both store listener and filePath on the session, and handlers read them when
 * the reply arrives, so they see whatever the latest start call stored.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKParamContext;

import org.json.JSONObject;

public final class UploadSession 
{
	public UploadListener listener;
	
	public long userId ;
	
	public int pictureType;
	
	public String token;
	
	public UploadSession(long userId, int pictureType, String token) 
	{
		this.userId = userId;
		this.pictureType = pictureType;
		this.token = token;
	}
	
	/**
	 * Returns "" when the key is absent, when json is null, or when the value is not a String,
	 * since every exception, including a failed cast, is swallowed. For example, {"url": 5} gives
	 * "".
	 */
	static String optString(JSONObject json, String key)
	{
		try
		{
			if (json.has(key))
			{
				return (String) json.get(key);
			}
		} catch (Exception e)
		{
		}

		return "";
	}

	public final void startUpload(UploadListener listener, String filePath)
	{
		this.listener = listener;
		this.filePath = filePath;
		
		JSONObject data = new JSONObject();
		
		try
		{
			data.put("FuncTag", 10004012);
			data.put("pictureType", pictureType);
			data.put("localUrl", this.filePath);
			data.put("userId", userId);
			data.put("token", this.token);
			data.put("platform", 2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
        KKParamContext params = new KKParamContext();
        params.put("parameter", data.toString());
        UploadHttp.post("http://api.host.example:8080/service/entrance", params, new FileNameHandler(this));
 
	}
	
	public String filePath;
	
	public final void startUploadWithTime(UploadListener listener, String filePath, long time)
	{
		this.listener = listener;
		this.filePath = filePath;
		
		JSONObject data = new JSONObject();
		
		try
		{
			// picture types 5 and 4097 are requested as file types 1 and 2
			if(pictureType == 5)
			{
            	data.put("FuncTag", 10004014);
            	data.put("fileType", 1);
			}
			else if(pictureType == 4097)
			{
            	data.put("FuncTag", 10004014);
            	data.put("fileType", 2);
			}
            else
            {
        		// Any other picture type sends the same request as startUpload.
        		data.put("FuncTag", 10004012);
        		data.put("pictureType", pictureType);
            }
			data.put("localUrl", this.filePath);
			data.put("userId", userId);
			data.put("token", this.token);
			data.put("platform", 2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        KKParamContext params = new KKParamContext();
        params.put("parameter", data.toString());
        UploadHttp.post("http://api.host.example:8080/service/entrance", params, new FileNameTimedHandler(this, time));
 

	}

}
