/*
 * Routes application-server requests from UploadSession and FileUploadCallback through one shared
 * client; UpyunUploader posts files through a separate client of its own.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKAsyncHttpClient;
import com.galmeto.kkcommon.http.KKParamContext;
import com.galmeto.kkcommon.http.KKResponseHandler;

public final class UploadHttp 
{
	private static final KKAsyncHttpClient client = new KKAsyncHttpClient();

	public final static void post(String url, KKParamContext params, KKResponseHandler responsehandler)
	{
		client.post(url, params, responsehandler);
	}
	
}
