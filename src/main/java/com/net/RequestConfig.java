/*
 * Holds one request's URL, its If-Modified-Since and ETag validators, a note and its form
 * parameters; RemoteFetcher reads these to build its GET or POST.
 */
package com.net;

import java.util.HashMap;

public final class RequestConfig {
    private String url;
    private String lastModified;
    private String etag;
    private String note;
    private HashMap<String, String> params;

    public RequestConfig() {
    }

    public RequestConfig(String url, String lastModified, String etag, String note) {
        this.url = url;
        this.lastModified = lastModified;
        this.etag = etag;
        this.note = note;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getLastModified() {
        return lastModified;
    }

    public final String getEtag() {
        return etag;
    }
    
    public final HashMap<String, String> getParams() {
    	// Created on first use and returned live, so callers such as addParam add parameters by
    	// putting them into this map.
    	if (this.params == null) {
    		this.params = new HashMap<String, String>();
    	}
    	
    	return this.params;
    }

    @Override
    public final String toString() {
        // Falls back to Object's default text when no URL is set.
        return url != null ? url : super.toString();
    }
}
