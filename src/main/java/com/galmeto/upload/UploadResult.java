/*
 * Carries the listener and the relative paths from FileUploadCallback to ServerResultHandler.
 */
package com.galmeto.upload;

public final class UploadResult 
{
	public String url = "";
	
	public String thumbUrl = "";
	
	public UploadListener listener;

}
