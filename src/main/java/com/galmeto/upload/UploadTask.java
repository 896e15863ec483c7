/*
 * Holds one upload's identity, target paths and listener, and starts the multipart file post
 * through UpyunUploader with a callback that reads these fields back. upload keeps the domain as
 * baseUrl and uses FileUploadCallback. uploadWithTime stores no baseUrl and hands the domain and
 * time to TimedUploadCallback instead.
 */
package com.galmeto.upload;

import android.os.Environment;

import com.galmeto.upload.exception.UploadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class UploadTask
{
	public long userId ;
	
	public int pictureType;
	
	public String token;
	
	public UploadListener callback;
	
	private static final long expireTime = System.currentTimeMillis() / 1000 + 50000;
	
	String filePath = null;
	
	public String url = "";
	
	public String thumbUrl = "";
	
	public String baseUrl = "";
	
	public UploadTask(long userId, int pictureType, String token) 
	{
		this.userId = userId;
		this.pictureType = pictureType;		
		this.token = token;
	}

	public final void upload(UploadListener callback, String policy, String signature, String bucket, String filePath, String url, String thumbUrl, String baseUrl)
	{
		this.callback = callback;

		this.url = url;
		this.thumbUrl = thumbUrl;
		this.baseUrl = baseUrl;
		
		// A null argument leaves the field as it was, which is null on a fresh task; the uploader
		// then rejects it as an empty source file.
		if(filePath != null)
			this.filePath = filePath;
		
		try 
		{
			UpyunUploader.upload(policy, signature, bucket, this.filePath, new FileUploadCallback(this));
		}
		catch (UploadException e) 
		{
			// Validation and file-read failures reach the listener as nulls.
			this.callback.onError(null,null);
			e.printStackTrace();
		}

	}
	
	public final void uploadWithTime(UploadListener callback, String policy, String signature, String bucket, String filePath, String url, String thumbUrl, String domain, long time)
	{
		this.callback = callback;
		
		this.url = url;
		this.thumbUrl = thumbUrl;

		if(filePath != null)
			this.filePath = filePath;
		
		try
		{
			UpyunUploader.uploadWithTime(policy, signature, bucket, this.filePath, time, new TimedUploadCallback(this, domain, time));
		} 
		catch (UploadException e)
		{
			// The timed path reports the file path and time instead of nulls.
			JSONObject data = new JSONObject();
			try 
			{
				data.put("fileName", this.filePath);
				data.put("dateTime", time);
			} 
			catch (JSONException ex) 
			{
				ex.printStackTrace();
			}
			this.callback.onError(null,data);
			e.printStackTrace();
		}

	}

}
