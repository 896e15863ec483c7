/*
 * Reads a response whose numeric TagCode becomes the return value. When that code is 0, it turns
 * the boundAccounts array into a map from account type to display name. parse only adds to
 * accountMap, and getAccountMap hands out that same map, so reset must run between parses to drop
 * accounts from an earlier response.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public class AccountBindParser extends JsonParser{

	private final String tag = AccountBindParser.class.getSimpleName();
	
	private HashMap<Integer, String> accountMap = new HashMap<>();
	
	public AccountBindParser() {
		
	}
	
	@Override
	public int parse(String jsonStr) {

		// Malformed JSON, or a missing or non-numeric TagCode, gives -1. A nonzero code is
		// returned with the map untouched.
		int parseRet = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String retTagCode = json.getString("TagCode");
				if (retTagCode != null) {
					parseRet = Integer.parseInt(retTagCode);
				} else {
					parseRet = -1;
				}
				if (parseRet == 0) {
					String accountList = getString("boundAccounts");
					if (!TextUtils.isEmpty(accountList)) {
						// A failure inside this block stops the loop but keeps the entries already
						// put, and parse still returns 0.
						try {
							
							final String nickNameKey = "nickname";
							final String typeKey = "type";
							final String phoneNumKey = "phoneNum";
							JSONArray data = new JSONArray(accountList);
							int accountSize = data.length();
							for (int j = 0; j < accountSize; j++) {
								final int phoneType = -4;
								JSONObject role = (JSONObject) data.get(j);
								int type = 0;
								String accountName = null;
								if (role.has(typeKey)) {
									type = role.getInt(typeKey);
								}
								// Type -4 reads phoneNum, and an entry without type is stored
								// under 0. A later entry with the same type replaces the earlier
								// one, and a name-less entry maps to null.
								if (type == phoneType) {
									accountName = role.getString(phoneNumKey);
								} else if (role.has(nickNameKey)) {
									accountName = role.getString("nickname");
								}
								accountMap.put(type, accountName);
							}

						} catch (Exception e) {
							DebugLog.logError(tag, "get accountList failed");
							e.printStackTrace();
						}
					} else {
						DebugLog.logError(tag, "accountList null");
					}

					if (accountMap != null) {
						DebugLog.logVerbose(tag,
								"get account size=>" + accountMap.size());
					} else {
						DebugLog.logError(tag, "something is wrong and accountList null");
					}

				}
			} else {
				parseRet = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseRet = -1;
		}
		return parseRet;

	}

	@Override
	public void reset() {
		accountMap.clear();
		json = null;
	}
	
	public HashMap<Integer, String> getAccountMap() {
		return accountMap;
	}
}
