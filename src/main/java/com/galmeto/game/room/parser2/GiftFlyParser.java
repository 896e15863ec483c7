/*
 * Copies the sender's id and nickname and the gift's id, name, unit and count from the top-level
 * JSON into the user and gift objects created with the parser.
 */
package com.galmeto.game.room.parser2;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.StockGift;

import org.json.JSONObject;

public final class GiftFlyParser extends BaseParser {

	private RoomMember user = new RoomMember();
	private StockGift gift = new StockGift();
	
	public GiftFlyParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
        user.setUserId(getLong("userId"));
        user.setNickname(getString("nickname"));

        gift.setId(getInt("giftId"));
        gift.setName(getString("giftName"));
        gift.setUnit(getString("unit"));
        gift.setCount(getLong("count"));
	}

}
