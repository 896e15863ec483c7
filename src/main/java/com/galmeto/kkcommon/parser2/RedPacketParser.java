/*
 * Parses a red-packet JSON object into a new VideoInfo on every call. Each present key is stored
 * in the field chosen below, and absent keys leave that field at its default.
 */
package com.galmeto.kkcommon.parser2;

import com.galmeto.kkcommon.model.VideoInfo;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketParser extends BaseParser
{
	private static final String TAG = RedPacketParser.class.getSimpleName();
	private final String sendIdKey = "sendId";
	private final String countKey = "count";
	private final String userIdKey = "userId";
	private final String amountKey = "amount";
	private final String dtimeKey = "dtime";
	private final String nicknameKey = "nickname";
	private final String portraitPathKey = "portrait_path";
	
	private VideoInfo redPacket;
	
	public VideoInfo getRedPacket()
	{
		return redPacket;
	}

	public RedPacketParser(JSONObject json)
	{
		super(json);
	}
	
	public void parse()
	{
		DebugLog.logInfo(TAG, "RedPacket Parser = " + json.toString());
		try
		{
			redPacket = new VideoInfo();
			
			if (json.has(sendIdKey))
			{
				// sendId goes to title, count to type, userId to createdAt, nickname to coverUrl,
				// amount to updatedAt and dtime to startTime.
				redPacket.setTitle(json.getString(sendIdKey));
			}
			
			if (json.has(countKey))
			{
				redPacket.setType(json.getInt(countKey));
			}
			
			if (json.has(userIdKey))
			{
				redPacket.setCreatedAt(json.getLong(userIdKey));
			}
			
			if (json.has(nicknameKey))
			{
				redPacket.setCoverUrl(json.getString(nicknameKey));
			}
			
			if (json.has(amountKey))
			{
				redPacket.setUpdatedAt(json.getLong(amountKey));
			}
			
			if (json.has(dtimeKey))
			{
				redPacket.setStartTime(json.getLong(dtimeKey));
			}
			
			if (json.has(portraitPathKey))
			{
				// portrait_path is stored twice, as the author name and as the location.
				redPacket.setAuthorName(json.getString(portraitPathKey));
				redPacket.setLocation(json.getString(portraitPathKey));
			}
			
		} catch (JSONException e)
		{
			// An exception stops parsing at that key, but redPacket stays non-null with the fields
			// set before it.
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Only the JSON is dropped; getRedPacket still returns the parsed object.
	 */
	public void clear()
	{
		json = null;
	}
}
