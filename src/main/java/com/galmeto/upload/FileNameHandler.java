/*
 * Handles the server's reply to the first request sent by UploadSession.startUpload. A TagCode of
 * 0 means the reply's upload credentials and target paths, with the session's user, picture type,
 * token and file path, go to a new UploadTask. Any other outcome reports an error to the session's
 * listener.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKJsonResponseHandler;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class FileNameHandler extends KKJsonResponseHandler
{
	
	final UploadSession session;
	
	FileNameHandler(UploadSession session)
	{
		this.session = session;
	}
	
	@Override
	public final void onFailure(Throwable error, JSONObject response)
	{
		DebugLog.logError("UpyunClientGetFileName", "err=" + error);
		session.listener.onError(error, response);
	}
	
	@Override
	public final void onSuccess(JSONObject response)
	{
		try 
		{
			// Starts at -1, so a null reply or one without TagCode takes the error branch.
			int tag = -1;
			if (response != null && response.has("TagCode"))
				tag = response.getInt("TagCode");
			if (tag == 0)
			{
				String url = UploadSession.optString(response, "url");			
				String policy = UploadSession.optString(response, "policy");
				String signature = UploadSession.optString(response, "signature");			
				String bucket = UploadSession.optString(response, "bucket");
				String domain = UploadSession.optString(response, "domain");
				String thumbUrl = UploadSession.optString(response, "thumbUrl");
				
				// domain becomes the task's baseUrl, which later prefixes url and thumbUrl. If
				// policy, signature or bucket comes back empty, the uploader refuses the file and
				// the task reports onError(null, null).
				new UploadTask(session.userId, session.pictureType, session.token).upload(session.listener, policy, signature, bucket, session.filePath, url, thumbUrl, domain);		

			}
			else
			{
				DebugLog.logError("TAG", "uplpad failed=" + response);
				session.listener.onError(null,response);
			}

		}
		catch (JSONException e) 
		{
			// A TagCode that is not an integer makes getInt throw; the listener then gets the raw
			// reply.
			e.printStackTrace();
			session.listener.onError(null,response);
		}
	}
	
}
