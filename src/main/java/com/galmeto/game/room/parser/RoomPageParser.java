/*
 * Parses a room page. On TagCode 0 it records pathPrefix, turns each object in roomList into a
 * RoomNode and reads pageTotal. pathPrefix is read first because parseRooms prepends it to every
 * image path. A page without pathPrefix reuses the prefix from an earlier parse. Rooms accumulate
 * until reset.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPageParser extends JsonParser
{
	private final String logTag = RoomPageParser.class.getSimpleName();
	private final String roomListKey = "roomList";
	private final String pageTotalKey = "pageTotal";
	private final String pathPrefixKey = "pathPrefix";
	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	private int pageTotal;
	private String pathPrefix;

	/**
	 * Builds a fresh list. An exception stops at the failing element and returns the nodes built
	 * so far.
	 */
	private ArrayList<RoomNode> parseRooms(String jsonStr)
	{
		ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
		try
		{
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++)
			{
				// Skips elements that are absent or the JSON null value.
				if (jsonArray.get(i) == null || jsonArray.get(i).toString().equals("null"))
				{
					continue;
				}
				JSONObject data = (JSONObject) jsonArray.get(i);
				RoomNode node = new RoomNode();
				// userId sets both roomId and userId, and roomid, when present, overrides roomId;
				// e.g. {userId:5, roomid:9} gives roomId 9 and userId 5.
				if (data.has("userId"))
				{
					node.setRoomId(data.getLong("userId"));
					node.setUserId(data.getLong("userId"));
				}
				if (data.has("roomid"))
				{
					node.setRoomId(data.getLong("roomid"));
				}

				if (data.has("actorLevel"))
				{
					node.setActorLevel(data.getInt("actorLevel"));
				}
				
				// The 128 portrait is preferred, and the 256 one is used only when the 128 one is
				// absent.
				if (data.has("portrait_path_128"))
				{
					node.setAvatar(pathPrefix + data.getString("portrait_path_128"));
				}else if(data.has("portrait_path_256"))
				{
					node.setAvatar(pathPrefix + data.getString("portrait_path_256"));
				}
				
				if (data.has("onlineCount"))
				{
					node.setCurMembers(data.getInt("onlineCount"));
				}
				if (data.has("poster_path_272"))
				{
					node.setRoomNormalThumb(pathPrefix + data.getString("poster_path_272"));
				}
				if (data.has("richLevel"))
				{
					node.setRichLevel(data.getInt("richLevel"));
				}
				if (data.has("nickname"))
				{
					node.setRoomNick(data.getString("nickname").trim());
				}
				if (data.has("liveType"))
				{
					node.setPlayState(data.getInt("liveType"));
				}
				if (data.has("roomMode"))
				{
					node.setRoomMode(data.getInt("roomMode"));
				}
				
				if (data.has("roomTheme"))
				{
					node.setRoomName(data.getString("roomTheme"));
				}
				
				// roomSource defaults to 2 and streamType to 1 when the keys are absent.
				node.setRoomSource(data.optInt("roomSource", 2));

				node.setStreamType(data.optInt("screenType", 1));
				
				DebugLog.logInfo(logTag, "roomlist add->" + node);
				rooms.add(node);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rooms;
	}

	@Override
	public final int parse(String jsonStr)
	{
		DebugLog.logInfo(logTag, "jsonStr->" + jsonStr);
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

					if (objStr != null)
					{
						rooms.addAll(parseRooms(objStr));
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
		// The old list is cleared before it is replaced, so a list a caller got from getRooms
		// earlier is emptied as well.
		if(rooms != null)
		{
			rooms.clear();
		}
		rooms = new ArrayList<RoomNode>();
	}
}
