/*
 * Checks a response's TagCode and, only when it is 0, keeps the whole input string for getJson.
 * Other codes leave any earlier rawJson in place until reset clears it.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONObject;

public final class RawJsonParser extends JsonParser
{

	private String rawJson;

	@Override
	public final int parse(String jsonStr)
	{
		int tagCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String objStr = json.getString("TagCode");
				if (objStr != null)
				{
					tagCode = Integer.parseInt(objStr);
				}
				if (tagCode == 0)
				{
					rawJson = jsonStr;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

	public final String getJson()
	{
		return this.rawJson;
	}

	@Override
	public final void reset()
	{
		json = null;
		rawJson = null;
	}

}
