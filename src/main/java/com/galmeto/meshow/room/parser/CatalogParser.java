/*
 * Flattens the catalogInfo array into one RoomBadge list. Each group with a catalogTag adds a
 * header badge, followed by one badge per child in its catalogList. Entries accumulate across
 * parse calls until reset clears the list. Any exception, including one from a non-object array
 * element, makes parse return -1.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.room.model.RoomBadge;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogParser extends JsonParser {

	private ArrayList<RoomBadge> catalogs = new ArrayList<RoomBadge>();
	private RoomBadge catalog;
	private String defaultTag;

	@Override
	public final int parse(String jsonString) {
		int rc = -1;

		// TagCode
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
					//add room catalog
					String catalogsStr = getString("catalogInfo");
					if (catalogsStr != null) {
						JSONArray catalogsArray = new JSONArray(catalogsStr);
						for(int i = 0; i < catalogsArray.length(); i++) {
							JSONObject obj = (JSONObject) catalogsArray.get(i);
							// When several groups carry defaultTag, the last one read wins.
							if(obj.has("defaultTag")){
								defaultTag = obj.getString("defaultTag");
							}
							if(obj.has("catalogTag")){
								catalog = new RoomBadge();
								catalog.setUrl(obj.getString("catalogTag"));
								// Header ids are 0 minus the group index. Example: two groups, the
								// first with children 5 and 7, give the ids 0, 5, 7, -1 in that
								// order.
								catalog.setId(0-i);
								catalogs.add(catalog);
								if(obj.has("catalogList")){
									JSONArray subCatalogsArray = new JSONArray(obj.getString("catalogList"));
									for(int j = 0; j < subCatalogsArray.length(); j++){
										JSONObject sObj = (JSONObject) subCatalogsArray.get(j);
										// Children missing either catalogId or catalogName are
										// skipped silently.
										if(sObj.has("catalogId") && sObj.has("catalogName")){
											catalog = null;
											catalog = new RoomBadge();
											catalog.setId(sObj.getInt("catalogId"));
											catalog.setUrl(sObj.getString("catalogName"));
											catalogs.add(catalog);
										}
									}
								}
							}
							
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			rc = -1;
		}
		return rc;
	}


	@Override
	public final void reset() {
		catalogs.clear();
		json = null;
	}
}
