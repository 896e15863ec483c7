/*
 * Receives the outcome of UploadTask.uploadWithTime's file post and reports it without contacting
 * the application server again. Progress, success and failure all pass the listener the same kind
 * of object: the task's relative url and thumbUrl, the file path, the domain and the time. On
 * success the storage reply body is not read.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKResponseHandler;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class TimedUploadCallback extends KKResponseHandler
{
	final UploadTask task;
	final String domain;
	/**
	 * Same value given to UpyunUploader.uploadWithTime, reported back as dateTime.
	 */
	final long time;
	
	TimedUploadCallback(UploadTask task, String domain, long time)
	{
		this.task = task;
		this.domain = domain;
		this.time = time;
	}

	@Override
	public final void onProgress(int current, int total) 
	{
		DebugLog.logInfo("UploadFile", "position=" + current + " length=" + total);
		
		JSONObject data = null;
		try 
		{
			data = new JSONObject();
			// Unlike FileUploadCallback, the paths stay relative and domain is a separate key for
			// the listener to combine.
			data.put("thumbUrl", task.thumbUrl);		
			data.put("url", task.url);		
			data.put("fileName", task.filePath);
			data.put("domain", domain);
			data.put("dateTime", time);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		task.callback.onProgress(current, total, data);
	}
	
	@Override
	public final void onSuccess(String response)
	{
		JSONObject data = null;
		try 
		{
			data = new JSONObject();
			data.put("thumbUrl", task.thumbUrl);		
			data.put("url", task.url);		
			data.put("fileName", task.filePath);
			data.put("domain", domain);
			data.put("dateTime", time);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		task.callback.onSuccess(data);			
	}
	
	@Override
	public final void onFailure(Throwable error)
	{
		JSONObject data = null;
		try 
		{
			data = new JSONObject();
			data.put("thumbUrl", task.thumbUrl);		
			data.put("url", task.url);		
			data.put("fileName", task.filePath);
			data.put("domain", domain);
			data.put("dateTime", time);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		task.callback.onError(error, data);
	}

}
