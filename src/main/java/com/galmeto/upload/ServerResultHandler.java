package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKJsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerResultHandler extends KKJsonResponseHandler
{
	final UploadResult context;
	
	final String baseUrl;
	
	ServerResultHandler(UploadResult context, String baseUrl)
	{
		this.context = context;
		this.baseUrl = baseUrl;
	}
	
	@Override
	public final void onFailure(Throwable error, JSONObject response)
	{
		context.listener.onError(error, response);
	}
	
	@Override
	public final void onSuccess(JSONObject response)
	{
		try
		{
			response.put("url", baseUrl + context.url);
			response.put("thumbUrl", baseUrl + context.thumbUrl);
		}
		catch(JSONException e)
		{
			context.listener.onError(null,null);
			e.printStackTrace();
		}
		
		context.listener.onSuccess(response);
		
	}
	
}
