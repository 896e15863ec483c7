/*
 * Completes the untimed flow. It rewrites url and thumbUrl in the server's reply as
 * baseUrl-prefixed forms of the relative paths kept in the UploadResult, then passes the reply to
 * the listener's onSuccess.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKJsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerResultHandler extends KKJsonResponseHandler
{
	final UploadResult result;
	
	final String baseUrl;
	
	ServerResultHandler(UploadResult result, String baseUrl)
	{
		this.result = result;
		this.baseUrl = baseUrl;
	}
	
	@Override
	public final void onFailure(Throwable error, JSONObject response)
	{
		result.listener.onError(error, response);
	}
	
	@Override
	public final void onSuccess(JSONObject response)
	{
		try
		{
			// Overwrites any url the server itself returned.
			response.put("url", baseUrl + result.url);
			response.put("thumbUrl", baseUrl + result.thumbUrl);
		}
		catch(JSONException e)
		{
			result.listener.onError(null,null);
			e.printStackTrace();
		}
		
		result.listener.onSuccess(response);
		
	}
	
}
