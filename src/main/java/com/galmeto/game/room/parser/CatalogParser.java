/*
 * Flattens a catalog response into one list of GiftResponse entries. For each group in catalogInfo
 * that has a catalogTag, it adds a header entry and then one entry per item in that group's
 * catalogList. Entries are only appended, so reset must run between parses. Any exception makes
 * parse return -1.
 */
package com.galmeto.game.room.parser;

import com.galmeto.game.room.giftdata.GiftResponse;
import com.galmeto.kkcommon.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogParser extends JsonParser
{	
	private GiftResponse currentCatalog;
	private ArrayList<GiftResponse> catalogs = new ArrayList<GiftResponse>();
	private String defaultTag;

	@Override
	public final int parse(String jsonStr)
	{
		String objStr = null;
		JSONObject data = null;
		JSONArray lists = null;
		int tagCode = -1;
		
		try
		{
			json = new JSONObject(jsonStr);

			if (json.has("TagCode"))
			{
				objStr = json.getString("TagCode");

				if (objStr != null)
				{
					tagCode = Integer.parseInt(objStr);
				}

				if (tagCode == 0)
				{
					objStr = getString("catalogInfo");

					if (objStr != null)
					{
						lists = new JSONArray(objStr);

						for (int i = 0; i < lists.length(); i++)
						{
							data = (JSONObject) lists.get(i);

							// When several groups carry defaultTag, the last one read wins.
							if (data.has("defaultTag"))
							{
								defaultTag = data.getString("defaultTag");
							}
							
							if (data.has("catalogTag"))
							{
								currentCatalog = new GiftResponse();
								currentCatalog.setMessage(data.getString("catalogTag"));
								// A header gets code 0 minus its group index, e.g. the group at
								// index 2 gets -2, while the items below it carry their catalogId.
								currentCatalog.setCode(0 - i);
								catalogs.add(currentCatalog);
								
								if (data.has("catalogList"))
								{
									JSONArray catalogList = new JSONArray(data.getString("catalogList"));
									for (int j = 0; j < catalogList.length(); j++)
									{
										JSONObject item = (JSONObject) catalogList.get(j);
										
										// Items missing either catalogId or catalogName are
										// skipped.
										if (item.has("catalogId") && item.has("catalogName"))
										{
											currentCatalog = null;
											currentCatalog = new GiftResponse();
											currentCatalog.setCode(item.getInt("catalogId"));
											currentCatalog.setMessage(item.getString("catalogName"));
											catalogs.add(currentCatalog);
										}
									}
								}
							}
						}
					}
				}
				
			}
		}
		catch (Exception e)
		{
			// A non-object element fails the cast and lands here, and the entries already appended
			// stay in catalogs.
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<GiftResponse> getCatalogs()
	{
		return catalogs;
	}

	public final String getDefaultTag()
	{
		return defaultTag;
	}

	@Override
	public final void reset()
	{
		catalogs.clear();
		json = null;
	}

}
