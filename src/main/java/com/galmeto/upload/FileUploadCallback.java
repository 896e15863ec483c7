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
			data.put("thumbUrl", FileUploadCallback.this.task.baseUrl + FileUploadCallback.this.task.thumbUrl);		
			data.put("url", FileUploadCallback.this.task.baseUrl + FileUploadCallback.this.task.url);		
			data.put("fileName", FileUploadCallback.this.task.filePath);					
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		FileUploadCallback.this.task.callback.onProgress(current, total, data);
	}
	
	@Override
	public final void onSuccess(String response)
	{
		try
		{
			JSONObject resp = new JSONObject(response);
			DebugLog.logInfo("UploadFile", "returnStr=" + resp.getString("url"));
			
			UploadResult result = new UploadResult();
			UploadListener listener = FileUploadCallback.this.task.callback;
			long userId = FileUploadCallback.this.task.userId;
			int pictureType = FileUploadCallback.this.task.pictureType;
			String url = FileUploadCallback.this.task.url;
			String token = FileUploadCallback.this.task.token;
			String thumbUrl = FileUploadCallback.this.task.thumbUrl;
			String baseUrl = FileUploadCallback.this.task.baseUrl;
			result.listener = listener;
			
			JSONObject data = new JSONObject();
			
			try
			{
				data.put("FuncTag", 10004013);
				data.put("pictureType", pictureType);
				data.put("userId", userId);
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
			FileUploadCallback.this.task.callback.onError(null,null);
		} 
	}
	
	@Override
	public final void onFailure(Throwable error, String content)
	{
		if(content == null)		
		{
			FileUploadCallback.this.task.callback.onError(null,null);
			DebugLog.logError("UploadFile", "error=" + error);
		}
		else
		{
			JSONObject data = null;
			try 
			{
				data = new JSONObject(content);
				String mesg = data.getString("message");
				String decodedMesg = new String(mesg.getBytes("UTF-8"), "UTF-8");
				final String nurl = data.getString("url");
				final long ntime = data.getLong("time");
				boolean nsigned = false;
				String nsign = "";
				if(!data.isNull("sign"))
				{
					nsign = data.getString("sign");	
					nsigned = true;
				}
				else if(!data.isNull("non-sign"))
				{
					nsign = data.getString("non-sign");
				}
				
				UploadException err = new UploadException(600, decodedMesg);
				err.signed = nsigned;
				err.url = nurl;
				err.time = ntime;
				err.sign = nsign;

				FileUploadCallback.this.task.callback.onError(error, data);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				DebugLog.logError("UpoadFile e=31", e.getMessage());
				FileUploadCallback.this.task.callback.onError(null,null);
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
				DebugLog.logError("UpoadFile e=33", e.getMessage());
				FileUploadCallback.this.task.callback.onError(null,null);
			}
			catch (JSONException e) 
			{
				DebugLog.logError("UpoadFile e=32", e.getMessage());
				FileUploadCallback.this.task.callback.onError(null,null);
			}
		}
	}

}
