/*
 * Pulls a slash-separated list of IP strings out of text read from a stream, where the list is
 * wrapped in quotes and parentheses; null is returned whenever nothing usable is found.
 */
package com.galmeto.kkplugin.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IpListParser {
	private static final String logTag = IpListParser.class.getSimpleName();

	public static String[] parseIpList(InputStream inputStream) {
		String[] ipList = null;
		if (inputStream == null) {
			return null;
		}
		try {
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line;
			while ((line = bufferReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			String ipString = stringBuffer.toString();
			DebugLog.logInfo(logTag, "ipString ==> " + ipString);
			if (TextUtils.isEmpty(ipString)) {
				return null;
			}
			// Keeps the text between the first parenthesis-quote and the first quote-parenthesis,
			// so f("a/b") yields a/b and then {"a", "b"}; an end at or before the start returns
			// null.
			int ipListStart = ipString.indexOf("(\"") + "(\"".length();
			int ipListEnd = ipString.indexOf("\")");
			if (ipListEnd <= ipListStart) {
				return null;
			}
			ipString = ipString.substring(ipListStart, ipListEnd);
			if (ipString.length() > 0) {
				ipList = ipString.split("/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ipList;
	}

}
