/*
 * Parses a category list response. With TagCode 0 it records parentCataName and turns each
 * cataList element into a CataItem holding an id, a name and an image source mode. Items
 * accumulate in the list that getItems returns until reset swaps in a new empty list, so the
 * caller must reset between responses.
 */
package com.galmeto.game.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.giftdata.ImageSourceConfig;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

public class CataListParser extends JsonParser{

	private String tag = CataListParser.class.getName();
	private final String parentCataNameKey = "parentCataName";
	private final String parentCataIdKey = "parentCataId";
	private final String cataIdKey = "cataId";
	private final String cataNameKey = "cataName";
	private final String cataListKey = "cataList";
	private final String cdnStateKey = "cdnState";
	private String parentCataName;
	private ArrayList<CataItem> items = new ArrayList<CataItem>();
	
	public CataListParser() {
		
	}
	
	@Override
	public int parse(String jsonStr) {

		DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
		
		// Becomes the TagCode value, or -1 for malformed JSON or a missing or non-numeric TagCode.
		// An exception partway through the loop also gives -1 but leaves earlier items in the
		// list.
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

					parentCataName = getString(parentCataNameKey);

					if (json.has(cataListKey)) {
						JSONArray data = json.getJSONArray(cataListKey);
						if (data != null && data.length() > 0) {
							int catSize = data.length();
							for (int j = 0; j < catSize; j++) {
								JSONObject role = data.getJSONObject(j);
								CataItem gitCate = new CataItem();

								gitCate.setCataId(optInt(role, cataIdKey));
								gitCate.setCataName(optString(role, cataNameKey));
								int cdnState = optInt(role, cdnStateKey);
								// Value 0 maps to API and 1 to CDN_HAVE. Value 2 maps to
								// CDN_NEED_GET, or to API while the GameSettings start time is not
								// positive. Any other value, negative ones included, gives
								// CDN_NEED_GET.
								if (cdnState == 0) {
									gitCate.setCdnState(ImageSourceConfig.SourceMode.API);
								} else if (cdnState == 1) {
									gitCate.setCdnState(ImageSourceConfig.SourceMode.CDN_HAVE);
								} else if (cdnState == 2) {
									if (GameSettings.getInstance().getStartTime() <= 0) {
										gitCate.setCdnState(ImageSourceConfig.SourceMode.API);
									} else {
										gitCate.setCdnState(ImageSourceConfig.SourceMode.CDN_NEED_GET);
									}
								} else {
									gitCate.setCdnState(ImageSourceConfig.SourceMode.CDN_NEED_GET);
								}
								items.add(gitCate);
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

	public String getParentCataName() {
		return parentCataName;
	}
	
	public ArrayList<CataItem> getItems() {
		return items;
	}
	
	@Override
	public void reset() {
		json = null;
		if (items != null) {
			items.clear();
		}
		items = new ArrayList<CataItem>();
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing parser to be created.
	 */
	public final class CataItem {

		private int cataId;

		private ImageSourceConfig.SourceMode cdnState;
		private String cataName;

		public CataItem() {

		}

		public void setCataId(int cataId) {
			this.cataId = cataId;
		}

		public void setCdnState(ImageSourceConfig.SourceMode cdnState) {
			this.cdnState = cdnState;
		}

		public void setCataName(String cataName) {
			this.cataName = cataName;
		}
	}
}
