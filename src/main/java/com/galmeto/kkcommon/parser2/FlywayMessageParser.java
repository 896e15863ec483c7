/*
 * Turns a MsgList JSON array string into marquee items. parse picks a builder from each entry's
 * type. Type 1 builds a GiftSentItem from nested sUser, dUser and gift JSON strings. Type 2 hands
 * the entry to GiftWinMessage and copies its fields into a GiftWinItem. Type 4 builds a
 * PriceTexture. Both builders return null on any exception, and parse leaves null results out of
 * the list. The red builder reads roomSource and screenType from the top-level JSON into fields;
 * the gift builder reads them from the entry into locals.
 */
package com.galmeto.kkcommon.parser2;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.chat.socket.GiftWinMessage;
import com.galmeto.kkcommon.room.flyway.GiftWinItem;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.GiftSentItem;
import com.galmeto.kkcommon.room.flyway.PriceTexture;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlywayMessageParser extends BaseParser
{
	private Context context;
	private final String tag = FlywayMessageParser.class.getSimpleName();
	/**
	 * These are set only inside buildRedMarquee, from the top-level JSON. They keep their last
	 * value across entries and stay 0 if the keys never appear.
	 */
	private int roomSource, screenType;

	public FlywayMessageParser(Context context, JSONObject json)
	{
		super(json);
		this.context = context;
	}
	
	private PriceTexture buildRedMarquee(JSONObject ref)
	{
		PriceTexture marquee = null;
		try
		{
			int roomId = 0;
			String roomOwnerNickname = "";
			long time = 0;
			int highestStatus = 0;
			int userId = 0;
			int richLevel = 0;
			int actorLevel = 0;
			String userNickName = "";
			long delayTime = 0l;
			long totalMoney = 0l;
			int valueType = 0;
			// These two come from the message root, not from ref, so every type-4 entry in one
			// MsgList shares them.
			if (json.has("roomSource"))
			{
				roomSource = json.getInt("roomSource");
			}
			if (json.has("screenType"))
			{
				screenType = json.getInt("screenType");
			}
			// Each entry field defaults to 0 or an empty string when its key is absent.
			if (ref.has("roomId"))
			{
				roomId = ref.getInt("roomId");
			}

			if (ref.has("roomOwnerNickname"))
			{
				roomOwnerNickname = ref.getString("roomOwnerNickname");
			}

			if (ref.has("time"))
			{
				time = ref.getLong("time");
			}
			
			if(ref.has("delayTime"))
			{
				delayTime = ref.getLong("delayTime");
			}
			
			if (ref.has("valueType"))
			{	
				valueType = ref.getInt("valueType");
			}
			
			if (ref.has("totalMoney"))
			{
				totalMoney = ref.getLong("totalMoney");
			}
			
			if (ref.has("sUser"))
			{
				String sUser = ref.getString("sUser");
				if (!TextUtils.isEmpty(sUser))
				{
					// sUser holds a JSON object encoded as a string, so it is parsed a second
					// time; an empty string leaves the user fields at their defaults.
					JSONObject userObj = new JSONObject(sUser);
					if (userObj.has("propList"))
					{
						String propList = userObj.getString("propList");
						if (!TextUtils.isEmpty(propList))
						{
							JSONArray jArr = new JSONArray(propList);
							// propList is also a string-encoded array, reduced to its highest
							// status value.
							highestStatus = CommonUtil.getHighestStatus(jArr);
						}
					}

					if (userObj.has("nickname"))
					{
						userNickName = userObj.getString("nickname");
					}

					if (userObj.has("userId"))
					{
						userId = userObj.getInt("userId");
					}

					if (userObj.has("richLevel"))
					{
						richLevel = userObj.getInt("richLevel");
					}

					if (userObj.has("actorLevel"))
					{
						actorLevel = userObj.getInt("actorLevel");
					}
				}
			}
			
			// totalMoney is passed to the constructor and set again below, after valueType.
			marquee = new PriceTexture(context, roomSource, roomId, screenType, roomOwnerNickname, time,
					highestStatus, userId, userNickName, richLevel, actorLevel,delayTime,totalMoney);
			marquee.setValueType(valueType);
			DebugLog.logInfo(tag, "red setMarqueeMaxCount valueType = " + valueType);
			marquee.setTotalMoney(totalMoney);
		} catch (Exception e)
		{
			// Any exception, including a malformed nested string, drops the whole entry because
			// null is returned.
			e.printStackTrace();
			marquee = null;
		}

		return marquee;
	}
	/**
	 * Builds the item for a type-1 entry. Unlike the red builder, roomSource and screenType are
	 * read from the entry itself and default to 1 when missing.
	 */
	private GiftSentItem buildGiftMarquee(JSONObject ref)
	{
		GiftSentItem marquee = null;
		try
		{
			int roomSource = 1, screenType = 1;
			long roomId = 0;
			long time = 0;
			int count = 0;
			boolean isMys = false;
			int highestStatus = 0;
			String userNickName = "";

			// gifter touser
			boolean dIsMys = false;
			int valueType = 0;
			String dUserNickName = "";

			String gift = "";
			String unit = "";
			String giftImgURL = "";
			String giftName = "";

			long totalMoney = 0l;
			if(ref.has("roomSource"))  roomSource = ref.getInt("roomSource");
			if(ref.has("screenType")) screenType = ref.getInt("screenType");

			if (ref.has("roomId"))
			{
				roomId = ref.getLong("roomId");
			}

			if (ref.has("time"))
			{
				time = ref.getLong("time");
			}

			if (ref.has("count"))
			{
				count = ref.getInt("count");
			}

			
			if (ref.has("valueType"))
			{
				valueType = ref.getInt("valueType");
			}
			
			if (ref.has("totalMoney"))
			{
				totalMoney = ref.getLong("totalMoney");
			}
			
			if (ref.has("sUser"))
			{
				String sUser = ref.getString("sUser");
				if (!TextUtils.isEmpty(sUser))
				{
					JSONObject userObj = new JSONObject(sUser);
					if (userObj.has("propList"))
					{
						String propList = userObj.getString("propList");
						if (!TextUtils.isEmpty(propList))
						{
							JSONArray jArr = new JSONArray(propList);
							highestStatus = CommonUtil.getHighestStatus(jArr);
						}
					}

					if (userObj.has("nickname"))
					{
						userNickName = userObj.getString("nickname");
					}

					if (userObj.has("isMys"))
					{
						isMys = userObj.getInt("isMys") == 1;
					}

				}
			}

			// dUser is the receiving user, also a JSON string; only its nickname and isMys flag
			// are used, and isMys is true only for 1.
			if (ref.has("dUser"))
			{
				String dUser = ref.getString("dUser");
				if (!TextUtils.isEmpty(dUser))
				{
					JSONObject dUserObj = new JSONObject(dUser);
					if (dUserObj.has("nickname"))
					{
						dUserNickName = dUserObj.getString("nickname");
					}

					if (dUserObj.has("isMys"))
					{
						dIsMys = dUserObj.getInt("isMys") == 1;
					}

				}
			}

			// gift is a JSON string; androidSmallIcon supplies the image URL, and missing keys
			// leave empty strings.
			if (ref.has("gift"))
			{
				gift = ref.getString("gift");
				if (!TextUtils.isEmpty(gift))
				{
					JSONObject giftObj = new JSONObject(gift);
					if (giftObj.has("unit"))
					{
						unit = giftObj.getString("unit");
					}

					if (giftObj.has("giftName"))
					{
						giftName = giftObj.getString("giftName");
					}

					if (giftObj.has("androidSmallIcon"))
					{
						giftImgURL = giftObj.getString("androidSmallIcon");
					}
				}
			}

			// The connecting word comes from the marquee_sent string resource, so context must be
			// non-null; otherwise the exception is caught and null is returned.
			marquee = new GiftSentItem(context, roomSource , roomId, screenType, time,
					highestStatus, userNickName, isMys,
					context.getString(ResourceIds.string.marquee_sent), dUserNickName, dIsMys, count,
					unit, giftName, giftImgURL);

			marquee.setValueType(valueType);
			DebugLog.logInfo(tag, "red setMarqueeMaxCount valueType = " + valueType);
			marquee.setTotalMoney(totalMoney);
		} catch (Exception e)
		{
			e.printStackTrace();
			marquee = null;
		}

		return marquee;
	}

	/**
	 * Null until parse sees a non-empty MsgList; each such call replaces it with a new list, while
	 * an empty MsgList leaves the previous list in place.
	 */
	private ArrayList<MarqueeItem> messages;

	public void parse()
	{
		String msgListStr = getString("MsgList");
		DebugLog.logVerbose(tag,"fly msg:"+msgListStr);
		// A missing or empty MsgList skips parsing entirely.
		if(!TextUtils.isEmpty(msgListStr))
		{
			try
			{
				messages = new ArrayList<MarqueeItem>();

				JSONArray msgList = new JSONArray(msgListStr);
				int len = msgList.length();
				for(int i = 0; i<len;i++)
				{
					JSONObject ref = (JSONObject) msgList.get(i);
					// Entries without a type, or with a type other than 1, 2 or 4, are skipped.
					if(ref.has("type") )
					{
						int type = ref.getInt("type");
						DebugLog.logInfo(tag, "type:"+type);
						switch (type) {
							case 1:
								GiftSentItem gMarquee = buildGiftMarquee(ref);
								if (gMarquee != null) {
									messages.add(gMarquee);
								}
								break;
							case 2:
								// GiftWinMessage parses the entry itself; its values, including
								// value type and total money, are then copied into the item.
								GiftWinMessage gwm = new GiftWinMessage(ref);
								gwm.parse();
								long roomId = gwm.getRoomId();
								String nickname = gwm.getNickname();
								String giftName = gwm.getGiftName();
								int winType = gwm.getWinType();
								int times = gwm.getTimes();
								long count = gwm.getCount();
								long time = gwm.getTime();
								boolean isMys = gwm.isMys();
								GiftWinItem giftWinItem = new GiftWinItem(context,
										true,
										gwm.getRoomSource(),
										roomId, gwm.getScreenType(),time, gwm.getPropCount(),
										nickname, giftName, winType,times,count,isMys);
								giftWinItem.setValueType(gwm.getValueType());
								giftWinItem.setTotalMoney(gwm.getTotalMoney());
								if (giftWinItem != null)
									messages.add(giftWinItem);
								break;
							case 4:
								PriceTexture pMarquee = buildRedMarquee(ref);
								if (pMarquee != null)
									messages.add(pMarquee);
								break;
						}
					}
				}
			} catch (JSONException e1)
			{
				// A JSONException, for example from a non-numeric type, stops the loop; items
				// added before it stay in messages.
				e1.printStackTrace();
			}

		}

	}
	public ArrayList<MarqueeItem> getMessages()
	{
		return messages;
	}


}
