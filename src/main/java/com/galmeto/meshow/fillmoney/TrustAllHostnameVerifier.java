/*
 * Hostname verifier for PayHttpClient that passes each check to the platform's default
 * HttpsURLConnection verifier and returns its answer.
 */
package com.galmeto.meshow.fillmoney;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

	final class TrustAllHostnameVerifier implements HostnameVerifier {
		private final PayHttpClient owner;

		TrustAllHostnameVerifier(PayHttpClient owner) {
			this.owner = owner;
		}

		public final boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
