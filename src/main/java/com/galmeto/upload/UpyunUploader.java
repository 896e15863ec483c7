/*
 * Posts a local file to a storage bucket as a multipart form carrying a policy and signature;
 * replies go to the given handler. Both methods check their arguments in the same order: bucket,
 * source path, policy, signature. Each throws an UploadException, codes 10 to 13, for the first
 * argument that is null or empty. uploadWithTime differs only in passing time as an extra argument
 * to the client's post.
 */
package com.galmeto.upload;

import com.galmeto.kkcommon.http.KKAsyncHttpClient;
import com.galmeto.kkcommon.http.KKMultipartParamContext;
import com.galmeto.kkcommon.http.KKResponseHandler;
import com.galmeto.upload.exception.UploadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class UpyunUploader
{
	private static final KKAsyncHttpClient client = new KKAsyncHttpClient();

	/**
	 * Appends uri to a fixed API host; a bucket "pics" posts to the path "pics/".
	 */
	private static final String buildUrl(String uri)
	{
		return "http://v0.api.upyun.com/" + uri;
	}

	public final static void uploadWithTime(String policy, String signature, String bucket, String filePath, long time, KKResponseHandler callback) throws UploadException
	{
		if(bucket == null || bucket.equals(""))
		{
			throw new UploadException(10, "bucket can not be empty.");
		}
		if(filePath == null || filePath.equals(""))
		{
			throw new UploadException(11, "source file can not be empty.");
		}
		if(policy == null || policy.equals(""))
		{
			throw new UploadException(12, "policy can not be empty.");
		}
		if(signature == null || signature.equals(""))
		{
			throw new UploadException(13, "signature can not be empty.");
		}
		
		KKMultipartParamContext params = new KKMultipartParamContext(callback);
		
        try 
        {
            // A missing or unreadable file makes FileInputStream throw; this is reported as code
            // 11, the same code as an empty path.
            File file = new File(filePath);   
            FileInputStream fis = new FileInputStream(file);
            params.put("policy", policy);
            params.put("signature", signature);
            params.put("file", filePath, fis);
          
        }
        catch(OutOfMemoryError e) 
        {
            e.printStackTrace();    
        }
        catch (IOException e) 
        {
        	e.printStackTrace();
        	throw new UploadException(11, "source file can not be read.");
        }    
		
		// Results come back through the callback rather than as a return value.
		client.post(null, buildUrl(bucket+"/"), params, null, callback, time);

	}
	
	public final static void upload(String policy, String signature, String bucket, String filePath, KKResponseHandler callback) throws UploadException
	{
		if(bucket == null || bucket.equals(""))
		{
			throw new UploadException(10, "bucket can not be empty.");
		}
		if(filePath == null || filePath.equals(""))
		{
			throw new UploadException(11, "source file can not be empty.");
		}
		if(policy == null || policy.equals(""))
		{
			throw new UploadException(12, "policy can not be empty.");
		}
		if(signature == null || signature.equals(""))
		{
			throw new UploadException(13, "signature can not be empty.");
		}
		
		KKMultipartParamContext params = new KKMultipartParamContext(callback);
		
        try 
        {
            File file = new File(filePath);   
            FileInputStream fis = new FileInputStream(file);
            params.put("policy", policy);
            params.put("signature", signature);
            params.put("file", filePath, fis);
          
        }
        catch(OutOfMemoryError e) 
        {
            e.printStackTrace();    
        }
        catch (IOException e) 
        {
        	e.printStackTrace();
        	throw new UploadException(11, "source file can not be read.");
        }    
		
		client.post(null, buildUrl(bucket+"/"), params, null, callback);

	}

}
