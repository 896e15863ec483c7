/*
 * Reads the list of bound accounts from a server reply into a SparseArray keyed by account type.
 * parse checks TagCode first and fills the array only when that code is 0. getAccounts hands back
 * the same array, which parse keeps adding to until reset clears it.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public class BoundAccountParser extends JsonParser {
	
	private final String tag = BoundAccountParser.class.getSimpleName();
	/**
	 * Keyed by the type field, so a later entry with the same type overwrites the earlier name and
	 * only one name is kept per type.
	 */
	private SparseArray<String> accounts = new SparseArray<String>();
	@Override
	public final int parse(String jsonString) {
		int ret = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String str = json.getString("TagCode");
				ret = str != null ? Integer.parseInt(str) : -1;
				if (ret == 0) {
					// The list arrives as a string and is parsed again; a bad entry stops the
					// loop, but the names already stored stay and the return code remains 0.
					String accountString = getString("boundAccounts");
					if (!TextUtils.isEmpty(accountString)) {
						try {
							JSONArray accountArray = new JSONArray(accountString);
							int  accuntArrayLength = accountArray.length();
							for (int i = 0; i < accuntArrayLength; i++) {
								JSONObject account = (JSONObject) accountArray.get(i);
								String accuntName = null;
								// Entries without a type field are stored under key 0.
								int type = 0;
								if (account.has("type")) {
									type = account.getInt("type");
								}
								if (type == -4) {
									accuntName = account.getString("phoneNum");
								} else {
									if (account.has("nickname")) {
										accuntName =  account.getString("nickname");
									}
								}
								accounts.put(type, accuntName);
							}
						} catch (Exception e) {
						  DebugLog.logError(tag, "get accountList failed");
						  e.printStackTrace();
						}
					} else {
					  DebugLog.logError(tag, "accountList null");
					}
					
					if (accounts != null) {
					  DebugLog.logVerbose(tag, "get account size=>" + accounts.size());
					} else {
					  DebugLog.logError(tag, "something is wrong and accountList null");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}

	public final SparseArray<String> getAccounts() {
		return accounts;
	}

	@Override
	public final void reset() {
		accounts.clear();
		json = null;
	}
}
