/*
 * Parses a room list page. On TagCode 0 it takes pathPrefix when present and builds room nodes
 * with ResponseParser.parseRoomList. It reads them from roomList, or from fansList only when the
 * roomList string is null, and then reads pageTotal. Rooms accumulate across parse calls until
 * reset.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.ResponseParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RoomListParser extends JsonParser
{
	private final String tagName = "RoomParser";
	private final String roomListKey = "roomList";
	private final String fansListKey = "fansList";
	private final String pageTotalKey = "pageTotal";
	private final String pathPrefixKey = "pathPrefix";
	private ArrayList<RoomNode> rooms;
	private int pageTotal;
	private String pathPrefix;
	
	public RoomListParser()
	{
		rooms = new ArrayList<RoomNode>();
	}

	@Override
	public final int parse(String jsonStr)
	{
		// Logs the full response text before parsing.
		DebugLog.logInfo(tagName, "jsonStr->" + jsonStr);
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
					if(json.has(pathPrefixKey))
					{
						pathPrefix = json.getString(pathPrefixKey);
					}
					
					objStr = getString(roomListKey);

					// A non-null roomList, even an empty one, means fansList is not read.
					if (objStr != null)
					{
						rooms.addAll(ResponseParser.parseRoomList(objStr, null));
					}else
					{
						objStr = getString(fansListKey);
						
						if (objStr != null)
						{
							rooms.addAll(ResponseParser.parseRoomList(objStr, null));
						}
					}
				
					pageTotal = getInt(pageTotalKey);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	public final ArrayList<RoomNode> getRooms()
	{
		return rooms;
	}

	public final int getPageTotal()
	{
		return pageTotal;
	}

	@Override
	public final void reset()
	{
		json = null;
		if(rooms != null)
		{
			rooms.clear();
		}
		// The old list is cleared before it is replaced, which also empties any list a caller got
		// from getRooms earlier.
		rooms = new ArrayList<RoomNode>();
	}

	public final String getPathPrefix()
	{
		return pathPrefix;
	}


}
