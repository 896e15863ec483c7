/*
 * Checks whether a URL answers with HTTP 200 and reports "1" or "0". create takes a stored
 * RequestConfig for the URL from ConfigStore or makes a bare one, addParam fills in its form
 * parameters, and fetchAsync runs a FetchTask on a shared pool. The result comes back through the
 * static mainHandler.
 */
package com.net;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.galmeto.statistics.StatLog;

public final class RemoteFetcher {
    
	/**
	 * Shared by every instance, so at most ten checks run at once and the rest wait in the queue.
	 */
	private static ThreadPoolExecutor executor = 
			(ThreadPoolExecutor) Executors.newFixedThreadPool(10);
	
	private Context context;
    private RequestConfig config;
    private ArrayList<Header> headers;
 
    /**
     * Static, and created only once a creation succeeds: later fetchAsync calls from other threads
     * still post results to the thread that created it, and while it is null results are delivered
     * on the pool thread.
     */
    static Handler mainHandler = null;

    private boolean cacheEnabled = true;
    private boolean retryEnabled = true;
    
    /**
     * FetchTask reads this when its check finishes, so calling fetchAsync again before then sends
     * both results to the newer callback.
     */
    ResultCallback callback;
    
    private RemoteFetcher(Context context, String url) {
        this.context = context;
        this.config = ConfigStore.getInstance(context).get(url);
        if (this.config == null) {
            this.config = new RequestConfig();
            this.config.setUrl(url);
        }
    }

    public static RemoteFetcher create(Context context, String url) {
        return new RemoteFetcher(context, url);
    }

	private HttpResponse requestResponse(boolean prior, boolean high) {
        HttpResponse response = null;
        try {
            // A null config, an empty URL or the literal text "null" as the URL gives null, which
            // checkStatus reports as "0".
            if ((this.config == null) 
            		|| StringUtils.isEmpty(this.config.getUrl()) 
            		|| "null".equals(this.config.getUrl())) {
                return null;
            }

            HashMap<String, String> map = this.config.getParams();
            
            // Any form parameter turns the request into a POST with a UTF-8 url-encoded body; with
            // none a GET is sent, and the extra headers list is added only to the POST.
            if (map.size() > 0) {
            	String url = this.config.getUrl();
            	HttpPost httpPost = new HttpPost(url);
            	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            	Set<String> keys = map.keySet();
            	String key = null;
            	String value = null;
            	
            	for (Iterator<String> it = keys.iterator(); it.hasNext();) {
            		key = it.next();
            		value = map.get(key);
            		params.add(new BasicNameValuePair(key, value));
            	}

            	// Conditional headers come from the stored validators; a 304 reply to them is
            	// reported as "0", because only 200 counts.
            	if (StringUtils.isEmpty(this.config.getLastModified()) == false) {
            		httpPost.addHeader("If-Modified-Since", this.config.getLastModified());
            	}

            	if (StringUtils.isEmpty(this.config.getEtag()) == false){
                    httpPost.addHeader("If-None-Match", this.config.getEtag());
            	}

            	if (headers != null){
            		for (Header h : headers){
            			httpPost.addHeader(h);
            		}
            	}
            	
            	UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            	httpPost.setEntity(entity);
            	response = NetworkHelper.execute(context, httpPost);
            	return response;
            }
                
            // No form parameters: send a GET
            HttpGet httpGet = new HttpGet(this.config.getUrl());
            if (StringUtils.isEmpty(this.config.getLastModified()) == false) {
            	httpGet.addHeader("If-Modified-Since", this.config.getLastModified());
            }

            if (StringUtils.isEmpty(this.config.getEtag()) == false) {
            	httpGet.addHeader("If-None-Match", this.config.getEtag());
            }
            response = NetworkHelper.execute(context, httpGet);
        } catch (Exception e) {
        }
        
        // Exceptions from building or executing the request are swallowed, so any failure leaves
        // this null.
        return response;
    }

    public final String checkStatus() {
    	String status = "0";
    	HttpResponse httpResponse = requestResponse(cacheEnabled, retryEnabled);
    	
    	if (httpResponse == null) {
    		status = "0";
    	}
    	else {
    		try {
    			int statusCode = httpResponse.getStatusLine().getStatusCode();
    			StatLog.debug("statusCode", "==============================>>" + statusCode);
    			// Example: 200 gives "1", while 304, 404 or a failure reading the status line
    			// gives "0".
    			status = (statusCode == 200) ? "1" : "0";
    		} catch (Exception e) {
    		}
    	}
    
    	return status;
    }
    
    public final void fetchAsync(ResultCallback callback) {
    	try {
    		if (mainHandler == null) {
    			// new Handler() binds to the calling thread's looper and throws on a thread that
    			// has none; the catch then leaves delivery to the pool thread.
    			mainHandler = new Handler();
    		}
    	}
    	catch (Exception e) {
    		mainHandler = null;
    	}
    	
    	this.callback = callback;
    	
    	Runnable task = new FetchTask(this);
    	executor.execute(task);
    }

    public final void addParam(String paramKey, String paramValue) {
        if (this.config != null) {
        	HashMap<String, String> params = this.config.getParams();
        	// Writes into the config's own map; an existing key is overwritten, and the first
        	// parameter added switches the request to POST.
        	params.put(paramKey, paramValue);
        }
    }

    public interface ResultCallback {
        public void onResult(String result);
    }
}
