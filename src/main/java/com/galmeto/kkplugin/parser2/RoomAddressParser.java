/*
 * Pulls room id, live scene, media address, an address list and a record id from the message JSON
 * in parseFields. Each is read only if its key exists. Only roomId, mediaAddress and recordId have
 * getters. A read failure is printed and ends parsing, so keys after it stay unset.
 */
package com.galmeto.kkplugin.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomAddressParser extends BaseParser {
	private int roomId;
	private int liveScene;
	private String mediaAddress;
	private List<String> addressList;
	private String recordId;

	public RoomAddressParser(JSONObject json) {
		super(json);
		addressList =  new ArrayList<String>();
	}

	public final void parseFields() {
		try {
			if (json.has("roomId"))
				roomId = json.getInt("roomId");
			if (json.has("liveScene"))
				liveScene = json.getInt("liveScene");
			if (json.has("mediaAddress"))
				mediaAddress = json.getString("mediaAddress");
			if (json.has("addressList")) {
				JSONArray array = json.getJSONArray("addressList");
				// Entries are appended to the list made in the constructor, so calling parseFields
				// twice repeats them.
				for (int i = 0; i < array.length(); i++) {
					addressList.add(array.getString(i));
				}
			}
			if (json.has("recordId"))
				recordId = json.getString("recordId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getRoomId() {
		return roomId;
	}

	public final String getMediaAddress() {
		return mediaAddress;
	}

	public final String getRecordId() {
		return recordId;
	}
}
