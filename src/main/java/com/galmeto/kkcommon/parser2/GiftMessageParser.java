/*
 * Parses a gift message from flat JSON. It builds a sender RoomMember with portrait, rich level
 * and sort index, and a receiver with id, nickname and admin flag. It also reads the content text,
 * sender id and nickname, and builds a StockGift when the gift id is positive. Any exception is
 * printed, and fields set before it keep their values.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftMessageParser extends BaseParser {

	public GiftMessageParser(JSONObject json) {
		super(json);
	}

	private String content;
	private long senderId;
	private String senderNickname;

	private RoomMember sender, receiver;

	private StockGift giftInfo;

	private String contentKey = "content";
	private String senderIdKey = "sUserId";
	private String senderNicknameKey = "sNickname";
	private String giftIdKey = "giftId";
	private String giftNameKey = "giftName";
	private String unitKey = "unit";
	private String countKey = "count";

	public void parse() {
		try {

			int sUserId = getInt(senderIdKey);
			String sNickname = getString(senderNicknameKey);
			String sPortrait = getString("sPortrait");
			int sRichlevel = getInt("sRichLevel");
			String sPropList = getString("sPropList");
			boolean sIsMys = getInt("sIsMys") == 1;

			// The sender is built only when sUserId is not -1 and sNickname is not null.
			if (sUserId != -1 && sNickname != null) {
				sender = new RoomMember();
				sender.setUserId(sUserId);
				sender.setNickname(sNickname);
				sender.setAdmin(sIsMys);
				if (sPortrait != null)
					sender.setPortrait("http://res.example/portrait" + sPortrait
							+ "!60");
				sender.setRichLevel(sRichlevel);

				if (!TextUtils.isEmpty(sPropList)) {
					try {
						JSONArray jArray = new JSONArray(sPropList);
						// A prop list that fails to parse is printed and leaves the sort index
						// unset; parsing continues.
						sender.setSortIndex(CommonUtil.getHighestStatus(jArray));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			int dUserId = getInt("dUserId");
			String dNickname = getString("dNickname");
			boolean dIsMys = getInt("dIsMys") == 1;

			// The receiver needs a dUserId other than -1 and a non-null dNickname; both isMys
			// flags are true only for 1.
			if (dUserId != -1 && dNickname != null) {
				receiver = new RoomMember();

				receiver.setUserId(dUserId);
				receiver.setNickname(dNickname);
				receiver.setAdmin(dIsMys);

			}

			content = getString(contentKey);

			// Reads the same sUserId key as above, this time as a long.
			senderId = getLong(senderIdKey);

			senderNickname = getString(senderNicknameKey);

			int giftId = getInt(giftIdKey);
			// A gift id of 0 or below, including -1, leaves giftInfo null; name, unit and count
			// come from their own keys.
			if (giftId > 0) {
				giftInfo = new StockGift();
				giftInfo.setId(giftId);
				giftInfo.setName(getString(giftNameKey));
				giftInfo.setUnit(getString(unitKey));
				giftInfo.setCount(getLong(countKey));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getContent() {
		return content;
	}

	public long getSenderId() {
		return senderId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public RoomMember getSender() {
		return sender;
	}

	public RoomMember getReceiver() {
		return receiver;
	}

}
