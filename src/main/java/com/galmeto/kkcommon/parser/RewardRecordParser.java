/*
 * Parses one record into a VideoInfo created in the constructor and reused across parses, mapping
 * the "getList" array to Segment items. Top-level keys are read through the inherited getters on
 * the stored json. A missing TagCode returns -1 without touching the record. A nonzero code also
 * stores minRichLevel for getMinLevel, and the remaining fields are still read.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.model.Segment;
import com.galmeto.kkcommon.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RewardRecordParser extends JsonParser {

	private int minLevel;

	/**
	 * Filled in place on each parse and never replaced, so a field absent from a later reply keeps
	 * its earlier value; reset clears only json.
	 */
	private VideoInfo record;

	public RewardRecordParser() {
		super();
		this.record = new VideoInfo();
	}

	@Override
	public final int parse(String jsonStr) {
		int code = -1;
		ArrayList<Segment> items = null;

		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				code = tagCode != null ? Integer.parseInt(tagCode) : -1;
			} else {
				return code;
			}
			if (code != 0) {
				// Read only for a nonzero code; with code 0, minLevel keeps its previous value.
				minLevel = getInt("minRichLevel");
			}
			if (json.has("sendId")) {
				record.setTitle(getString("sendId"));
			}
			if (json.has("userId")) {
				record.setCreatedAt(getLong("userId"));
			}
			if (json.has("nickName")) {
				record.setCoverUrl(getString("nickName"));
			}
			if (json.has("portrait_path_original")) {
				record.setAuthorName(getString("portrait_path_original"));
			}
			if (json.has("portrait_path_1280")) {
				record.setSummary(getString("portrait_path_1280"));
			}
			if (json.has("portrait_path_256")) {
				record.setRegion(getString("portrait_path_256"));
			}
			if (json.has("portrait_path_128")) {
				record.setLocation(getString("portrait_path_128"));
			}
			if (json.has("portrait_path_48")) {
				record.setWebsite(getString("portrait_path_48"));
			}
			if (json.has("gender")) {
				record.setStatus(getInt("gender"));
			}
			if (json.has("amount")) {
				record.setUpdatedAt(getLong("amount"));
			}
			if (json.has("count")) {
				record.setType(getInt("count"));
			}
			if (json.has("state")) {
				record.setLevel(getInt("state"));
			}
			if (json.has("dtime")) {
				record.setStartTime(getLong("dtime"));
			}
			if (json.has("getAmount")) {
				record.setEndTime(getLong("getAmount"));
			}
			if (json.has("money")) {
				record.setExpireTime(getLong("money"));
			}
			if (json.has("getList")) {
				items = new ArrayList<Segment>();
				JSONArray array = json.getJSONArray("getList");
				int len = array.length();

				for (int i = 0; i < len; i++) {
					// A non-object element throws out to the catch; setItems then never runs, but
					// the top-level fields already set remain.
					JSONObject obj = (JSONObject) array.get(i);
					if (obj != null) {
						Segment item = new Segment();
						if (obj.has("userId"))
							item.setOffset(obj.getLong("userId"));
						if (obj.has("nickName"))
							item.setUrl(obj.getString("nickName"));
						if (obj.has("amount"))
							item.setStartMs(obj.getLong("amount"));
						if (obj.has("dtime"))
							item.setEndMs(obj.getLong("dtime"));

						items.add(item);
					}
				}
			}
			// An empty or absent getList leaves the record's earlier items in place.
			if (items != null && !items.isEmpty()) {
				record.setItems(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The catch does not reset code, so a failure after TagCode was read still returns that
		// code.
		return code;
	}

	public final int getMinLevel() {
		return minLevel;
	}

	@Override
	public final void reset() {
		json = null;
	}

	public final VideoInfo getRecord() {
		return record;
	}

}
