/*
 * Receives the outcome of the file post made by UploadTask.upload. Progress is forwarded with full
 * addresses built from the task's baseUrl. On success the storage reply must carry a url; a second
 * request is then posted to the application server, registering the task's relative url with the
 * user, picture type and token. A ServerResultHandler holding an UploadResult and the baseUrl
 * completes the flow. Failures reach the task's listener either with the parsed error body or with
 * nulls.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKParamContext;
import com.galmeto.kkcommon.http.KKResponseHandler;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.upload.exception.UploadException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class FileUploadCallback extends KKResponseHandler{
	
	final UploadTask task;
	
	FileUploadCallback(UploadTask task)
	{
		this.task = task;
	}
	
	@Override
	public final void onProgress(int current, int total)
	{
		DebugLog.logInfo("UploadFile", "position=" + current + " length=" + total);
		
		JSONObject data = null;
		try 
		{
			data = new JSONObject();
			// Prefixing is plain concatenation, so baseUrl "d" and url "/a.jpg" give "d/a.jpg".
			data.put("thumbUrl", task.baseUrl + task.thumbUrl);		
			data.put("url", task.baseUrl + task.url);		
			data.put("fileName", task.filePath);					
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
		try
		{
			JSONObject resp = new JSONObject(response);
			// getString throws when the reply has no url, which ends in onError(null, null) and no
			// second request.
			DebugLog.logInfo("UploadFile", "returnStr=" + resp.getString("url"));
			
			UploadResult result = new UploadResult();
			UploadListener listener = task.callback;
			long userId = task.userId;
			int pictureType = task.pictureType;
			String url = task.url;
			String token = task.token;
			String thumbUrl = task.thumbUrl;
			String baseUrl = task.baseUrl;
			result.listener = listener;
			
			JSONObject data = new JSONObject();
			
			try
			{
				data.put("FuncTag", 10004013);
				data.put("pictureType", pictureType);
				data.put("userId", userId);
				// The relative url is sent here, not the baseUrl-prefixed one.
				data.put("url", url);
				data.put("token", token);
				data.put("platform", 2);
				
				result.url = url;
				result.thumbUrl = thumbUrl;
			}
			catch (Exception e)
			{
				result.listener.onError(null,null);
				e.printStackTrace();
			}
			
			KKParamContext params = new KKParamContext();
			params.put("parameter", data.toString());
			UploadHttp.post("http://api.host.example:8080/service/entrance", params, new ServerResultHandler(result, baseUrl));
		}
		catch ( JSONException e) 
		{
			e.printStackTrace();
			task.callback.onError(null,null);
		} 
	}
	
	@Override
	public final void onFailure(Throwable error, String content)
	{
		// Without a body there is nothing to parse, so the listener gets nulls.
		if(content == null)		
		{
			task.callback.onError(null,null);
			DebugLog.logError("UploadFile", "error=" + error);
		}
		else
		{
			JSONObject data = null;
			try 
			{
				data = new JSONObject(content);
				String message = data.getString("message");
				String decodedMessage = new String(message.getBytes("UTF-8"), "UTF-8");
				final String url = data.getString("url");
				final long time = data.getLong("time");
				boolean signed = false;
				String sign = "";
				// A non-null sign takes precedence over non-sign, and signed is true only in that
				// case; with neither present, sign stays empty.
				if(!data.isNull("sign"))
				{
					sign = data.getString("sign");	
					signed = true;
				}
				else if(!data.isNull("non-sign"))
				{
					sign = data.getString("non-sign");
				}
				
				UploadException err = new UploadException(600, decodedMessage);
				err.signed = signed;
				err.url = url;
				err.time = time;
				err.sign = sign;

				// The listener receives the original error and the whole parsed body. If message,
				// url or time is missing, parsing throws instead and the listener gets
				// onError(null, null).
				task.callback.onError(error, data);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				DebugLog.logError("UpoadFile e=31", e.getMessage());
				task.callback.onError(null,null);
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
				DebugLog.logError("UpoadFile e=33", e.getMessage());
				task.callback.onError(null,null);
			}
			catch (JSONException e) 
			{
				DebugLog.logError("UpoadFile e=32", e.getMessage());
				task.callback.onError(null,null);
			}
		}
	}

}
