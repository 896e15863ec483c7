/*
 * Builds a chat message from flat JSON: content type, content, chat type, a fans-list-rank flag,
 * and sender and receiver RoomMember objects taken from s- and d-prefixed keys. The sender also
 * gets a portrait URL, rich level, a sort index from its prop list and badge ids from tops. Call
 * parse before the getters.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessageParser extends BaseParser
{
	private int contentType;
	private int chatType;
	private boolean fansListRank;

	private RoomMember sender, receiver;
	private final String tag = "MessageParser";

	public ChatMessageParser(JSONObject json)
	{
		super(json);
	}
	
	public boolean isFansListRank()
	{
		return fansListRank;
	}

	public void parse()
	{
		contentType = getInt("contentType");
		content = getString("content");
		DebugLog.logInfo(tag, "sendTxt content = " + content);
		chatType = getInt("chatType");

		// True only when fansListRank is exactly 1.
		fansListRank = getInt("fansListRank") == 1;

		// sender info
		String tops = getString("tops");
		

		int sUserId = getInt("sUserId");
		int sIdentity = getInt("sIdentity");
		String sNickname = getString("sNickname");
		String sPortrait = getString("sPortrait");
		int sRichlevel = getInt("sRichLevel");
		String sPropList = getString("sPropList");
		boolean sIsMys = getInt("sIsMys")==1;
		// The sender exists only when sUserId is not -1 and sNickname is not null; otherwise
		// getSender returns null.
		if (sUserId != -1 && sNickname != null) {
			sender = new RoomMember();
			sender.setUserId(sUserId);
			sender.setNickname(sNickname);
			sender.setAdmin(sIsMys);
			sender.identity = sIdentity;
			
			if (sPortrait != null)
				sender.setPortrait("http://res.example/portrait" + sPortrait + "!60");
			sender.setRichLevel(sRichlevel);
			if(!TextUtils.isEmpty(sPropList))
			{
				try
				{
					JSONArray jArray = new JSONArray(sPropList);
					// The prop list is a JSON array string; a parse failure is printed, leaves the
					// sort index unset, and parsing continues.
					sender.setSortIndex(CommonUtil.getHighestStatus(jArray));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}			
			}
			else
			{
				DebugLog.logError(tag, "no propList value");
			}
			
			if(!TextUtils.isEmpty(tops))
			{
				try
				{
					// tops is a JSON array string of ints, so "[3,7]" becomes badges [3, 7]; one
					// bad element discards the whole list.
					JSONArray jArray = new JSONArray(tops);
					ArrayList<Integer> arrayList = new ArrayList<Integer>();
					for (int i = 0; i < jArray.length(); i++) {
						arrayList.add(jArray.getInt(i));
					}
					sender.badges = arrayList;
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				DebugLog.logError(tag, "no isNewTop value");
			}

		}
		
		// receiver info
		int dUserId = getInt("dUserId");
		String dNickname = getString("dNickname");
		boolean dIsMys = getInt("dIsMys")==1;

		// The receiver carries only an id, a nickname and an admin flag.
		if (dUserId != -1 && dNickname != null)
		{
			receiver = new RoomMember();
			
			receiver.setUserId(dUserId);
			receiver.setNickname(dNickname);
			receiver.setAdmin(dIsMys);
		}
	}

	private String content;

	public int getContentType()
	{
		return contentType;
	}

	public int getChatType()
	{
		return chatType;
	}

	public RoomMember getSender()
	{
		return sender;
	}

	public RoomMember getReceiver()
	{
		return receiver;
	}

	public String getContent()
	{
		return content;
	}

	/**
	 * Drops the JSON and object references; primitive fields such as contentType and chatType keep
	 * their values.
	 */
	public void clear() {
		json = null;
		sender = null;
		receiver = null;
		content = null;
	}
}
