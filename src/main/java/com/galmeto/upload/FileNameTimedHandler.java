/*
 * Timed counterpart of FileNameHandler, created by UploadSession.startUploadWithTime. A reply with
 * TagCode 0 yields credentials and paths that go to UploadTask.uploadWithTime together with the
 * stored time. Every failure reports to the listener a new object holding only the session's file
 * path and the time, never the server's reply. That covers transport errors in any of the three
 * onFailure overloads, a missing or non-zero TagCode, and a TagCode that is not an integer.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKJsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FileNameTimedHandler extends KKJsonResponseHandler
{
	final UploadSession session;
	/**
	 * Caller-supplied time, echoed as dateTime in each error object and forwarded to the uploader.
	 */
	final long dateTime;
	
	FileNameTimedHandler(UploadSession session, long dateTime)
	{
		this.session = session;
		this.dateTime = dateTime;
	}
	
	@Override
	public final void onFailure(Throwable error, String res)
	{
		JSONObject response = null;
		try 
		{
			response = new JSONObject();
			response.put("fileName", session.filePath);
			response.put("dateTime", dateTime);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		// The listener is told first; the base handler's own failure handling runs after it.
		session.listener.onError(error, response);
		super.onFailure(error, res);
	}
	
	@Override
	public final void onFailure(Throwable error, JSONArray response)
	{
		JSONObject json = null;
		try 
		{
			json = new JSONObject();
			json.put("fileName", session.filePath);
			json.put("dateTime", dateTime);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		session.listener.onError(error, json);
		super.onFailure(error, response);
	}
	
	@Override
	public final void onFailure(Throwable error, JSONObject response)
	{		
		JSONObject data = null;
		try 
		{
			data = new JSONObject();
			data.put("fileName", session.filePath);
			data.put("dateTime", dateTime);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		session.listener.onError(error, data);
		super.onFailure(error, response);
	}
	
	@Override
	public final void onSuccess(JSONObject response)
	{
		try 
		{
			// Defaults to -1, so a null reply or one lacking TagCode counts as a failure.
			int tag = -1;
			if (response != null && response.has("TagCode"))
				tag = response.getInt("TagCode");
			if (tag == 0)
			{
				String url = UploadSession.optString(response, "url");			
				String policy = UploadSession.optString(response, "policy");
				String signature = UploadSession.optString(response, "signature");			
				String bucket = UploadSession.optString(response, "bucket");
				String thumbUrl = UploadSession.optString(response, "thumbUrl");
				String domain = UploadSession.optString(response, "domain");
				
				// Unlike the untimed path, domain is passed on separately and is never joined to
				// url or thumbUrl.
				new UploadTask(session.userId, session.pictureType, session.token).uploadWithTime(session.listener, policy, signature, bucket, session.filePath, url, thumbUrl, domain, dateTime);		
			}
			else
			{
				JSONObject data = null;
				try 
				{
					data = new JSONObject();
					data.put("fileName", session.filePath);
					data.put("dateTime", dateTime);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				session.listener.onError(null,data);
			}

		}
		catch (JSONException e) 
		{
			// Reached when TagCode is present but not an integer; unlike the other failures, the
			// exception itself is passed to the listener.
			e.printStackTrace();
			JSONObject data = new JSONObject();
			try 
			{
				data.put("fileName", session.filePath);
				data.put("dateTime", dateTime);
			} 
			catch (JSONException ex) 
			{
				ex.printStackTrace();
			}
			session.listener.onError(e, data);
		}
	}
}
