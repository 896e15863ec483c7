/*
 * Parses an activity response into ContactCard lists held by a MemberListHolder, which
 * getActivityData returns. parse checks TagCode and only when it is 0 builds a fresh holder. It
 * then reads the hotActivityList array into adList, set as the holder's online list, and the
 * activityList array into hotAdList, set as its offline list. Each array has its own try block, so
 * a failure in one still lets the other be read. The two lists are fields that only reset
 * replaces, so cards from successive parses accumulate in them until reset is called.
 */
package com.galmeto.meshow.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.ContactCard;
import com.galmeto.kkcommon.model.MemberListHolder;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAdListParser extends JsonParser {
	private final String tag = ActivityAdListParser.class.getSimpleName();
	/**
	 * Null until a parse sees TagCode 0, and set back to null by reset.
	 */
	private MemberListHolder activityData;
	/**
	 * Both lists live until reset replaces them, so a parse after reset starts from empty lists.
	 */
	private ArrayList<ContactCard> adList = new ArrayList<ContactCard>();
	private ArrayList<ContactCard> hotAdList = new ArrayList<ContactCard>();

	@Override
	public final int parse(String jsonStr) {
		int tagCode = -1;

		try {
			// Any failure in parsing the body or TagCode, including a non-numeric TagCode, lands
			// in the outer catch and makes parse return -1.
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String sTagCode = json.getString("TagCode");
				tagCode = (sTagCode != null) ? Integer.parseInt(sTagCode)
						: -1;

				if (tagCode == 0) {
					activityData = new MemberListHolder();

					String sHotActivityList = getString("hotActivityList");
					try {
						if(!TextUtils.isEmpty(sHotActivityList)){
							JSONArray jActivityList = new JSONArray(sHotActivityList);
							final int SIZE = jActivityList.length();
							for (int i = 0; i < SIZE; ++i) {
								JSONObject activityObj = (JSONObject) jActivityList
										.get(i);

								// Activity fields go into ContactCard setters whose names differ
								// from the keys: activityId to type, topMobileURL to name,
								// activityURL to both avatar and company, activityTitle to phone
								// and imgURL to title. An absent key leaves that setter uncalled.
								ContactCard contactCard = new ContactCard();

								if (activityObj.has("activityId"))
									contactCard.setType(activityObj
											.getInt("activityId"));

								if (activityObj.has("topMobileURL"))
									contactCard.setName(activityObj
											.getString("topMobileURL"));
								
								if (activityObj.has("activityURL"))
									contactCard.setAvatar(activityObj
											.getString("activityURL"));

								if (activityObj.has("activityTitle"))
									contactCard.setPhone(activityObj
											.getString("activityTitle"));

								if (activityObj.has("imgURL"))
									contactCard.setTitle(activityObj
											.getString("imgURL"));

								if (activityObj.has("activityURL"))
									contactCard.setCompany(activityObj
											.getString("activityURL"));

								adList.add(contactCard);
								// The same list object is handed to the holder on every pass, so
								// the holder always sees every card added so far, including cards
								// kept from parses before the last reset.
								activityData.setOnlineList(adList);
							}
						}else{
							DebugLog.logError(tag, "TaskList null");
						}
					} catch (Exception e) {
						// A non-object element or a malformed array stops this loop at that
						// element; cards added before it stay in the list and the holder.
						DebugLog.logError(tag, "get activityList failed");
						 e.printStackTrace();
					}

					// activityList is read even when the block above failed; its cards fill
					// hotAdList and the holder's offline list, following the same field mapping.
					String sActivityList = getString("activityList");
					try {
						if(!TextUtils.isEmpty(sActivityList)){
							JSONArray jActivityList = new JSONArray(sActivityList);
							final int SIZE = jActivityList.length();
							for (int i = 0; i < SIZE; ++i) {
								JSONObject activityObj = (JSONObject) jActivityList
										.get(i);

								ContactCard contactCard = new ContactCard();

								if (activityObj.has("activityId"))
									contactCard.setType(activityObj
											.getInt("activityId"));

								if (activityObj.has("topMobileURL"))
									contactCard.setName(activityObj
											.getString("topMobileURL"));

								if (activityObj.has("activityURL"))
									contactCard.setAvatar(activityObj
											.getString("activityURL"));

								if (activityObj.has("activityTitle"))
									contactCard.setPhone(activityObj
											.getString("activityTitle"));

								if (activityObj.has("imgURL"))
									contactCard.setTitle(activityObj
											.getString("imgURL"));

								if (activityObj.has("activityURL"))
									contactCard.setCompany(activityObj
											.getString("activityURL"));

								hotAdList.add(contactCard);
								activityData.setOfflineList(hotAdList);
							}
						}else{
							DebugLog.logError(tag, "TaskList null");
						}
					} catch (Exception e) {
						DebugLog.logError(tag, "get activityList failed");
						 e.printStackTrace();
					}

					if (adList != null) {
						DebugLog.logVerbose(tag,
								"get adList size=>" +  adList.size());
					} else {
						DebugLog.logError(tag, "adList is null");
					}
					
					if (hotAdList != null) {
						DebugLog.logVerbose(tag,
								"get hotADList size=>" +  hotAdList.size());
					} else {
						DebugLog.logError(tag, "hotADList is null");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}

		return tagCode;
	}

	public final MemberListHolder getActivityData() {
		return activityData;
	}

	@Override
	public final void reset() {
		if (activityData != null)
			activityData = null;
		adList = new ArrayList<ContactCard>();
		hotAdList = new ArrayList<ContactCard>();
		json = null;
	}

}
