/*
 * Sets the GameSettings push switch from two button values. For roomType 10006105 the values come
 * from amBtn and vmBtn in a TagCode 0 response; for other room types they come from the
 * constructor. parse returns the TagCode, or -1 for malformed JSON, a missing or non-numeric
 * TagCode, or a missing button key.
 */
package com.galmeto.game.room.parser;

import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public final class PushSwitchParser extends JsonParser {
	
	private final String tag = "UserPushParser";
	private int amButton;
	private int vmButton;
	private int roomType;
	
	private final String amBtnKey = "amBtn";
	private final String vmBtnKey = "vmBtn";
	
	public PushSwitchParser (int roomType) {
		this.roomType = roomType;
	}
	
	public PushSwitchParser (int roomType, int amButton, int vmButton) {
		this.roomType = roomType;
		this.amButton = amButton;
		this.vmButton = vmButton;
	}

	@Override
	public int parse(String jsonStr) {
		DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
		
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
				
				if (parseRet == 0){
					if (roomType == 10006105) {
						amButton = json.getInt(amBtnKey);
						vmButton = json.getInt(vmBtnKey);
					}
					
					// Both values must be positive, or the setting stays as it was. The switch
					// ends up true exactly when vmButton is 1, whatever amButton is: for example,
					// am 2 with vm 1 gives true.
					if (amButton > 0 && vmButton > 0) {
						if (amButton == 1) {
							if (vmButton == 1) {
								//通知满开
								GameSettings.getInstance().setPushSwitch(true);
							} else {
								//通知半开
								GameSettings.getInstance().setPushSwitch(false);
							}
						} else {
							if (vmButton == 1) {
								//通知半开
								GameSettings.getInstance().setPushSwitch(true);
							} else {
								//通知关闭
								GameSettings.getInstance().setPushSwitch(false);
							}
						}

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
		// Only roomType is cleared, so the buttons from the constructor or the last parse remain.
		// After reset, the response buttons are no longer read.
		roomType = 0;
	}


}
