/*
 * Rewrites a URL string by index, adding callback, wsiphost and wsHost query parameters, then
 * swaps its host for newHost.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url Host 替换工具，替换url的host部分
 */
public final class UrlHostReplacer{
	
	/**
	 * @param newHost 新host
	 * @param url 要处理的url
	 * @return 替换后的url
	 */
	public static String replaceHost(final String newHost, final String url) {
		final StringBuilder processUrl = new StringBuilder(url);
		final Uri u = Uri.parse(url);
		final String host = u.getHost();
		final String levelStr = u.getQueryParameter("level");
		DebugLog.logInfo("Util", "levelStr = " + levelStr);
		int idx = 0;
		
		if (!TextUtils.isEmpty(levelStr)) {
			// Points just past the level value: "level" plus "=" is 6 chars. Both inserts use one
			// idx, so ?level=3&x=1 becomes
			// ?level=3&callback=IPScheduling.callback&wsiphost=ipdbm&wsHost=h&x=1.
			idx = (processUrl.indexOf("level") + 5 + 1) + levelStr.length();
			DebugLog.logVerbose("Util", "has levelStr , idx = " + idx);
			processUrl.insert(idx, "&wsHost=" + host);
			processUrl.insert(idx, "&callback=IPScheduling.callback&wsiphost=ipdbm");	
		} else {
			String path = u.getPath();
			DebugLog.logInfo("Util", "path = " + path);
			if (null != path) {
				final int pathIdx = processUrl.indexOf(path);
				idx = pathIdx + path.length();
			}
			
			
			DebugLog.logVerbose("Util", "no levelStr , idx = " + idx);
			
			// Otherwise idx is the end of the path and inserting starts one char later, after the
			// "?"; a URL with nothing after its path gets idx -1 and comes back unchanged.
			if (idx < processUrl.length()) {
				processUrl.insert(idx + 1, "wsHost=" + host + "&");
				processUrl.insert(idx + 1, "callback=IPScheduling.callback&wsiphost=ipdbm" + "&");
			} else {
				idx = -1;
			}
		}

		// Only the first occurrence of the old host in the text is replaced.
		if (null != host && idx > 0) {
			int hostBegin = processUrl.indexOf(host);
			processUrl.replace(hostBegin, hostBegin + host.length(), newHost);
		}
		
		return processUrl.toString();
	}
}
