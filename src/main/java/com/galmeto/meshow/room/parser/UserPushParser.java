/*
 * Reads a push settings response and, on success, updates AppState's push flag from two button
 * states. The states come from the constructor or, for push type 10006105, from the response
 * itself. parse returns the TagCode, or -1 when the code is missing or parsing fails.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

import org.json.JSONObject;

public final class UserPushParser extends JsonParser{
	private int pushType = 0;
	private int vmBtnState;
	private int amBtnState;
	
	private final String logTag = "UserPushParser";
	private final String amBtnKey = "amBtn";
	private final String vmBtnKey = "vmBtn";

	/**
	 * Leaves both button states at zero, so parse changes no flag unless the push type is
	 * 10006105.
	 */
	public UserPushParser(int pushType) {
		this.pushType = pushType;
	}
	
	public UserPushParser(int pushType, int amBtnState, int vmBtnState) {
		this.pushType = pushType;
		this.amBtnState = amBtnState;
		this.vmBtnState = vmBtnState;
	}

	@Override
	public void reset() {
		// Only the push type is cleared; the button states stay.
		pushType = 0;
	}

	@Override
	public int parse(String jsonString) {
		DebugLog.logInfo(logTag, "jsonStr->" + jsonString);
		int result = -1;
        String resultTagCode = "TagCode";
		try {
			json = new JSONObject(jsonString);
			if (json.has(resultTagCode)) {
				String tagCode = json.getString(resultTagCode);
				if (tagCode != null) {
					result = Integer.parseInt(tagCode);
				}
				if (result == 0) {
					// this push type carries the button states in the response
					if (pushType == 10006105) {
						// A missing amBtn or vmBtn makes getInt throw, so parse returns -1 before
						// the flag is touched.
						amBtnState = json.getInt(amBtnKey);
						vmBtnState = json.getInt(vmBtnKey);
					}
					
					// Both states must be positive. The flag then depends only on vmBtnState being
					// 1, because both amBtnState branches make the same choice; am 2 with vm 1
					// enables push.
					if (amBtnState > 0 && vmBtnState > 0) {
						if (amBtnState == 1) {
							if (vmBtnState == 1) {
								AppState.getInstance().setPushEnabled(true);
							}else {
								AppState.getInstance().setPushEnabled(false);
							}
						}else{
							if (vmBtnState == 1) {
								AppState.getInstance().setPushEnabled(true);
							}else {
								AppState.getInstance().setPushEnabled(false);
							}
						}
					}
					
				}
			}else {
				result = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		
		return result;
	}

}
