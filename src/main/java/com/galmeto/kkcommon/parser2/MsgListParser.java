/*
 * Fills one MediaFile from the first entry of the MsgList array. It copies nickname, content,
 * userId, roomId, room source, screen type, portrait URL, rich level and prop-list status into the
 * fields assigned below.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.MediaFile;
import com.galmeto.kkcommon.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MsgListParser extends BaseParser
{
	/**
	 * Stays this empty instance when MsgList is absent, and becomes null when MsgList is empty.
	 */
	private MediaFile message = new MediaFile();
	
	public MediaFile getMessage()
	{
		return message;
	}
	
	public MsgListParser(JSONObject jsobj)
	{
		super(jsobj);
	}
	
	public void parse()
	{
		if (json.has("MsgList"))
		{
			try
			{
				JSONArray arr = json.getJSONArray("MsgList");
				if(arr != null && arr.length() > 0)
				{
					JSONObject obj = arr.getJSONObject(0);
					// rank comes from the root type, not from the entry.
					message.rank = json.optInt("type");
					message.name = obj.optString("nickname");
					// content, userId, roomId and richLevel are required; a missing one throws and
					// leaves message filled only up to that point.
					message.path = obj.getString("content");
					message.sizeBytes = obj.getLong("userId");
					message.timestamp = obj.getLong("roomId");
					
					if(obj.has("roomSource"))
					{
						message.frames = obj.getInt("roomSource");
					}
					
					if(obj.has("screenType"))
					{
						message.duration = obj.getInt("screenType");
					}
					
					if(obj.has("portrait") && obj.getString("portrait") != null)
					{
						// The portrait path is placed between the prefix and the "!60" suffix.
						message.mimeType = "http://res.example/portrait" + obj.getString("portrait") + "!60";
					}
					
					message.width = obj.getInt("richLevel");
					
					if(obj.has("propList"))
					{
						String propList = obj.getString("propList");
						if(!TextUtils.isEmpty(propList))
						{
							JSONArray jArr = new JSONArray(propList);
							int sortIndex = CommonUtil.getHighestStatus(jArr);
							message.height = sortIndex;
						}
					
					}
				}
				else
				{
					message = null;
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

}
