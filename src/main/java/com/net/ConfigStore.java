package com.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored request settings per url (the validators of its last answer), kept in the preferences
 * file "ConfigStore" as url + "|lastModified", url + "|etag" and url + "|note".
 */
final class ConfigStore {
	private static ConfigStore instance;
	private final SharedPreferences prefs;

	private ConfigStore(Context context) {
		prefs = context.getSharedPreferences("ConfigStore", Context.MODE_PRIVATE);
	}

	static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context.getApplicationContext());
		}
		return instance;
	}

	/** The stored settings of the url, or null when none are stored. */
	RequestConfig get(String url) {
		String lastModified = prefs.getString(url + "|lastModified", null);
		String etag = prefs.getString(url + "|etag", null);
		if (lastModified == null && etag == null) {
			return null;
		}
		return new RequestConfig(url, lastModified, etag, prefs.getString(url + "|note", null));
	}
}
