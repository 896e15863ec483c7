/*
 * Callbacks for both upload flows; error and data may each be null, depending on which step
 * failed.
 */
package com.galmeto.upload;

import org.json.JSONObject;

public interface UploadListener 
{
	public void onProgress(int position, int length, JSONObject data);
	
	public void onSuccess(JSONObject data);

	public void onError(Throwable error, JSONObject data);

}
