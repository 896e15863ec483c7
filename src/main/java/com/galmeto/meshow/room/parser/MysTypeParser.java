/*
 * Reads mysType from a response and enables the AppState flag only when the value is 2. parse
 * returns the TagCode value, or -1 when TagCode is missing or malformed.
 */
package com.galmeto.meshow.room.parser;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.meshow.AppState;

import org.json.JSONObject;

public final class MysTypeParser extends JsonParser
{
	private final String mysTypeKey = "mysType";
	
	@Override
	public final int parse(String result)
	{
		int tag = -1;
		try
		{
			// This local variable shadows the inherited json field, so parse leaves that field
			// unset.
			JSONObject json = new JSONObject(result);
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				if (tagCode == null)
					tag = -1;
				else
					tag = Integer.parseInt(tagCode);
			}
			
			// The flag is updated even when TagCode is non-zero or absent. For example mysType 1
			// turns it off.
			if (json.has(mysTypeKey))
			{
				int mysType = json.getInt(mysTypeKey);
                
                AppState.getInstance().setMysTypeEnabled(mysType == 2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return tag;
	}

	@Override
	public final void reset()
	{
		json = null;
	}

}
