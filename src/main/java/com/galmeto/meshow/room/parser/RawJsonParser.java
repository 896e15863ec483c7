package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a string as a JSON object and always returns 0.
 *
 */
public final class RawJsonParser extends JsonParser
{
	private JSONObject parsedJson;
	
	@Override
	public final int parse(String result)
	{
		try
		{
			// The inherited json field is not set. On malformed input parsedJson keeps its previous
			// value and 0 is still returned.
			parsedJson = new JSONObject(result);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public final JSONObject getJson()
	{
		return parsedJson;
	}

	@Override
	public final void reset()
	{
		parsedJson = null;
	}

}
