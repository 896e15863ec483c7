/*
 * Reads a mode-limit response: when TagCode is 0 it turns the listed room modes and levels into
 * PageParams objects and reads an apply status. parse appends to the shared modeList, so entries
 * from several responses mix unless reset is called between them.
 */
package com.galmeto.kkplugin.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.model.PageParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveModeLimitParser extends JsonParser {

	private final String logTag = "LiveModeLimitParser";
	private final String modeListKey = "modeList";
	private final String applyStatusKey = "applyStatus";
	private final String applyFailReasonKey = "applyFailReason";
	private ArrayList<PageParams> modeList = new ArrayList<PageParams>();
	private int applyStatus;
	private String applyFailReason;

	/**
	 * Each array element must be an object; a non-object element or an unreadable value ends the
	 * loop in the catch and returns the entries built so far. A missing roomMode or level key
	 * leaves that PageParams field at its default.
	 */
	private static ArrayList<PageParams> parseModeList(String json) {
		ArrayList<PageParams> ret = new ArrayList<PageParams>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject json2 = (JSONObject) jsonArray.get(i);
				PageParams info = new PageParams();
				if (json2.has("roomMode")) {
					info.setRoomMode(json2.getInt("roomMode"));
				}
				if (json2.has("level")) {
					info.setLevel(json2.getInt("level"));
				}
				ret.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final int parse(String result) {
		DebugLog.logInfo(logTag, "jsonStr->" + result);
		// TagCode is read as a string and converted with Integer.parseInt; a missing key keeps -1,
		// and a non-numeric value ends in the catch, which also gives -1.
		int tagCode = -1;
		try {
			json = new JSONObject(result);
			if (json.has("TagCode")) {
				String val = json.getString("TagCode");
				if (val != null) {
					tagCode = Integer.parseInt(val);
				}

				if (tagCode == 0) {
					result = getString(modeListKey);
					if (result != null) {
						modeList.addAll(parseModeList(result));
					}
					if (json.has(applyStatusKey)) {
						applyStatus = getInt(applyStatusKey);
					}
					if (json.has(applyFailReasonKey)) {
						applyFailReason = getString(applyFailReasonKey);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<PageParams> getModeList() {
		return modeList;
	}

	public final int getApplyStatus() {
		return applyStatus;
	}

	/**
	 * The old list is emptied before a new one is made, so a list taken earlier from getModeList
	 * is left empty as well.
	 */
	@Override
	public final void reset() {
		json = null;
		if (modeList != null) {
			modeList.clear();
		}
		modeList = new ArrayList<PageParams>();
		applyStatus = 0;
	}
}
