/*
 * Parses the recordList array into UserProfile objects, one per element, which getRecordList
 * returns. Record keys are stored through profile setters of other names: processDesc as the
 * avatar URL, recordstr as the city and reOpenstr as the signature. reset does nothing, so the
 * list keeps growing with each successful parse on the same instance.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.profile.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListParser extends JsonParser {
	private static final String TAG = RecordListParser.class.getSimpleName();
	private List<UserProfile> recordList=new ArrayList<UserProfile>();
	private UserProfile userProfile;
	@Override
	public final int parse(String jsonString) {
		DebugLog.logInfo(TAG, "jsonStr->"+jsonString);
		int rc = -1;
		try {
			json = new JSONObject(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					rc = Integer.parseInt(tagCode);
				} else {
					rc = -1;
				}
				if (0 == rc) {
					// A missing recordList throws and returns -1. An empty string skips the loop
					// and leaves 0.
					String recordListstr = json.getString("recordList");
					if (!TextUtils.isEmpty(recordListstr)) {
						JSONArray recordListArray = new JSONArray(recordListstr);
						for(int i = 0; i < recordListArray.length(); i++) {
							userProfile = new UserProfile();
							// A non-object element throws ClassCastException, caught below as -1,
							// but profiles already added remain.
							JSONObject obj = (JSONObject) recordListArray.get(i);
							if(obj.has("userId")){
								userProfile.setUserId(Long.valueOf(obj.getLong("userId")));
							}
							if (obj.has("nickname")) {
								userProfile.setNickname(obj.getString("nickname"));
							}
							if (obj.has("processDesc")) {
								userProfile.setAvatarUrl(obj.getString("processDesc"));
							}
							if(obj.has("recordstr")){
								userProfile.setCity(obj.getString("recordstr"));
							}
							if(obj.has("reOpenstr")){
								userProfile.setSignature(obj.getString("reOpenstr"));
							}
							recordList.add(userProfile);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}
	public final List<UserProfile> getRecordList() {
		return recordList;
	}
	@Override
	public final void reset() {
	}

}
