/*
 * Redirect handler for the Apache HTTP client that turns redirects off: isRedirectRequested always
 * returns false and getLocationURI returns null, so a redirect response goes back to the caller
 * instead of being followed.
 */
package com.galmeto.meshow.room.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
	final HttpManager owner;
	
	NoRedirectHandler(HttpManager owner) {
		this.owner = owner;
	}
	
	public final URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		return null;
	}
	
	public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}
}
